package ru.cyratia.managerbot.lib.db;

import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.SequenceGenerator;
import jakarta.persistence.Table;

import java.time.LocalDateTime;

import lombok.Data;

/**
 * A Telegram user. Users and groups share one id sequence, so their ids never meet in the
 * history counters.
 */
@Data
@Entity
@Table(name = "user_telegram")
public class UserTelegramEntity {
    @Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "telegram_object_seq")
    @SequenceGenerator(name = "telegram_object_seq", allocationSize = 1)
    private Long id;
    private Long idChatTelegram;
    private String name;
    private String username;
    @Enumerated(EnumType.STRING)
    private StatusActive statusActive;
    private LocalDateTime timestampCreate;
}
