/*
 * Passes error messages with their throwable to one shared logger created for this class when it
 * loads.
 */
package com.dorroren.utils;

import com.maintainet.logging.MNLogger;
import com.maintainet.logging.MNLoggerImpl;

public class ErrorHandle {

    private static final MNLogger logger = MNLoggerImpl.getMNLogger(ErrorHandle.class);

    private ErrorHandle() {
    }

    /**
     * Logs the error with its message.
     */
    public static void reportError(String message, Throwable t) {
        logger.error(message, t);
    }
}
