package com.quanoria.logger.support;

import com.quanoria.logger.ILogger;

/**
 * Does nothing.
 */
public final class EmptyLogger implements ILogger {

    /** Creates a new empty logger. */
    public EmptyLogger() {
        // Every call to log is discarded, whatever the level or cause.
        super();
    }

    /** {@inheritDoc} */
    @Override
    public final void log(int level, String message, Throwable cause, Object... args) {
        // do nothing
    }

}
