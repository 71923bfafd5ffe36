package app.remoteconfig;

/**
 * Process-wide static values, null until some code assigns them.
 */
public final class SharedValues {
    public static Boolean cachedFlag;
    public static Long cachedTimestamp;
}
