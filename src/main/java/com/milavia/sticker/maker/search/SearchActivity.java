/*
 * Runs a keyword search screen with two non-scrolling lists, hot words and history, each backed by
 * its own KeyWordAdapter. onCreate wires the search bar, clear, delete and editor-action
 * listeners, then launches a FetchJob in the lifecycle scope; onActivityResult launches another
 * when a result screen returns. updateKeyWords takes new hot and history lists, sets section
 * visibility and stores the lists. startSearchResult opens SearchResultActivity with the word and
 * the current searchType, and postHotDelayed schedules an AddHistoryTask 1.5 seconds later. Views
 * are looked up once and then served from a per-id cache.
 */
package com.milavia.sticker.maker.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Space;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Group;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.search.adapter.KeyWordAdapter;
import app.search.history.AddHistoryTask;
import app.search.history.FetchJob;
import app.search.history.SearchClearTextWatcher;
import app.search.history.SearchDeleteClickListener;
import app.search.history.SearchEditorActionListener;
import app.search.history.SearchInputClickListener;

import com.milavia.sticker.maker.search.activity.SearchResultActivity;

import com.milavia.sticker.maker.search.model.KeyWord;
import com.image.fun.stickers.create.maker.R;

import java.util.ArrayList;
import java.util.HashMap;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import app.search.history.KeywordClickListener;
import app.search.history.SearchBarClickListener;

public final class SearchActivity extends AppCompatActivity {
    public static final int DEFAULT_TYPE = 0;
    /**
     * Created on first use by findCachedView; maps a view id to the View found for it.
     */
    public HashMap viewCache;
    public final KeyWordAdapter hotAdapter = new KeyWordAdapter();
    public final KeyWordAdapter historyAdapter = new KeyWordAdapter();
    /**
     * Both fields hold the lists last passed to updateKeyWords, or are emptied when null is passed
     * there.
     */
    public ArrayList<KeyWord> historyWords = new ArrayList<>();
    public ArrayList<KeyWord> hotWords = new ArrayList<>();

    /**
     * Sent as the searchType extra by startSearchResult; it starts at 1.
     */
    public int searchType = 1;

    /**
     * Posting on the rvHot view runs the task on the main thread 1500 ms later.
     */
    public static final void postHotDelayed(SearchActivity activity, String word) {
        activity.findCachedView(R.id.rvHot).postDelayed(new AddHistoryTask(activity, word), 1500L);
    }

    /**
     * Request code 100 is not checked in onActivityResult, so any result returning here starts a
     * new FetchJob.
     */
    public static final void startSearchResult(SearchActivity activity, String word) {
        int searchType = activity.searchType;
        Intent intent = new Intent(activity, SearchResultActivity.class);
        intent.putExtra("word", word);
        intent.putExtra("searchType", searchType);
        activity.startActivityForResult(intent, 100);
    }

    public final void startSearchResult(String word) { startSearchResult(this, word); }

    public final void postHotDelayed(String word) { postHotDelayed(this, word); }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode and resultCode are ignored: a cancelled result also starts a new FetchJob.
        super.onActivityResult(requestCode, resultCode, data);
        // Launch FetchJob in the activity's lifecycle scope.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, c) -> new FetchJob(this).run(scope, c));
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_search);
        // The three bar controls share one listener class and differ only in the int passed (0, 1,
        // 2).
        findCachedView(R.id.ivBack).setOnClickListener(new SearchBarClickListener(0, this));
        findCachedView(R.id.tvSearch).setOnClickListener(new SearchBarClickListener(1, this));
        findCachedView(R.id.ivClear).setOnClickListener(new SearchBarClickListener(2, this));
        findCachedView(R.id.ivHistoryDel).setOnClickListener(new SearchDeleteClickListener(this));
        ((EditText) findCachedView(R.id.etSearch)).addTextChangedListener(new SearchClearTextWatcher(this));
        // A single shared listener instance; it receives no reference to this activity.
        findCachedView(R.id.etSearch).setOnClickListener(SearchInputClickListener.INSTANCE);
        ((EditText) findCachedView(R.id.etSearch)).setOnEditorActionListener(new SearchEditorActionListener(this));
        RecyclerView hotRecycler = (RecyclerView) findCachedView(R.id.rvHot);
        // canScrollVertically returns false, so the RecyclerView itself never scrolls vertically.
        hotRecycler.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        hotRecycler.setAdapter(this.hotAdapter);
        // Hot rows get KeywordClickListener index 0 and history rows index 1, matching KeyWord.HOT
        // and KeyWord.HISTORY.
        this.hotAdapter.setOnItemClickListener(new KeywordClickListener(0, this));
        RecyclerView historyRecycler = (RecyclerView) findCachedView(R.id.rvHistory);
        historyRecycler.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        historyRecycler.setAdapter(this.historyAdapter);
        this.historyAdapter.setOnItemClickListener(new KeywordClickListener(1, this));
        // Initial load. The lifecycle scope cancels the job when the activity is destroyed, so it
        // cannot outlive the screen.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, c) -> new FetchJob(this).run(scope, c));
    }

    /**
     * A null from findViewById is stored too, but get then returns null, so that id is looked up
     * again on the next call.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(id);
        if (view != null) {
            return view;
        }
        View found = findViewById(id);
        this.viewCache.put(id, found);
        return found;
    }

    /**
     * A null list and an empty list are handled the same way. The hot
     * adapter count is read before setKeyWords below, so it still reflects the previous list.
     */
    public final void updateKeyWords(ArrayList<KeyWord> hotList, ArrayList<KeyWord> historyList) {
        boolean hotEmpty = hotList == null || hotList.isEmpty();
        boolean historyEmpty = historyList == null || historyList.isEmpty();
        // Without new hot words the hot section follows what the adapter still shows.
        if (hotEmpty && !historyEmpty) {
            int hotVisibility = this.hotAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE;
            Group group = (Group) findCachedView(R.id.hotGroup);
            group.setVisibility(hotVisibility);
            Space space = (Space) findCachedView(R.id.hotSpace);
            space.setVisibility(hotVisibility);
            FrameLayout frameLayout = (CardView) findCachedView(R.id.cardBg);
            frameLayout.setVisibility(View.VISIBLE);
        } else if (hotEmpty && this.hotAdapter.getItemCount() <= 0) {
            FrameLayout frameLayout = (CardView) findCachedView(R.id.cardBg);
            frameLayout.setVisibility(View.GONE);
            Group group = (Group) findCachedView(R.id.hotGroup);
            group.setVisibility(View.GONE);
            Space space = (Space) findCachedView(R.id.hotSpace);
            space.setVisibility(View.GONE);
        } else {
            FrameLayout frameLayout = (CardView) findCachedView(R.id.cardBg);
            frameLayout.setVisibility(View.VISIBLE);
            Group group = (Group) findCachedView(R.id.hotGroup);
            group.setVisibility(View.VISIBLE);
            Space space = (Space) findCachedView(R.id.hotSpace);
            space.setVisibility(View.VISIBLE);
        }
        // Unlike the hot section, history visibility depends only on the new list, never on what
        // the adapter showed before.
        int historyVisibility = historyEmpty ? View.GONE : View.VISIBLE;
        Group historyGroup = (Group) findCachedView(R.id.histroyGroup);
        historyGroup.setVisibility(historyVisibility);
        Space historySpace = (Space) findCachedView(R.id.histroySpace);
        historySpace.setVisibility(historyVisibility);
        // Adapters are updated only after visibility is set, which is why the counts read above
        // describe the previous lists.
        this.hotAdapter.setKeyWords(hotList);
        this.historyAdapter.setKeyWords(historyList);
        // clear() acts on the object the caller passed in the previous call, not on a copy.
        if (historyList != null) {
            this.historyWords = historyList;
        } else {
            this.historyWords.clear();
        }
        if (hotList != null) {
            this.hotWords = hotList;
        } else {
            this.hotWords.clear();
        }
    }
}
