/*
 * Keeps group records in step with messages from groups and supergroups. For each such message it
 * loads the group by Telegram chat id, creating and saving a new ACTIVE record the first time. It
 * then links the sender to the group unless the sender is already among its users. The sender's
 * user record is only looked up here, never created. User records are created by the user-update
 * handler, whose priority constant is 32 against 35 for this one.
 */
package ru.cyratia.managerbot.lib.handlers;

import java.sql.Timestamp;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.telegram.telegrambots.meta.api.objects.Update;
import org.telegram.telegrambots.meta.api.objects.chat.Chat;

import ru.cyratia.managerbot.lib.db.GroupTelegramEntity;
import ru.cyratia.managerbot.lib.db.StatusActive;
import ru.cyratia.managerbot.lib.service.GroupTelegramService;
import ru.cyratia.managerbot.lib.service.UserTelegramService;
import ru.cyratia.telegram.bot.starter.TelegramLongPollingEngine;
import ru.cyratia.telegram.bot.starter.interfaces.HandlerBotUpdate;

@Service
public class HandlerGroupUpdateTelegramService implements HandlerBotUpdate {
    private static final Logger log = LoggerFactory.getLogger(HandlerGroupUpdateTelegramService.class);
    private final UserTelegramService userTelegramService;
    private final GroupTelegramService groupTelegramService;

    public HandlerGroupUpdateTelegramService(final UserTelegramService userTelegramService,
                                             final GroupTelegramService groupTelegramService) {
        this.userTelegramService = userTelegramService;
        this.groupTelegramService = groupTelegramService;
    }

    @Override
    public void update(TelegramLongPollingEngine engine, Update update) {
        if(isGroup(update)){
            updateToGroup(engine, update);
        }
    }

    /**
     * Обновление информации о группах
     * @param engine движок бота
     * @param update данные от телеграма
     */
    private void updateToGroup(TelegramLongPollingEngine engine, Update update) {
        GroupTelegramEntity groupTelegram = groupTelegramService.getByChatId(update.getMessage().getChatId());
        if(groupTelegram == null){
            groupTelegram = createGroupEntity(update.getMessage().getChat());
            // The new group is saved before the user is added, so addUserInGroup gets an entity
            // that is already stored.
            groupTelegramService.save(groupTelegram);
        }
        // Обновить данные пользователя о группе
        long userTelegramId = update.getMessage().getFrom().getId();
        // Membership is checked by comparing each linked user's Telegram id with the sender's, so
        // a sender who is already linked causes no write.
        boolean isPres = groupTelegram.getUsers().stream().anyMatch(userTelegramEntity -> userTelegramEntity.getIdChatTelegram() == userTelegramId);
        if(!isPres){
            groupTelegramService.addUserInGroup(groupTelegram, userTelegramService.findByTelegramId(userTelegramId));
        }
    }

    private GroupTelegramEntity createGroupEntity(final Chat chat) {
        var entity = new GroupTelegramEntity();
        entity.setIdChatTelegram(chat.getId());
        // Title and username are copied only when the record is created; later messages do not
        // refresh them.
        entity.setTimestamp_create(new Timestamp(System.currentTimeMillis()));
        entity.setName(chat.getTitle());
        entity.setUsername(chat.getUserName());
        entity.setStatusActive(StatusActive.ACTIVE);
        return entity;
    }

    private boolean isGroup(Update update) {
        // Private chats, channels and updates with no message field fail this check and are
        // ignored.
        return update.hasMessage() && (
                (update.getMessage().getChat().isGroupChat() ||
                        update.getMessage().getChat().isSuperGroupChat())
        );
    }

    @Override
    public int priority() {
        return HandlerUpdatePriority.UPDATE_GROUP;
    }
}
