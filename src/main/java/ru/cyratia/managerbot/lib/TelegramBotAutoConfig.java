/*
 * Spring configuration that scans this package for JPA entities, repositories and components, so
 * the bot library's beans load when the configuration is imported.
 */
package ru.cyratia.managerbot.lib;

import org.springframework.boot.autoconfigure.domain.EntityScan;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.jpa.repository.config.EnableJpaRepositories;

@Configuration
@EntityScan
@EnableJpaRepositories(basePackageClasses = TelegramBotAutoConfig.class)
@ComponentScan(basePackages = "ru.cyratia.managerbot.lib")
public class TelegramBotAutoConfig {
}
