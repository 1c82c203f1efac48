/*
 * Spring Data repository for user records keyed by Long, with a lookup by Telegram chat id.
 */
package ru.cyratia.managerbot.lib.repo;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;

import ru.cyratia.managerbot.lib.db.UserTelegramEntity;

public interface UserTelegramRepo extends JpaRepository<UserTelegramEntity, Long> {
    Optional<UserTelegramEntity> findFirstByIdChatTelegram(Long idChatTelegram);
}
