/*
 * Opens SearchActivity with hot keywords set through remote config and history set in prefs, then
 * checks what each list shows and which SearchResultActivity launch a tap or a typed search makes.
 * A tapped hot word searches as type 2 and a typed word as type 1. The history keeps the four
 * newest words, newest first, and a repeated word only moves to the front. The saved history is
 * read back from prefs as JSON.
 */
package com.milavia.sticker.maker.search;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.google.gson.Gson;
import com.image.fun.stickers.create.maker.R;
import com.milavia.sticker.maker.FunApplication;
import com.milavia.sticker.maker.search.activity.SearchResultActivity;
import com.milavia.sticker.maker.search.model.KeyWord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.remoteconfig.RemoteConfigRepository;
import app.search.SearchServer;
import app.search.repository.HistoryKeyWordTypeToken;
import app.sticker.AppPrefs;

/** Hot keywords and search history on the search screen, and the searches started from it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FunApplication.class)
public class SearchActivityTest {

    /**
     * History is saved with commit(), not apply(), so the write is done before the activity reads
     * it at creation; the method then waits until the hot list has items.
     */
    private static SearchActivity open(String hotJson, String... history) throws InterruptedException {
        RemoteConfigRepository.remoteConfig.putFetchedValues(Map.of("hot_keyword", hotJson));
        RemoteConfigRepository.remoteConfig.activate();
        List<KeyWord> words = new ArrayList<>();
        for (String word : history) words.add(new KeyWord(word, KeyWord.HISTORY));
        AppPrefs.getInstance().prefs.edit().putString("HistoryKeyWord", new Gson().toJson(words)).commit();
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        SearchServer.idleUntil(() -> activity.hotAdapter.getItemCount() > 0);
        return activity;
    }

    private static List<String> words(List<KeyWord> list) {
        List<String> out = new ArrayList<>();
        for (KeyWord word : list) out.add(word.getKeyWord());
        return out;
    }

    /**
     * Every search is started for a result with request code 100, carrying the word and searchType
     * extras; a missing searchType reads as 0.
     */
    private static void assertStarted(SearchActivity activity, String word, int searchType) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SearchResultActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(100, started.requestCode);
        assertEquals(word, started.intent.getStringExtra("word"));
        assertEquals(searchType, started.intent.getIntExtra("searchType", 0));
    }

    @Test
    public void hotKeywordsAndHistoryShowAndAHotTapSearchesAsType2() throws Exception {
        SearchActivity activity = open("[{\"keyWord\":\"cat\",\"itemType\":0}]", "dog");
        assertEquals(List.of("cat"), words(activity.hotAdapter.getData()));
        assertEquals(List.of("dog"), words(activity.historyAdapter.getData()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.hotGroup).getVisibility());
        // histroyGroup is the layout's id as it is spelled there.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.histroyGroup).getVisibility());

        // Calls the item click listener directly for position 0, the "cat" entry.
        activity.hotAdapter.getOnItemClickListener().onItemClick(activity.hotAdapter, new View(activity), 0);
        assertStarted(activity, "cat", 2);
    }

    @Test
    public void aTypedWordOpensTheResultsAsType1() throws Exception {
        SearchActivity activity = open("[{\"keyWord\":\"cat\",\"itemType\":0}]");
        EditText search = activity.findViewById(R.id.etSearch);
        search.setText("party");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertStarted(activity, "party", 1);
    }

    @Test
    public void historyKeepsTheFourNewestWordsNewestFirst() throws Exception {
        // History starts as [a, b, c, d]; searching "e" puts it first and drops the oldest, d,
        // giving [e, a, b, c].
        SearchActivity activity = open("[{\"keyWord\":\"cat\",\"itemType\":0}]", "a", "b", "c", "d");
        ((EditText) activity.findViewById(R.id.etSearch)).setText("e");
        activity.findViewById(R.id.tvSearch).performClick();
        // Moves the main looper clock forward 1500 ms so the delayed update has run.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(List.of("e", "a", "b", "c"), words(activity.historyAdapter.getData()));
        // The saved copy may lag behind the list on screen, so the test waits until the stored
        // JSON contains "e".
        SearchServer.idleUntil(() -> AppPrefs.getInstance().prefs.getString("HistoryKeyWord", "").contains("\"e\""));
        List<KeyWord> saved = new Gson().fromJson(AppPrefs.getInstance().prefs.getString("HistoryKeyWord", ""),
                new HistoryKeyWordTypeToken().getType());
        assertEquals(List.of("e", "a", "b", "c"), words(saved));

        // A word already in the history only moves to the front.
        ((EditText) activity.findViewById(R.id.etSearch)).setText("b");
        activity.findViewById(R.id.tvSearch).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));
        // "b" moves from index 2 to the front, and the others keep their order: [b, e, a, c].
        assertEquals(List.of("b", "e", "a", "c"), words(activity.historyAdapter.getData()));
    }
}
