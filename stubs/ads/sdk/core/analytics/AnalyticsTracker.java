// Stand-in for the ad mediation SDK's placement analytics (the SDK's own event reporting; no
// public package): keeps the placement events it is given in memory (`events`).
package ads.sdk.core.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public final class AnalyticsTracker {
    public final List<String> events = new ArrayList<>();

    public void logEvent(Context context, String event) {
        logEventWithParams(context, event, null);
    }

    public void logEventWithParams(Context context, String event, Bundle params) {
        events.add(event);
    }
}
