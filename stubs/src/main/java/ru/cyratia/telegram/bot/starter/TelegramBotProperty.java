package ru.cyratia.telegram.bot.starter;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * Stand-in for the maker's Telegram bot starter, which can't be had here: the bot's settings.
 */
@Data
@ConfigurationProperties(prefix = "telegram.bot")
public class TelegramBotProperty {
    private String token;
    /**
     * The Bot API's base address, such as http://127.0.0.1:8081; empty for Telegram's own.
     */
    private String url;
}
