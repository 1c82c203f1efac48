/*
 * Tests how the senders of incoming messages are stored and updated in user_telegram.
 */
package ru.cyratia.managerbot.lib.handlers;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import ru.cyratia.managerbot.lib.BotTestBase;
import ru.cyratia.managerbot.lib.service.UsersUseBotService;

class HandlerUserUpdateTelegramServiceTest extends BotTestBase {
    @Autowired
    private UsersUseBotService usersUseBotService;

    @Test
    void storesNewSenderOnceAndFollowsUsernameChange() {
        // The same user writes privately and then in a group under a new username, which leaves
        // one row holding the later username; a sender with no last name or username still gets a
        // row.
        engine.consume(message(10, "private", user(10, "Ivan", "Petrov", "ivan")));
        engine.consume(message(-20, "group", user(10, "Ivan", "Petrov", "ivan_new")));
        engine.consume(message(11, "private", user(11, "Petr", null, null)));
        assertEquals(List.of("10 Ivan Petrov ivan_new ACTIVE", "11 Petr ACTIVE"), users());
    }

    @Test
    void sleepingUserBecomesActiveOnMessageAndEachUsernameChangeIsSaved() {
        // The user is created as sleeping through userUser, becomes ACTIVE with the first group
        // message, and each of the two username changes is saved, ending back at anna.
        usersUseBotService.userUser(user(12, "Anna", null, "anna"), false);
        engine.consume(message(-20, "group", user(12, "Anna", null, "anna")));
        engine.consume(message(-20, "group", user(12, "Anna", null, "anna_new")));
        engine.consume(message(-20, "group", user(12, "Anna", null, "anna")));
        assertEquals(List.of("12 anna anna ACTIVE"), users());
    }
}
