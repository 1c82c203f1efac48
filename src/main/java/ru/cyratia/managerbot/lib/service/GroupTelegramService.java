/*
 * Contract for storing groups, linking a user into a group and finding a group by its Telegram
 * chat id.
 */
package ru.cyratia.managerbot.lib.service;

import ru.cyratia.managerbot.lib.db.GroupTelegramEntity;
import ru.cyratia.managerbot.lib.db.UserTelegramEntity;

public interface GroupTelegramService {
    GroupTelegramEntity save(GroupTelegramEntity entity);

    GroupTelegramEntity addUserInGroup(GroupTelegramEntity groupTelegramEntity, UserTelegramEntity userTelegramEntity);

    GroupTelegramEntity getByChatId(Long chatId);
}
