package ru.cyratia.programagent.lib.service;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.LocalDateTime;

import lombok.RequiredArgsConstructor;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.event.ApplicationReadyEvent;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.context.event.EventListener;
import org.springframework.core.NestedExceptionUtils;

import ru.cyratia.programagent.lib.chart.ChartHandler;
import ru.cyratia.programagent.lib.event.ProgramAgentEventStart;
import ru.cyratia.programagent.lib.event.ProgramAgentEventStop;
import ru.cyratia.programagent.lib.model.ChartTimestampModel;

/**
 * Plain stand-in for the program agent's manager, the server that commands the agent, which is
 * not rebuilt here. Each line typed on standard input is a command: start, stop, charts, or
 * chart NAME [GROUP FROM TO]. Off with program-agent.console=false.
 */
@ConditionalOnProperty(name = "program-agent.console", havingValue = "true", matchIfMissing = true)
@RequiredArgsConstructor
public class ManagerCommandConsole {
    private final ApplicationEventPublisher applicationEventPublisher;
    private final ChartTimestampHandlerService chartTimestampHandlerService;

    @EventListener(ApplicationReadyEvent.class)
    public void listen() {
        Thread reader = new Thread(this::readCommands, "manager-commands");
        reader.setDaemon(true);
        reader.start();
    }

    private void readCommands() {
        new BufferedReader(new InputStreamReader(System.in)).lines().forEach(line -> {
            try {
                execute(line.trim().split("\\s+"));
            } catch (RuntimeException e) {
                System.out.println("Command failed: " + NestedExceptionUtils.getMostSpecificCause(e));
            }
        });
    }

    private void execute(String[] words) {
        switch (words[0]) {
            case "" -> { }
            case "start" -> applicationEventPublisher.publishEvent(new ProgramAgentEventStart());
            case "stop" -> applicationEventPublisher.publishEvent(new ProgramAgentEventStop());
            case "charts" -> chartTimestampHandlerService.getCharts().values().forEach(chart ->
                    System.out.println(chart.getName() + " | " + chart.getNameDisplay() + " | " + chart.getDescription()));
            case "chart" -> printChart(words);
            default -> System.out.println("Unknown command: " + words[0]);
        }
    }

    private void printChart(String[] words) {
        String name = words.length > 1 ? words[1] : "";
        ChartHandler chart = chartTimestampHandlerService.getCharts().get(name);
        if (chart == null) {
            System.out.println("Unknown chart: " + name);
            return;
        }
        var groupType = words.length > 2 ? ChartTimestampModel.GroupType.valueOf(words[2])
                : ChartTimestampModel.GroupType.values()[0];
        var from = words.length > 3 ? LocalDateTime.parse(words[3]) : chart.getDefaultFromTime();
        var to = words.length > 4 ? LocalDateTime.parse(words[4]) : chart.getDefaultToTime();
        chart.generate(groupType, from, to).forEach(point -> System.out.println(point.getTime() + " " + point.getValue()));
    }
}
