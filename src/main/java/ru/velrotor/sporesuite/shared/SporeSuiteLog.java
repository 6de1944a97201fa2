/*
 * Static pass-through to SporeSuite.LOGGER at info, warn and error level; error also passes the
 * exception's stack trace.
 */
package ru.velrotor.sporesuite.shared;

import ru.velrotor.sporesuite.SporeSuite;

/** Лог модулей Spore Suite в общий логгер мода. */
public final class SporeSuiteLog {

    private SporeSuiteLog() {}

    public static void info(String message) {
        SporeSuite.LOGGER.info(message);
    }

    public static void warn(String message) {
        SporeSuite.LOGGER.warn(message);
    }

    public static void error(String message, Throwable error) {
        SporeSuite.LOGGER.error(message, error);
    }
}
