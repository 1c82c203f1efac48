/*
 * Implements the user service over UserTelegramRepo, using the "user-telegram" Spring cache.
 * Lookups by Telegram id and by internal id are cached under different key prefixes. A save
 * replaces only the Telegram id entry and leaves the internal id entry as it was.
 */
package ru.cyratia.managerbot.lib.service.impl;

import java.util.List;

import lombok.RequiredArgsConstructor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.cache.annotation.CachePut;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.stereotype.Service;

import ru.cyratia.managerbot.lib.db.UserTelegramEntity;
import ru.cyratia.managerbot.lib.repo.UserTelegramRepo;
import ru.cyratia.managerbot.lib.service.UserTelegramService;

@RequiredArgsConstructor
@Service
public class UserTelegramServiceImpl implements UserTelegramService {
    private final static Logger log = LoggerFactory.getLogger(UserTelegramServiceImpl.class);
    /**
     * The prefixes keep the two lookups apart in one cache: Telegram id 5 becomes key tgId5, and
     * internal id 5 becomes u_id5.
     */
    private final static String PREFIX_TELEGRAM_ID = "tgId";
    private final static String PREFIX_ID = "u_id";
    private final UserTelegramRepo userTelegramRepo;

    /**
     * Found users are cached under "user-telegram" by the prefixed Telegram id, so a repeat call
     * returns the stored result without logging or querying. A null result is not cached.
     */
    @Cacheable(value = "user-telegram", key = "'" + PREFIX_TELEGRAM_ID + "' + #telegramId", unless = "#result == null")
    @Override
    public UserTelegramEntity findByTelegramId(Long telegramId) {
        log.info("FindUserTelegramId: {}", telegramId);
        return userTelegramRepo.findFirstByIdChatTelegram(telegramId).orElse(null);
    }

    @Cacheable(value = "user-telegram", key = "'" + PREFIX_ID + "' + #id", unless = "#result == null")
    @Override
    public UserTelegramEntity findById(long id) {
        log.info("FindUserId: {}", id);
        return userTelegramRepo.findById(id).orElse(null);
    }

    /**
     * CachePut always runs the save and stores the returned entity under tgId plus the user's chat
     * id. The next findByTelegramId for that id then hits the cache.
     */
    @CachePut(value = "user-telegram", key = "'" + PREFIX_TELEGRAM_ID + "' + #user.idChatTelegram")
    @Override
    public UserTelegramEntity updateAndSaveUser(UserTelegramEntity user) {
        log.info("UpdateUserData: {}, tg = {}", user.getId(), user.getIdChatTelegram());
        return userTelegramRepo.save(user);
    }

    @Override
    public List<UserTelegramEntity> findAll() {
        // Not cached: every call reads all rows from the repository.
        return userTelegramRepo.findAll();
    }
}
