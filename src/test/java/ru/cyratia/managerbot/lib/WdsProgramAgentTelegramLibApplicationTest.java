/*
 * After one private message stores a user, two lookups of that Telegram id must return the very
 * same object, which shows the lookup is cached; the test also checks the bound test token.
 */
package ru.cyratia.managerbot.lib;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import ru.cyratia.managerbot.lib.service.UserTelegramService;
import ru.cyratia.telegram.bot.starter.TelegramBotProperty;

class WdsProgramAgentTelegramLibApplicationTest extends BotTestBase {
    @Autowired
    private TelegramBotProperty telegramBotProperty;
    @Autowired
    private UserTelegramService userTelegramService;

    @Test
    void startsWithBotSettingsBoundAndUsersCached() {
        assertEquals("test-token", telegramBotProperty.getToken());
        engine.consume(message(5, "private", user(5, "Ivan", null, "ivan")));
        // assertSame rather than assertEquals: two equal copies from separate reads would fail,
        // and only a cached instance passes.
        assertSame(userTelegramService.findByTelegramId(5L), userTelegramService.findByTelegramId(5L));
    }
}
