/*
 * Counts bot activity in memory and writes it out as one history row per period. activeMessage
 * raises a per-id counter in a map and a running total on the current entity. saveData runs on a
 * fixed delay and again when the context closes; it copies the map into that entity, swaps in
 * fresh state and saves the row. Both methods are synchronized on the instance, so no count can
 * slip in between the copy and the clear.
 */
package ru.cyratia.managerbot.lib.service.impl;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.event.ContextClosedEvent;
import org.springframework.context.event.EventListener;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Service;

import ru.cyratia.managerbot.lib.db.HistoryMessageEntity;
import ru.cyratia.managerbot.lib.repo.HistoryMessageRepo;
import ru.cyratia.managerbot.lib.service.HistoryBotService;

@Service
public class HistoryBotServiceImpl implements HistoryBotService {
    private final static Logger log = LoggerFactory.getLogger(HistoryBotServiceImpl.class);
    private final HistoryMessageRepo historyMessageRepo;
    private final AtomicReference<HistoryMessageEntity> currentHistory;
    private final AtomicReference<HashMap<Long, HistoryMessageEntity.HistoryObject>> historyObjectMap;
    /**
     * Set by each activeMessage and cleared by saveData. While it is false a save writes nothing,
     * so idle periods produce no empty rows.
     */
    private boolean updateData;

    public HistoryBotServiceImpl(HistoryMessageRepo historyMessageRepo) {
        this.historyMessageRepo = historyMessageRepo;
        historyObjectMap = new AtomicReference<>();
        currentHistory = new AtomicReference<>();
        historyObjectMap.set(new HashMap<>());
        currentHistory.set(createEntityHistory());
        updateData = false;
    }

    private HistoryMessageEntity createEntityHistory(){
        return new HistoryMessageEntity();
    }

    @Override
    public synchronized void activeMessage(Long id, HistoryMessageEntity.TypeHistoryObject type) {
        // The type is recorded only when an id is first seen in the current period. Later calls
        // with a different type keep the first one.
        HistoryMessageEntity.HistoryObject historyObject = historyObjectMap.get().get(id);
        if (historyObject == null){
            historyObject = new HistoryMessageEntity.HistoryObject();
            historyObject.setId(id);
            historyObject.setType(type);
            historyObjectMap.get().put(id, historyObject);
        }
        // Example: three calls for id 7 in one period give that object number 3 and add 3 to the
        // entity's numberMessage.
        historyObject.setNumber(historyObject.getNumber() + 1);
        HistoryMessageEntity historyMessageEntity = currentHistory.get();
        historyMessageEntity.setNumberMessage(historyMessageEntity.getNumberMessage() + 1L);
        updateData = true;
    }

    // Persists the accumulated counters periodically and on application shutdown
    @Scheduled(initialDelayString = "${telegram.agent.scheduled.save-history:3600000}",
            fixedDelayString = "${telegram.agent.scheduled.save-history:3600000}")
    @EventListener(ContextClosedEvent.class)
    public synchronized void saveData(){
        log.info("Сохранение истории...");
        if (!updateData){
            log.info("Нет обновлений");
            return;
        }
        updateData = false;
        HistoryMessageEntity.HistoryData historyData = new HistoryMessageEntity.HistoryData();
        historyData.setObjects(historyObjectMap.get().values().toArray(new HistoryMessageEntity.HistoryObject[0]));
        // Clearing after the copy makes the next period start from an empty map, while the array
        // keeps the old HistoryObject instances for this save.
        historyObjectMap.get().clear();

        // getAndSet returns the finished entity and installs a new one in a single step, so the
        // next period's counts go to a fresh row.
        HistoryMessageEntity messageEntity = currentHistory.getAndSet(createEntityHistory());
        messageEntity.setTimestampData(new Timestamp(System.currentTimeMillis()));
        messageEntity.setData(historyData);
        historyMessageRepo.save(messageEntity);

        log.info("Сохранение истории было успешным");
    }
}
