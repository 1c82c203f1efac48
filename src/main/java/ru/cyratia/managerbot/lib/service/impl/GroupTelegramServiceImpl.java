/*
 * Implements the group service over GroupTelegramRepo. Saves go straight to the repository. Adding
 * a user changes the group's in-memory user collection and then saves the whole group.
 */
package ru.cyratia.managerbot.lib.service.impl;

import lombok.RequiredArgsConstructor;
import org.springframework.stereotype.Service;

import ru.cyratia.managerbot.lib.db.GroupTelegramEntity;
import ru.cyratia.managerbot.lib.db.UserTelegramEntity;
import ru.cyratia.managerbot.lib.repo.GroupTelegramRepo;
import ru.cyratia.managerbot.lib.service.GroupTelegramService;

@RequiredArgsConstructor
@Service
public class GroupTelegramServiceImpl implements GroupTelegramService {
    private final GroupTelegramRepo groupTelegramRepo;

    @Override
    public GroupTelegramEntity save(GroupTelegramEntity entity) {
        return groupTelegramRepo.save(entity);
    }

    @Override
    public GroupTelegramEntity addUserInGroup(GroupTelegramEntity groupTelegramEntity, UserTelegramEntity userTelegramEntity) {
        // getUsers() must not return null here. The new link reaches the database only through the
        // following save of the group, not through the repository's native insert.
        groupTelegramEntity.getUsers().add(userTelegramEntity);
        return save(groupTelegramEntity);
    }

    @Override
    public GroupTelegramEntity getByChatId(final Long chatId) {
        // Returns null when no group has this chat id, so callers must check for null.
        return groupTelegramRepo.findFirstByIdChatTelegram(chatId).orElse(null);
    }
}
