package ru.cyratia.programagent.lib.service;

import java.util.LinkedHashMap;
import java.util.Map;

import lombok.Getter;

import ru.cyratia.programagent.lib.chart.ChartHandler;

/**
 * Stand-in for the maker's program-agent library, which can't be had here: keeps the registered
 * charts by name, for the manager's commands (ManagerCommandConsole).
 */
@Getter
public class ChartTimestampHandlerService {
    private final Map<String, ChartHandler> charts = new LinkedHashMap<>();

    public void registration(ChartHandler chartHandler) {
        charts.put(chartHandler.getName(), chartHandler);
    }
}
