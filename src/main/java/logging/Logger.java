/*
 * Formats the message with CoreUtils.formatMessage and logs it under the tag's java.util.logging
 * logger: FINE for level 1, WARNING for any other level.
 */
package logging;

import app.util.CoreUtils;

import java.util.logging.Level;

public final class Logger {
    public static void log(int level, String tag, String template, Object... args) {
        java.util.logging.Logger.getLogger(tag)
                .log(level == 1 ? Level.FINE : Level.WARNING, CoreUtils.formatMessage(template, args));
    }
}
