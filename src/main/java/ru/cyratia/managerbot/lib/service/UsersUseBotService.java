/*
 * Contract for recording that a Telegram user has used the bot.
 */
package ru.cyratia.managerbot.lib.service;

import org.telegram.telegrambots.meta.api.objects.User;

public interface UsersUseBotService {
    void userUse(Long userChatId, Long userTelegramId);

    void userUser(User user, boolean isPersonalChat);
}
