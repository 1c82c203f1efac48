/*
 * Tests that the agent's start and stop events reach the bot as its own start and stop events, and
 * that polling really begins and then ceases, by counting the polls a fake Bot API receives on
 * loopback.
 */
package ru.cyratia.managerbot.lib.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.context.event.ApplicationEvents;
import org.springframework.test.context.event.RecordApplicationEvents;

import ru.cyratia.managerbot.lib.BotTestBase;
import ru.cyratia.programagent.lib.event.ProgramAgentEventStart;
import ru.cyratia.programagent.lib.event.ProgramAgentEventStop;
import ru.cyratia.telegram.bot.starter.events.TelegramBotEventStart;
import ru.cyratia.telegram.bot.starter.events.TelegramBotEventStop;

/**
 * Records the events published in each test, so the TelegramBotEventStart and TelegramBotEventStop
 * counts can be asserted.
 */
@RecordApplicationEvents
class ReplayEventsTelegramBotServiceTest extends BotTestBase {
    /**
     * Static because the server lambda is created in a static method before any test instance
     * exists; it counts getUpdates requests.
     */
    private static final AtomicInteger polls = new AtomicInteger();
    @Autowired
    private ApplicationEventPublisher applicationEventPublisher;
    @Autowired
    private ApplicationEvents applicationEvents;

    /**
     * A Bot API on loopback that answers every getUpdates with no updates after 50 ms.
     */
    @DynamicPropertySource
    static void telegramBotApi(DynamicPropertyRegistry registry) throws IOException {
        // Port 0 lets the system pick a free port, which is read back when the property is
        // registered.
        var server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // Only paths ending in /getupdates count as polls; any other call just gets a true
            // result.
            boolean poll = exchange.getRequestURI().getPath().endsWith("/getupdates");
            if (poll) {
                polls.incrementAndGet();
                try {
                    // The pause keeps the poller from spinning, so one poller makes at most about
                    // twenty polls a second.
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    // The interrupt flag is restored rather than lost, and the reply is still
                    // sent.
                    Thread.currentThread().interrupt();
                }
            }
            byte[] answer = (poll ? "{\"ok\":true,\"result\":[]}" : "{\"ok\":true,\"result\":true}").getBytes();
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        // Points the bot at this server instead of Telegram, using the port the system actually
        // assigned.
        registry.add("telegram.bot.url", () -> "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @Test
    void agentStartAndStopStartAndStopBotPolling() throws InterruptedException {
        applicationEventPublisher.publishEvent(new ProgramAgentEventStart());
        // The count is checked right after publishing, with no wait, and exactly one bot start
        // event must be there.
        assertEquals(1, applicationEvents.stream(TelegramBotEventStart.class).count());
        // Waits up to 50 × 100 ms = 5 s for the first poll and stops waiting as soon as one
        // arrives.
        for (int i = 0; i < 50 && polls.get() == 0; i++) {
            Thread.sleep(100);
        }
        assertTrue(polls.get() > 0);

        applicationEventPublisher.publishEvent(new ProgramAgentEventStop());
        assertEquals(1, applicationEvents.stream(TelegramBotEventStop.class).count());
        // Gives a poll already in flight, which the server holds for 50 ms, time to finish before
        // the count is taken; after that, no new poll may arrive during the next 300 ms.
        Thread.sleep(200);
        int pollsAfterStop = polls.get();
        Thread.sleep(300);
        assertEquals(pollsAfterStop, polls.get());
    }
}
