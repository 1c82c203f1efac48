/*
 * Tests the message-count chart against history_message rows saved directly through the
 * repository, with no bot traffic.
 */
package ru.cyratia.managerbot.lib.charts;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import ru.cyratia.managerbot.lib.BotTestBase;
import ru.cyratia.managerbot.lib.db.HistoryMessageEntity;
import ru.cyratia.managerbot.lib.repo.HistoryMessageRepo;
import ru.cyratia.programagent.lib.model.ChartTimestampModel;
import ru.cyratia.programagent.lib.service.ChartTimestampHandlerService;

class ChartTimestampMessageTest extends BotTestBase {
    /**
     * Ten o'clock on a fixed day; the records are placed at whole hours from this point.
     */
    private static final LocalDateTime TEN = LocalDateTime.of(2020, 1, 1, 10, 0);
    @Autowired
    private ChartTimestampMessage chartTimestampMessage;
    @Autowired
    private ChartTimestampHandlerService chartTimestampHandlerService;
    @Autowired
    private HistoryMessageRepo historyMessageRepo;

    @Test
    void registeredChartGivesOnePointPerRecordWithinInclusiveBounds() {
        // The chart must be registered with the chart service under the key chart-message, which
        // is the name used to look it up.
        assertSame(chartTimestampMessage, chartTimestampHandlerService.getCharts().get("chart-message"));
        // Three records at 10:00, 11:00 and 12:00, with totals 5, 6 and 7.
        for (int hour = 0; hour < 3; hour++) {
            var record = new HistoryMessageEntity();
            record.setTimestampData(Timestamp.valueOf(TEN.plusHours(hour)));
            record.setNumberMessage(hour + 5);
            historyMessageRepo.save(record);
        }
        // An hourly range from 10:00 to 11:00 returns the 10:00 and 11:00 records and leaves out
        // 12:00, so both bounds are inclusive; the points are sorted before comparing because
        // their order is not asserted.
        var points = chartTimestampMessage.generate(ChartTimestampModel.GroupType.HOUR, TEN, TEN.plusHours(1));
        assertEquals(List.of("2020-01-01T10:00 5", "2020-01-01T11:00 6"),
                points.stream().map(point -> point.getTime() + " " + point.getValue()).sorted().toList());
        // A range that ends an hour before the first record gives an empty list, not points with
        // zero values.
        assertEquals(List.of(), chartTimestampMessage.generate(ChartTimestampModel.GroupType.HOUR, TEN.minusDays(1), TEN.minusHours(1)));
    }
}
