/*
 * Relays lifecycle events inside the Spring context. When a ProgramAgentEventStart or
 * ProgramAgentEventStop is published, it publishes the matching TelegramBotEventStart or
 * TelegramBotEventStop through the same context.
 */
package ru.cyratia.managerbot.lib.service;

import lombok.RequiredArgsConstructor;
import org.springframework.context.ApplicationContext;
import org.springframework.context.event.EventListener;
import org.springframework.stereotype.Service;

import ru.cyratia.programagent.lib.event.ProgramAgentEventStart;
import ru.cyratia.programagent.lib.event.ProgramAgentEventStop;
import ru.cyratia.telegram.bot.starter.events.TelegramBotEventStart;
import ru.cyratia.telegram.bot.starter.events.TelegramBotEventStop;

@RequiredArgsConstructor
@Service
public class ReplayEventsTelegramBotService {
    private final ApplicationContext applicationContext;

    @EventListener(ProgramAgentEventStart.class)
    public void startTelegramBot(){
        // Spring delivers events to listeners synchronously by default, so the bot's start
        // handlers run before this method returns.
        applicationContext.publishEvent(new TelegramBotEventStart());
    }

    @EventListener(ProgramAgentEventStop.class)
    public void stopTelegramBot(){
        applicationContext.publishEvent(new TelegramBotEventStop());
    }
}
