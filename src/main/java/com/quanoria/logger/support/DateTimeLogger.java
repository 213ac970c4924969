package com.quanoria.logger.support;

import com.quanoria.logger.ILogger;

import java.text.DateFormat;
import java.util.Date;

/**
 * Adds current date and time to messages.
 */
public final class DateTimeLogger implements ILogger {

    private final DateFormat format;

    private final ILogger logger;

    /**
     * Constructor of DateTimeLogger.
     *
     * @param logger
     *            logger
     */
    public DateTimeLogger(final ILogger logger) {
        // Uses a short date and a medium time in the default locale.
        this(DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM), logger);
    }

    /**
     * Constructor of DateTimeLogger.
     *
     * @param format
     *            format of a date
     * @param logger
     *            logger
     */
    public DateTimeLogger(final DateFormat format, final ILogger logger) {
        this.format = format;
        this.logger = logger;
    }

    /** {@inheritDoc} */
    @Override
    public final void log(int level, String message, Throwable cause, Object... args) {
        // The date goes straight before the message with no separator. A message that starts with
        // a space, like ClassLogger's prefix, keeps the two apart.
        logger.log(level, format.format(new Date()) + message, cause, args);
    }

}
