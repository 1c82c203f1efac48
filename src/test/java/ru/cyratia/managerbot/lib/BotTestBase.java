/*
 * Subclasses feed hand-built updates to engine.consume and then read the tables back through
 * jdbcTemplate as text lines, comparing them with expected strings.
 */
package ru.cyratia.managerbot.lib;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.cache.CacheManager;
import org.springframework.jdbc.core.JdbcTemplate;
import org.telegram.telegrambots.meta.api.objects.Update;
import org.telegram.telegrambots.meta.api.objects.User;
import org.telegram.telegrambots.meta.api.objects.chat.Chat;
import org.telegram.telegrambots.meta.api.objects.message.Message;

import ru.cyratia.managerbot.lib.service.impl.HistoryBotServiceImpl;
import ru.cyratia.telegram.bot.starter.TelegramLongPollingEngine;

/**
 * The program's context on the database test, emptied and its sequences restarted before each
 * test; updates go through the engine's dispatch, which orders the handlers.
 */
@SpringBootTest
public abstract class BotTestBase {
    @Autowired
    protected TelegramLongPollingEngine engine;
    @Autowired
    protected JdbcTemplate jdbcTemplate;
    @Autowired
    protected HistoryBotServiceImpl historyBotService;
    @Autowired
    private CacheManager cacheManager;

    @BeforeEach
    void emptyDatabase() {
        // saveData runs before the truncate, so anything it writes for earlier tests is removed
        // along with the rest and cannot show up in this test's history checks.
        historyBotService.saveData();
        jdbcTemplate.execute("truncate user_in_group_telegram, group_telegram, user_telegram, history_message");
        // Every sequence the schema lists is restarted, so generated ids start over; tests still
        // look ids up by Telegram id rather than assuming their values.
        jdbcTemplate.queryForList("select sequence_name from information_schema.sequences", String.class)
                .forEach(sequence -> jdbcTemplate.execute("alter sequence " + sequence + " restart"));
        // Without this, the user cache could still return a user whose row the truncate just
        // removed, when a later test asks for the same Telegram id.
        cacheManager.getCache("user-telegram").clear();
    }

    /**
     * Gives one line per user: Telegram id, name, username and status, sorted by Telegram id;
     * concat_ws skips nulls, so a user with no username simply has one value fewer.
     */
    protected List<String> users() {
        return jdbcTemplate.queryForList("select concat_ws(' ', id_chat_telegram, name, username, status_active)"
                + " from user_telegram order by id_chat_telegram", String.class);
    }

    protected static User user(long id, String firstName, String lastName, String username) {
        var user = new User(id, firstName, false);
        user.setLastName(lastName);
        user.setUserName(username);
        return user;
    }

    /**
     * The chat type string, such as private, group, supergroup or channel, decides how the
     * handlers treat the message; every chat is titled Team, the group name the tests expect.
     */
    protected static Update message(long chatId, String chatType, User from) {
        var message = new Message();
        message.setChat(Chat.builder().id(chatId).type(chatType).title("Team").build());
        message.setFrom(from);
        var update = new Update();
        update.setMessage(message);
        return update;
    }
}
