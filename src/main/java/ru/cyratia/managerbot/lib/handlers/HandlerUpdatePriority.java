/*
 * Priority values returned by the three update handlers' priority methods.
 */
package ru.cyratia.managerbot.lib.handlers;

public class HandlerUpdatePriority {
    public static final int USER_UPDATE = 32;
    public static final int UPDATE_GROUP = 35;
    public static final int HISTORY_MESSAGE = 1000;
}
