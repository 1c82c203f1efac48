package ru.cyratia.telegram.bot.starter.interfaces;

import org.telegram.telegrambots.meta.api.objects.Update;

import ru.cyratia.telegram.bot.starter.TelegramLongPollingEngine;

/**
 * Stand-in for the maker's Telegram bot starter, which can't be had here: a bean that receives
 * every update, in ascending priority.
 */
public interface HandlerBotUpdate {
    void update(TelegramLongPollingEngine engine, Update update);

    int priority();
}
