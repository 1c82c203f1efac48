/*
 * Provides a message-count chart to the charting library. At startup it registers itself with the
 * chart handler service only when the bot-message property is enabled. When asked to generate, it
 * reads per-interval message counts from the history repository and turns each row into a chart
 * point. If the property is off, the bean still exists but the service never receives it.
 */
package ru.cyratia.managerbot.lib.charts;

import jakarta.annotation.PostConstruct;

import java.time.LocalDateTime;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

import ru.cyratia.managerbot.lib.repo.HistoryMessageRepo;
import ru.cyratia.programagent.lib.chart.ChartHandler;
import ru.cyratia.programagent.lib.model.ChartTimestampModel;
import ru.cyratia.programagent.lib.service.ChartTimestampHandlerService;

@Service
public class ChartTimestampMessage implements ChartHandler {
    private static final Logger log = LoggerFactory.getLogger(ChartTimestampMessage.class);
    private final HistoryMessageRepo historyMessageRepo;
    private final ChartTimestampHandlerService chartTimestampHandlerService;

    /**
     * Defaults to false, so the chart stays unregistered unless the property is set. Spring
     * injects it after construction, which is why init reads it rather than the constructor.
     */
    @Value("${program-agent.charts.bot-message:false}")
    public boolean visible;

    @Override
    public String getName() {
        return "chart-message";
    }

    @Override
    public String getNameDisplay() {
        return "Сообщения";
    }

    @Override
    public String getDescription() {
        return "Количество сообщений за промежуток времени";
    }

    @Override
    public LocalDateTime getDefaultFromTime() {
        // This calls now() a second time, so the start is six months before a slightly later
        // instant than the end. minusMonths clamps the day, so a 31st lands on the last day of a
        // shorter month.
        return getDefaultToTime().minusMonths(6);
    }

    @Override
    public boolean isAbilityGroupTimestamp() {
        return true;
    }

    @Override
    public LocalDateTime getDefaultToTime() {
        return LocalDateTime.now();
    }

    @Override
    public List<ChartTimestampModel.ChartPointModel> generate(ChartTimestampModel.GroupType groupType, LocalDateTime timestampFrom, LocalDateTime timestampTo) {
        // Gives one point per repository row, in query order, with its message count as the value;
        // the groupType argument is not read.
        var data = historyMessageRepo.findAllForInterval(timestampFrom, timestampTo);
        return data.stream().map(e -> {
            var model = new ChartTimestampModel.ChartPointModel();
            model.setTime(e.getTimestampData().toLocalDateTime());
            model.setValue(e.getNumberMessage());
            return model;
        }).collect(Collectors.toList());
    }

    @PostConstruct
    public void init(){
        log.info("Visible charts bot message: {}", visible);
        if(visible){
            chartTimestampHandlerService.registration(this);
        }
    }

    public ChartTimestampMessage(final HistoryMessageRepo historyMessageRepo,
                                 final ChartTimestampHandlerService chartTimestampHandlerService) {
        this.historyMessageRepo = historyMessageRepo;
        this.chartTimestampHandlerService = chartTimestampHandlerService;
    }
}
