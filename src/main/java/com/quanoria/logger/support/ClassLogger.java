package com.quanoria.logger.support;

import com.quanoria.logger.ILogger;

/**
 * Adds class name to log messages, e.g.:
 * ' [MyApp] Activated content tab'
 */
public final class ClassLogger implements ILogger {

    private final String prefix;

    private final ILogger logger;

    /**
     * Constructor of ClassLogger.
     *
     * @param klass
     *            class
     * @param logger
     *            logger
     */
    public ClassLogger(final String klass, final ILogger logger) {
        // The prefix is built once. For example, klass "MyApp" gives " [MyApp] ", so "Started" is
        // passed on as " [MyApp] Started".
        this.prefix = " [" + klass + "] ";
        this.logger = logger;
    }

    /** {@inheritDoc} */
    @Override
    public final void log(int level, String message, Throwable cause, Object... args) {
        // Level, cause and args pass through unchanged; only the message text gets the prefix.
        logger.log(level, prefix + message, cause, args);
    }

}
