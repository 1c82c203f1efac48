/*
 * Activity states for user and group records; the handlers shown set ACTIVE.
 */
package ru.cyratia.managerbot.lib.db;

public enum StatusActive {
    ACTIVE, SLEEP, NOT_AVAILABLE
}
