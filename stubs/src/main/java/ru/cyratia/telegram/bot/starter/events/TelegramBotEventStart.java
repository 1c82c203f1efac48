package ru.cyratia.telegram.bot.starter.events;

/**
 * Stand-in for the maker's Telegram bot starter, which can't be had here: tells the bot to start
 * polling.
 */
public class TelegramBotEventStart {
}
