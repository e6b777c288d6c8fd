/*
 * A small stand-in for the com.maintainet.logging facade, written here over java.util.logging.
 * Levels map as trace = FINEST, debug = FINE, info = INFO, warn = WARNING, error and
 * fatal = SEVERE.
 */
package com.maintainet.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Wraps a java.util.logging Logger named after the class; each method logs at its mapped level
 * only when that level is loggable, and fatal and error both log at SEVERE.
 */
public class MNLoggerImpl implements MNLogger {

    private final Logger logger;

    private MNLoggerImpl(Logger logger) {
        this.logger = logger;
    }

    /**
     * Returns a logger named after the given class.
     */
    public static MNLogger getMNLogger(Class<?> clazz) {
        return new MNLoggerImpl(Logger.getLogger(clazz.getName()));
    }

    private void log(Level level, Object message, Throwable t) {
        if (logger.isLoggable(level)) {
            logger.logp(level, logger.getName(), null, String.valueOf(message), t);
        }
    }

    public void trace(Object message) {
        log(Level.FINEST, message, null);
    }

    public void trace(Object message, Throwable t) {
        log(Level.FINEST, message, t);
    }

    public boolean isTraceEnabled() {
        return logger.isLoggable(Level.FINEST);
    }

    public void debug(Object message) {
        log(Level.FINE, message, null);
    }

    public void debug(Object message, Throwable t) {
        log(Level.FINE, message, t);
    }

    public void info(Object message) {
        log(Level.INFO, message, null);
    }

    public void warn(Object message) {
        log(Level.WARNING, message, null);
    }

    public void warn(Object message, Throwable t) {
        log(Level.WARNING, message, t);
    }

    public void error(Object message) {
        log(Level.SEVERE, message, null);
    }

    public void error(Object message, Throwable t) {
        log(Level.SEVERE, message, t);
    }

    public void fatal(Object message) {
        log(Level.SEVERE, message, null);
    }
}
