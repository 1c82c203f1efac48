package ru.cyratia.managerbot.lib.handlers;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

import ru.cyratia.managerbot.lib.BotTestBase;

class HandlerGroupUpdateTelegramServiceTest extends BotTestBase {
    private List<String> members() {
        return jdbcTemplate.queryForList("select concat_ws(' ', g.id_chat_telegram, g.name, g.status_active, u.id_chat_telegram)"
                + " from group_telegram g left join user_in_group_telegram m on m.group_id = g.id"
                + " left join user_telegram u on u.id = m.user_id order by g.id_chat_telegram", String.class);
    }

    @Test
    void groupAndSupergroupMessagesStoreTheGroupWithItsMemberOnce() {
        engine.consume(message(-30, "group", user(30, "Petr", null, "petr")));
        engine.consume(message(-30, "group", user(30, "Petr", null, "petr")));
        engine.consume(message(-31, "supergroup", user(30, "Petr", null, "petr")));
        assertEquals(List.of("-31 Team ACTIVE 30", "-30 Team ACTIVE 30"), members());
    }

    @Test
    void privateChatAndChannelStoreNoGroup() {
        engine.consume(message(32, "private", user(32, "Anna", null, "anna")));
        engine.consume(message(-33, "channel", user(32, "Anna", null, "anna")));
        assertEquals(List.of(), members());
    }
}
