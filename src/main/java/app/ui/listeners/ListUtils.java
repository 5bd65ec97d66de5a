package app.ui.listeners;

import logging.AppLog;

import java.util.ArrayList;

/**
 * Pairs a debug log line with a new list.
 */
public final class ListUtils {

    /**
     * Log the message with the given arguments and return a new empty ArrayList.
     *
     * @param message the message to be logged
     * @param args    the arguments to be logged with the message
     * @return a new empty array list
     */
    public static ArrayList newLoggedList(String message, Object[] args) {
        AppLog.debug(message, args);
        // Each call returns a new empty list, never a shared one.
        return new ArrayList();
    }

}
