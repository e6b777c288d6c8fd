/*
 * A small stand-in for the com.maintainet.logging facade, written here over java.util.logging.
 * It has only the methods this library calls.
 */
package com.maintainet.logging;

/**
 * Logging facade used by the library. Obtain an instance with
 * {@link MNLoggerImpl#getMNLogger(Class)}.
 */
public interface MNLogger {

    void trace(Object message);

    void trace(Object message, Throwable t);

    boolean isTraceEnabled();

    void debug(Object message);

    void debug(Object message, Throwable t);

    void info(Object message);

    void warn(Object message);

    void warn(Object message, Throwable t);

    void error(Object message);

    void error(Object message, Throwable t);

    void fatal(Object message);
}
