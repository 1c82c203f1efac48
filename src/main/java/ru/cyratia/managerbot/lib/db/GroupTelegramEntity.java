/*
 * Maps a Telegram group to a group_telegram row, with its members read and written through the
 * user_in_group_telegram join table that links group ids to user ids.
 */
package ru.cyratia.managerbot.lib.db;

import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.JoinTable;
import jakarta.persistence.ManyToMany;
import jakarta.persistence.SequenceGenerator;
import jakarta.persistence.Table;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * A Telegram group with the users seen writing in it.
 */
@Data
@Entity
@Table(name = "group_telegram")
public class GroupTelegramEntity {
    /**
     * allocationSize 1 makes each insert take the next value of telegram_object_seq directly
     * instead of reserving a block of ids in memory.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "telegram_object_seq")
    @SequenceGenerator(name = "telegram_object_seq", allocationSize = 1)
    private Long id;
    /**
     * The chat id Telegram gives the group, which is negative for groups in the tests; it is
     * separate from the database id above.
     */
    private Long idChatTelegram;
    private Timestamp timestamp_create;
    private String name;
    private String username;
    /**
     * The enum is stored by constant name, such as ACTIVE, so reordering StatusActive does not
     * change what stored rows mean.
     */
    @Enumerated(EnumType.STRING)
    private StatusActive statusActive;
    /**
     * Members load eagerly along with the group, so they can be read after the session closes; the
     * list starts empty rather than null.
     */
    @ManyToMany(fetch = FetchType.EAGER)
    @JoinTable(name = "user_in_group_telegram",
            joinColumns = @JoinColumn(name = "group_id"),
            inverseJoinColumns = @JoinColumn(name = "user_id"))
    private List<UserTelegramEntity> users = new ArrayList<>();
}
