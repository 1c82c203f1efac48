/*
 * Registers Telegram users on first contact. userUser looks the user up through the cached user
 * service and, if none is found, saves a new record built from the Telegram user.
 */
package ru.cyratia.managerbot.lib.service.impl;

import java.time.LocalDateTime;

import lombok.RequiredArgsConstructor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.telegram.telegrambots.meta.api.objects.User;

import ru.cyratia.managerbot.lib.db.StatusActive;
import ru.cyratia.managerbot.lib.db.UserTelegramEntity;
import ru.cyratia.managerbot.lib.service.UserTelegramService;
import ru.cyratia.managerbot.lib.service.UsersUseBotService;

@RequiredArgsConstructor
@Service
public class UsersUseServiceImpl implements UsersUseBotService {
    private final static Logger log = LoggerFactory.getLogger(UsersUseServiceImpl.class);
    private final UserTelegramService userTelegramService;

    @Override
    public void userUse(Long userChatId, Long userTelegramId) {

    }

    @Override
    public void userUser(User user, boolean isPersonalChat) {
        // findByTelegramId does not cache a null result, so an unknown user is queried from the
        // database on each call until saved. Existing users are left unchanged.
        UserTelegramEntity byTelegramId = userTelegramService.findByTelegramId(user.getId());
        if (byTelegramId == null){
            UserTelegramEntity entity = new UserTelegramEntity();
            entity.setName(user.getUserName());
            // The status is ACTIVE only if the user is first seen in a personal chat. A user first
            // seen in a group starts as SLEEP.
            entity.setStatusActive(isPersonalChat ? StatusActive.ACTIVE : StatusActive.SLEEP);
            entity.setTimestampCreate(LocalDateTime.now());
            entity.setIdChatTelegram(user.getId());
            // This save also caches the user under its Telegram id, so the next call finds the
            // user without a query.
            entity = userTelegramService.updateAndSaveUser(entity);
            log.info("Save new user: {}", entity);
        }
    }
}
