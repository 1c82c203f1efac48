/*
 * Contract for looking up users by Telegram id or internal id, saving a changed user and listing
 * all users.
 */
package ru.cyratia.managerbot.lib.service;

import java.util.List;

import ru.cyratia.managerbot.lib.db.UserTelegramEntity;

public interface UserTelegramService {

    UserTelegramEntity findByTelegramId(Long telegramId);

    UserTelegramEntity findById(long id);

    UserTelegramEntity updateAndSaveUser(UserTelegramEntity user);

    List<UserTelegramEntity> findAll();
}
