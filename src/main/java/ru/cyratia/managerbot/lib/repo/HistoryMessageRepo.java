/*
 * Spring Data repository for history records, with a native query returning every row whose
 * timestamp_data lies between from and to, both ends included.
 */
package ru.cyratia.managerbot.lib.repo;

import java.time.LocalDateTime;
import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;

import ru.cyratia.managerbot.lib.db.HistoryMessageEntity;

public interface HistoryMessageRepo extends JpaRepository<HistoryMessageEntity, Long> {
    @Query(value = "select * from history_message hm " +
            "where hm.timestamp_data >= :from AND hm.timestamp_data <= :to", nativeQuery = true)
    List<HistoryMessageEntity> findAllForInterval(LocalDateTime from, LocalDateTime to);
}
