/*
 * Contract for counting one activity of an object given its id and type.
 */
package ru.cyratia.managerbot.lib.service;

import ru.cyratia.managerbot.lib.db.HistoryMessageEntity;

public interface HistoryBotService {
    void activeMessage(Long id, HistoryMessageEntity.TypeHistoryObject type);
}
