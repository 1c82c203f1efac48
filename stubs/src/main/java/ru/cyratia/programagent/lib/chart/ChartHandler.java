package ru.cyratia.programagent.lib.chart;

import java.time.LocalDateTime;
import java.util.List;

import ru.cyratia.programagent.lib.model.ChartTimestampModel;

/**
 * Stand-in for the maker's program-agent library, which can't be had here: a chart that the
 * agent's manager can ask for, a value per point in time.
 */
public interface ChartHandler {
    String getName();

    String getNameDisplay();

    String getDescription();

    LocalDateTime getDefaultFromTime();

    LocalDateTime getDefaultToTime();

    boolean isAbilityGroupTimestamp();

    List<ChartTimestampModel.ChartPointModel> generate(ChartTimestampModel.GroupType groupType,
                                                       LocalDateTime timestampFrom, LocalDateTime timestampTo);
}
