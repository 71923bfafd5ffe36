/*
 * Holds one shared Gson instance built with default GsonBuilder settings.
 */
package app.avatar.data;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public final class JsonHolder {
    public static final JsonHolder instance = null;
    public static final Gson gson = new GsonBuilder().create();
}
