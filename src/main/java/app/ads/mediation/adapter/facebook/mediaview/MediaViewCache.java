/*
 * Holds a request callback and an untyped map per unit, which the adapter sets and clears together
 * with its other managers.
 */
package app.ads.mediation.adapter.facebook.mediaview;

import app.ads.mediation.callback.AdRequestCallback;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Audience Network media views by unit id, emptied on release.
 */
public class MediaViewCache {
    public AdRequestCallback callback;
    public final Map<String, Object> cache = new ConcurrentHashMap<>();
}
