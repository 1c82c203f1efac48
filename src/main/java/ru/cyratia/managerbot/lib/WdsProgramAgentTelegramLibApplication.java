/*
 * Starts the Spring Boot application with caching and scheduled tasks turned on, and binds the
 * Telegram bot settings into TelegramBotProperty so the starter's beans can read them; main only
 * hands its arguments to SpringApplication.
 */
package ru.cyratia.managerbot.lib;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.cache.annotation.EnableCaching;
import org.springframework.scheduling.annotation.EnableScheduling;

import ru.cyratia.telegram.bot.starter.TelegramBotProperty;

@SpringBootApplication
@EnableCaching
@EnableConfigurationProperties(TelegramBotProperty.class)
@EnableScheduling
public class WdsProgramAgentTelegramLibApplication {

	public static void main(String[] args) {
		SpringApplication.run(WdsProgramAgentTelegramLibApplication.class, args);
	}

}
