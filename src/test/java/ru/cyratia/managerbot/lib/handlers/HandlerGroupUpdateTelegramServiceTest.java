/*
 * Tests how group messages become group rows and memberships, reading them back through members(),
 * which joins groups to users.
 */
package ru.cyratia.managerbot.lib.handlers;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import ru.cyratia.managerbot.lib.BotTestBase;
import ru.cyratia.managerbot.lib.repo.GroupTelegramRepo;

class HandlerGroupUpdateTelegramServiceTest extends BotTestBase {
    @Autowired
    private GroupTelegramRepo groupTelegramRepo;

    /**
     * Gives one line per group and member: group Telegram id, name, status and member Telegram id.
     * The left joins keep a group with no members as a line with no final value, and ordering by
     * the negative group ids puts -31 before -30.
     */
    private List<String> members() {
        return jdbcTemplate.queryForList("select concat_ws(' ', g.id_chat_telegram, g.name, g.status_active, u.id_chat_telegram)"
                + " from group_telegram g left join user_in_group_telegram m on m.group_id = g.id"
                + " left join user_telegram u on u.id = m.user_id order by g.id_chat_telegram, u.id_chat_telegram", String.class);
    }

    @Test
    void groupAndSupergroupMessagesStoreTheGroupWithItsMemberOnce() {
        // One sender writes twice in group -30 and once in supergroup -31. Two groups result, each
        // listing the sender once, so a repeated message adds neither a second group row nor a
        // duplicate membership.
        engine.consume(message(-30, "group", user(30, "Petr", null, "petr")));
        engine.consume(message(-30, "group", user(30, "Petr", null, "petr")));
        engine.consume(message(-31, "supergroup", user(30, "Petr", null, "petr")));
        assertEquals(List.of("-31 Team ACTIVE 30", "-30 Team ACTIVE 30"), members());
    }

    @Test
    void saveUserInGroupAddsTheUserToTheGroup() {
        engine.consume(message(-34, "group", user(34, "Petr", null, "petr")));
        engine.consume(message(35, "private", user(35, "Anna", null, "anna")));
        // Adds user 35, seen only in a private chat, to the only stored group by database id; the
        // ids are looked up because they come from a sequence.
        groupTelegramRepo.saveUserInGroup(jdbcTemplate.queryForObject("select id from group_telegram", Long.class),
                jdbcTemplate.queryForObject("select id from user_telegram where id_chat_telegram = 35", Long.class));
        assertEquals(List.of("-34 Team ACTIVE 34", "-34 Team ACTIVE 35"), members());
    }

    @Test
    void privateChatAndChannelStoreNoGroup() {
        // Neither a private chat nor a channel creates a group row, so members() ends up empty.
        engine.consume(message(32, "private", user(32, "Anna", null, "anna")));
        engine.consume(message(-33, "channel", user(32, "Anna", null, "anna")));
        assertEquals(List.of(), members());
    }
}
