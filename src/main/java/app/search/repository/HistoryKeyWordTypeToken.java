/*
 * Captures the generic ArrayList<KeyWord> type so Gson can parse history JSON into KeyWord
 * elements.
 */
package app.search.repository;

import com.milavia.sticker.maker.search.model.KeyWord;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public final class HistoryKeyWordTypeToken extends TypeToken<ArrayList<KeyWord>> {
}
