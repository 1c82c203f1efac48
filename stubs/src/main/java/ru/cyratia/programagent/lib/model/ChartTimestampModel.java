package ru.cyratia.programagent.lib.model;

import java.time.LocalDateTime;

import lombok.Data;

/**
 * Stand-in for the maker's program-agent library, which can't be had here: a chart's points and
 * the steps they can be grouped by.
 */
public class ChartTimestampModel {
    public enum GroupType {
        HOUR, DAY, MONTH
    }

    @Data
    public static class ChartPointModel {
        private LocalDateTime time;
        private Long value;
    }
}
