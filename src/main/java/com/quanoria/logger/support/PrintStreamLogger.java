package com.quanoria.logger.support;

import com.quanoria.logger.ILogger;

import java.io.PrintStream;

/**
 * Logger that writes to the print stream specified in a constructor.
 */
public final class PrintStreamLogger implements ILogger {

    private final PrintStream out;

    /** Uses System.out stream to write to. */
    public PrintStreamLogger() {
        this(System.out);
    }

    /**
     * Constructor of PrintStreamLogger.
     *
     * @param out
     *            print stream to write
     */
    public PrintStreamLogger(final PrintStream out) {
        super();
        this.out = out;
    }

    /** {@inheritDoc} */
    @Override
    public final synchronized void log(final int level, String message, final Throwable cause, final Object... args) {
        // LEVEL is indexed directly by level, so level must be a valid index into it.
        out.print(LEVEL[level]);
        out.print(message);

        // For example, message "Sent" with args 1 and "x" prints "Sent 1, x"; with no args only
        // the message is printed.
        if ((args.length > 0)) {
            out.print(" ");

            for (int i = 0, n = args.length; i < n; i++) {
                out.print(args[i]);
                if (i < (n - 1)) {
                    out.print(", ");
                }
            }
        }
        // Ends the message line before any cause is printed.
        out.println();

        if (cause != null) {
            // Locking the stream keeps the cause and its frames together for other writers that
            // lock the same stream.
            synchronized (out) {
                // print first three lines of an exception
                out.println(cause);
                final StackTraceElement[] stackTrace = cause.getStackTrace();
                // At most three frames are printed, fewer when the trace is shorter.
                for (int i = 0, n = Math.min(3, stackTrace.length); i < n; i++) {
                    message = "\tat ";
                    out.print(message);
                    out.print(stackTrace[i]);
                    out.println();
                }
            }
        }

        // Flushed so each entry appears at once, even on a buffered stream.
        out.flush();
    }

}
