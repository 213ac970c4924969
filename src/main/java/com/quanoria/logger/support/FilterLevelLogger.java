package com.quanoria.logger.support;

import com.quanoria.logger.ILogger;

/**
 * Filters events below a certain minimal level.
 */
public final class FilterLevelLogger implements ILogger {

    private final int minLevel;

    private final ILogger logger;

    /**
     * Constructor of FilterLevelLogger.
     *
     * @param minLevel
     *            minimal level
     * @param logger
     *            logger
     */
    public FilterLevelLogger(final int minLevel, final ILogger logger) {
        // The bound is inclusive: with minLevel 2, levels 2 and above reach the wrapped logger.
        this.minLevel = minLevel;
        this.logger = logger;
    }

    /** {@inheritDoc} */
    @Override
    public final void log(int level, String message, Throwable cause, Object... args) {
        // Lower levels are dropped here, before the wrapped loggers do any formatting.
        if (level >= minLevel) {
            logger.log(level, message, cause, args);
        }
    }

}
