/*
 * Keeps the sender's user record current on each message update. The sender is looked up by
 * Telegram id, and a missing record is built and saved. A record that is not ACTIVE is then
 * reactivated, and a changed username is copied over. It is saved again only when one of these
 * changed. A freshly created record is already ACTIVE with the current username, so it is saved
 * once, not twice.
 */
package ru.cyratia.managerbot.lib.handlers;

import java.time.LocalDateTime;
import java.util.Objects;

import org.springframework.stereotype.Service;
import org.telegram.telegrambots.meta.api.objects.Update;
import org.telegram.telegrambots.meta.api.objects.User;

import ru.cyratia.managerbot.lib.db.StatusActive;
import ru.cyratia.managerbot.lib.db.UserTelegramEntity;
import ru.cyratia.managerbot.lib.service.UserTelegramService;
import ru.cyratia.telegram.bot.starter.TelegramLongPollingEngine;
import ru.cyratia.telegram.bot.starter.interfaces.HandlerBotUpdate;

@Service
public class HandlerUserUpdateTelegramService implements HandlerBotUpdate {
    private final UserTelegramService userTelegramService;

    public HandlerUserUpdateTelegramService(final UserTelegramService userTelegramService) {
        this.userTelegramService = userTelegramService;
    }

    @Override
    public void update(TelegramLongPollingEngine engine, Update update) {
        // Updates without a message have no sender to read here and are ignored.
        if(!update.hasMessage()){
            return;
        }
        var from = update.getMessage().getFrom();
        updateUserData(from);
    }

    private void updateUserData(final User from) {
        var userTelegramEntity = userTelegramService.findByTelegramId(from.getId());
        if (userTelegramEntity == null) {
            userTelegramEntity = createUserEntity(from);
            userTelegramService.updateAndSaveUser(userTelegramEntity);
        }
        boolean isUpdate=false;
        // Any incoming message reactivates a user previously marked SLEEP or NOT_AVAILABLE.
        if(userTelegramEntity.getStatusActive() != StatusActive.ACTIVE){
            userTelegramEntity.setStatusActive(StatusActive.ACTIVE);
            isUpdate=true;
        }
        // Objects.equals treats two null usernames as equal, so a user without a username causes
        // no save.
        if(!Objects.equals(userTelegramEntity.getUsername(), from.getUserName())){
            userTelegramEntity.setUsername(from.getUserName());
            isUpdate=true;
        }
        if(isUpdate){
            userTelegramService.updateAndSaveUser(userTelegramEntity);
        }
    }

    private UserTelegramEntity createUserEntity(final User from) {
        var userTelegramEntity = new UserTelegramEntity();
        userTelegramEntity.setIdChatTelegram(from.getId());
        // The name is set only on creation.
        userTelegramEntity.setName(from.getLastName() == null ? from.getFirstName() : from.getFirstName() + " " + from.getLastName());
        userTelegramEntity.setUsername(from.getUserName());
        userTelegramEntity.setStatusActive(StatusActive.ACTIVE);
        userTelegramEntity.setTimestampCreate(LocalDateTime.now());
        return userTelegramEntity;
    }

    @Override
    public int priority() {
        return HandlerUpdatePriority.USER_UPDATE;
    }
}
