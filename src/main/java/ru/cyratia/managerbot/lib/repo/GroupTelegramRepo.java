/*
 * Spring Data repository for group records keyed by Long. It adds a native insert into the
 * user_in_group_telegram link table and a lookup by Telegram chat id.
 */
package ru.cyratia.managerbot.lib.repo;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.transaction.annotation.Transactional;

import ru.cyratia.managerbot.lib.db.GroupTelegramEntity;

public interface GroupTelegramRepo extends JpaRepository<GroupTelegramEntity, Long> {
    /**
     * The insert gives no column list, so the values go in by position: group id first, then user
     * id.
     */
    @Transactional
    @Modifying
    @Query(value = "insert into user_in_group_telegram values (:groupId, :userId)", nativeQuery = true)
    void saveUserInGroup(Long groupId, Long userId);

    Optional<GroupTelegramEntity> findFirstByIdChatTelegram(Long idChatTelegram);
}
