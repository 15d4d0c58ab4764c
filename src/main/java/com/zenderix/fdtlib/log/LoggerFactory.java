package com.zenderix.fdtlib.log;

/**
 * Hands out the {@link Logger} of a class.
 */
public class LoggerFactory {

    public static Logger getLogger(Class<?> clazz) {
        // A null class falls back to the tag "Logger".
        return new Logger(clazz == null ? null : clazz.getSimpleName());
    }

    public static Logger getLogger(String name) {
        return new Logger(name);
    }
}
