/*
 * Maps history_message rows; HistoryData and HistoryObject are not entities but the JSON payload,
 * in which each object holds a database id, a USER or GROUP tag and its count.
 */
package ru.cyratia.managerbot.lib.db;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import java.sql.Timestamp;

import lombok.Data;
import org.hibernate.annotations.JdbcTypeCode;
import org.hibernate.type.SqlTypes;

/**
 * One saved interval of message counts: the total, and the count per user and group as JSON.
 */
@Data
@Entity
@Table(name = "history_message")
public class HistoryMessageEntity {
    @Id
    @GeneratedValue
    private Long id;
    private Timestamp timestampData;
    private long numberMessage;
    /**
     * Hibernate writes the whole HistoryData object as JSON into this one column.
     */
    @JdbcTypeCode(SqlTypes.JSON)
    private HistoryData data;

    public enum TypeHistoryObject {
        USER, GROUP
    }

    @Data
    public static class HistoryObject {
        private Long id;
        private TypeHistoryObject type;
        private long number;
    }

    @Data
    public static class HistoryData {
        private HistoryObject[] objects;
    }
}
