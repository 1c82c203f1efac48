/*
 * Tests that the history service turns counted messages into history_message rows, both when
 * saveData runs and when the context shuts down.
 */
package ru.cyratia.managerbot.lib.service;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.builder.SpringApplicationBuilder;

import ru.cyratia.managerbot.lib.BotTestBase;
import ru.cyratia.managerbot.lib.WdsProgramAgentTelegramLibApplication;
import ru.cyratia.managerbot.lib.db.HistoryMessageEntity;
import ru.cyratia.managerbot.lib.repo.HistoryMessageRepo;

class HistoryBotServiceImplTest extends BotTestBase {
    @Autowired
    private HistoryMessageRepo historyMessageRepo;

    @Test
    void savesMessageCountsPerUserPerGroupAndInTotal() {
        // Two rounds of one private message from user 40 and one message from user 41 in group
        // -41: four messages in all.
        for (int i = 0; i < 2; i++) {
            engine.consume(message(40, "private", user(40, "Ivan", null, "ivan")));
            engine.consume(message(-41, "group", user(41, "Petr", null, "petr")));
        }
        historyBotService.saveData();

        var history = historyMessageRepo.findAll();
        assertEquals(1, history.size());
        // The total counts all four messages, but the per-object data asserted below holds only
        // user 40 and the group, each at 2; sender 41 gets no USER entry of its own.
        assertEquals(4, history.get(0).getNumberMessage());
        var counts = Arrays.stream(history.get(0).getData().getObjects())
                .collect(Collectors.toMap(HistoryMessageEntity.HistoryObject::getId, o -> o.getType() + " " + o.getNumber()));
        assertEquals(Map.of(
                jdbcTemplate.queryForObject("select id from user_telegram where id_chat_telegram = 40", Long.class), "USER 2",
                jdbcTemplate.queryForObject("select id from group_telegram", Long.class), "GROUP 2"), counts);
    }

    @Test
    void savesNoRecordWhenNothingWasCounted() {
        // Right after the cleanup nothing has been counted, so saveData writes no row at all
        // rather than a row with a zero total.
        historyBotService.saveData();
        assertEquals(0, historyMessageRepo.count());
    }

    @Test
    void savesCountsAtShutdown() {
        // Starts a separate application context, counts one USER message in it and closes it; the
        // row found afterwards shows the pending count was saved during shutdown without any
        // saveData call.
        var context = new SpringApplicationBuilder(WdsProgramAgentTelegramLibApplication.class).run();
        context.getBean(HistoryBotService.class).activeMessage(1L, HistoryMessageEntity.TypeHistoryObject.USER);
        context.close();
        assertEquals(1, historyMessageRepo.findAll().get(0).getNumberMessage());
    }
}
