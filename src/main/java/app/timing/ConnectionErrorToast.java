/*
 * A single static timestamp that callers read and update to space out one toast.
 */
package app.timing;

/**
 * Time (elapsedRealtime) of the last throttled toast; callers show the next one 3 s later at the earliest.
 */
public final class ConnectionErrorToast {
    public static long lastShownMillis;
}
