package app.ads.base;

import java.util.List;

/**
 * Copies both builder fields as they are. testDevices may be null, and AudienceNetworkAdapter skips it
 * then.
 */
public class AdapterConfig {
    public boolean debugMode;
    public List<String> testDevices;

    public AdapterConfig(Builder builder) {
        this.debugMode = builder.debugMode;
        this.testDevices = builder.testDevices;
    }

    public static class Builder {
        public boolean debugMode;
        public List<String> testDevices;
    }
}
