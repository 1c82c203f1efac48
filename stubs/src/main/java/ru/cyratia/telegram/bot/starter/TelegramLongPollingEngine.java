package ru.cyratia.telegram.bot.starter;

import java.util.Comparator;
import java.util.List;

import okhttp3.HttpUrl;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.event.EventListener;
import org.springframework.util.StringUtils;
import org.telegram.telegrambots.longpolling.TelegramBotsLongPollingApplication;
import org.telegram.telegrambots.longpolling.util.DefaultGetUpdatesGenerator;
import org.telegram.telegrambots.meta.TelegramUrl;
import org.telegram.telegrambots.meta.api.objects.Update;
import org.telegram.telegrambots.meta.exceptions.TelegramApiException;

import ru.cyratia.telegram.bot.starter.events.TelegramBotEventStart;
import ru.cyratia.telegram.bot.starter.events.TelegramBotEventStop;
import ru.cyratia.telegram.bot.starter.interfaces.HandlerBotUpdate;

/**
 * Stand-in for the maker's Telegram bot starter, which can't be had here. Long-polls the Bot API
 * at telegram.bot.url with telegrambots-longpolling between TelegramBotEventStart and
 * TelegramBotEventStop, and hands each update to every HandlerBotUpdate in ascending priority.
 */
public class TelegramLongPollingEngine implements AutoCloseable {
    private static final Logger log = LoggerFactory.getLogger(TelegramLongPollingEngine.class);
    private final TelegramBotProperty telegramBotProperty;
    private final List<HandlerBotUpdate> handlers;
    private final TelegramBotsLongPollingApplication application = new TelegramBotsLongPollingApplication();

    public TelegramLongPollingEngine(final TelegramBotProperty telegramBotProperty,
                                     final List<HandlerBotUpdate> handlers) {
        this.telegramBotProperty = telegramBotProperty;
        this.handlers = handlers.stream().sorted(Comparator.comparingInt(HandlerBotUpdate::priority)).toList();
    }

    @EventListener(TelegramBotEventStart.class)
    public void start() throws TelegramApiException {
        TelegramUrl telegramUrl = telegramUrl();
        application.registerBot(telegramBotProperty.getToken(), () -> telegramUrl, new DefaultGetUpdatesGenerator(),
                updates -> updates.forEach(this::consume));
        log.info("Telegram bot polling started");
    }

    @EventListener(TelegramBotEventStop.class)
    public void stop() throws TelegramApiException {
        application.unregisterBot(telegramBotProperty.getToken());
        log.info("Telegram bot polling stopped");
    }

    /**
     * A handler's exception is logged and the next handler still runs: one escaping to the poller
     * would end polling without a word.
     */
    public void consume(Update update) {
        for (HandlerBotUpdate handler : handlers) {
            try {
                handler.update(this, update);
            } catch (RuntimeException e) {
                log.error("Handler {} failed on update {}", handler.getClass().getSimpleName(), update.getUpdateId(), e);
            }
        }
    }

    private TelegramUrl telegramUrl() {
        if (!StringUtils.hasText(telegramBotProperty.getUrl())) {
            return TelegramUrl.DEFAULT_URL;
        }
        HttpUrl url = HttpUrl.get(telegramBotProperty.getUrl());
        return new TelegramUrl(url.scheme(), url.host(), url.port(), false);
    }

    @Override
    public void close() throws Exception {
        application.close();
    }
}
