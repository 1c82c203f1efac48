/*
 * Records message activity for chats the bot already stores. For each update with a message, it
 * looks up the chat: private chats among users by chat id, every other chat among groups. The
 * record's database id and a USER or GROUP tag then go to the history service. Chats with no
 * stored record are skipped, so no activity is kept for them.
 */
package ru.cyratia.managerbot.lib.handlers;

import org.springframework.stereotype.Service;
import org.telegram.telegrambots.meta.api.objects.Update;
import org.telegram.telegrambots.meta.api.objects.chat.Chat;
import org.telegram.telegrambots.meta.api.objects.message.Message;

import ru.cyratia.managerbot.lib.db.GroupTelegramEntity;
import ru.cyratia.managerbot.lib.db.HistoryMessageEntity;
import ru.cyratia.managerbot.lib.db.UserTelegramEntity;
import ru.cyratia.managerbot.lib.service.GroupTelegramService;
import ru.cyratia.managerbot.lib.service.HistoryBotService;
import ru.cyratia.managerbot.lib.service.UserTelegramService;
import ru.cyratia.telegram.bot.starter.TelegramLongPollingEngine;
import ru.cyratia.telegram.bot.starter.interfaces.HandlerBotUpdate;

@Service
public class HandlerHistoryMessageService implements HandlerBotUpdate {
    private final HistoryBotService historyBotService;
    private final UserTelegramService userTelegramService;
    private final GroupTelegramService groupTelegramService;

    public HandlerHistoryMessageService(final HistoryBotService historyBotService,
                                        final UserTelegramService userTelegramService,
                                        final GroupTelegramService groupTelegramService) {
        this.historyBotService = historyBotService;
        this.userTelegramService = userTelegramService;
        this.groupTelegramService = groupTelegramService;
    }

    @Override
    public void update(TelegramLongPollingEngine engine, Update update) {
        if(!update.hasMessage()){
            return;
        }
        Long id = null;
        HistoryMessageEntity.TypeHistoryObject type = null;
        Message message = update.getMessage();
        Chat chat = message.getChat();
        Long chatId = chat.getId();
        // In a private chat the chat id equals the other user's Telegram id, which is why it
        // serves as the user lookup key.
        if (chat.isUserChat()) {
            UserTelegramEntity byTelegramId = userTelegramService.findByTelegramId(chatId);
            if(byTelegramId != null){
                // The database id of the record is passed on, not the Telegram id.
                id = byTelegramId.getId();
                type= HistoryMessageEntity.TypeHistoryObject.USER;
            }
        } else {
            GroupTelegramEntity byChatId = groupTelegramService.getByChatId(chatId);
            if(byChatId != null){
                id = byChatId.getId();
                type= HistoryMessageEntity.TypeHistoryObject.GROUP;
            }
        }
        // id and type are always set together, so a non-null id means type is non-null too.
        if (id != null) {
            historyBotService.activeMessage(id, type);
        }
    }

    @Override
    public int priority() {
        return HandlerUpdatePriority.HISTORY_MESSAGE;
    }
}
