/*
 * Tests direct registration through userUser: the boolean sets the status of a new user, and an
 * already known user is left unchanged.
 */
package ru.cyratia.managerbot.lib.service;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import ru.cyratia.managerbot.lib.BotTestBase;

class UsersUseServiceImplTest extends BotTestBase {
    @Autowired
    private UsersUseBotService usersUseBotService;

    @Test
    void registersUnknownUserActiveInPersonalChatSleepingElsewhereAndKeepsKnownOne() {
        // true gives ACTIVE and false gives SLEEP; the third call, with a new username for user
        // 80, changes nothing stored for that user.
        usersUseBotService.userUser(user(80, "Ivan", null, "ivan"), true);
        usersUseBotService.userUser(user(81, "Petr", null, "petr"), false);
        usersUseBotService.userUser(user(80, "Ivan", null, "renamed"), false);
        assertEquals(List.of("80 ivan ACTIVE", "81 petr SLEEP"), users());
    }
}
