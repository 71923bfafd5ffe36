/*
 * Shows sticker search results for a word passed in the launching intent. onCreate reads the word
 * and search type and finishes at once if the word is empty. It then wires the back, search, clear
 * and input views to listener objects that are each handed this activity, and sets up paging on
 * the adapter. Last, it subscribes to the view model's no-result, loading and result LiveData and
 * starts the first load. Tapping a sticker opens its detail screen.
 */
package com.`milavia`.sticker.maker.search.activity

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.loading.HintView
import app.loading.LoadingDots
import app.search.SearchViewModel
import app.search.adapter.SearchResultAdapter
import app.search.history.ResultClearTextWatcher
import app.search.history.ResultLoadMoreListener
import app.search.history.ResultEditorActionListener
import app.search.history.SearchResultObserver
import app.search.history.addHistory
import com.`milavia`.sticker.maker.data.model.StickerResource
import com.`milavia`.sticker.maker.detail.StickerDetailActivity
import com.image.`fun`.stickers.create.maker.R
import kotlinx.coroutines.launch
import app.search.history.IndexedResultObserver
import app.search.history.SearchResultClickListener

/**
 * 搜索结果页面逻辑
 */
class SearchResultActivity : AppCompatActivity() {
    /**
     * Created lazily on first access, which happens in onCreate. The factory passes the
     * application to the view model.
     */
    val viewModel by lazy { ViewModelProvider(
        this,
        SearchViewModel.SearchViewModelFactory(application)
    ).get(SearchViewModel::class.java) }

    /**
     * Filled from the "word" extra. A null or empty value makes onCreate finish.
     */
    var searchWord:String? = null

    //搜索结果页，搜索的数据展示
    lateinit var loadingViews: LoadingDots
    lateinit var hintViews: HintView

    //搜索结果页，贴纸列表数据
    var searchType = 1
    /**
     * Built when the activity is constructed, before onCreate. Clicks with a null resource are
     * ignored; otherwise the resource and its list position go to the detail launcher.
     */
    var stickerAdapter = SearchResultAdapter(stickerResourceClickListener = object : SearchResultAdapter.StickerResourceClickListener {
        override fun onStickerClick(resource: StickerResource?, position: Int) {
            resource?.let {
                StickerDetailActivity.launcher.startFromResource(this@SearchResultActivity, resource,position, null)
            }
        }
    })

    companion object {
        const val FLAG_NONE = 0

        @JvmStatic
        fun search(activity: SearchResultActivity, word: String) {
            // Tied to the activity's lifecycleScope: the word goes to the front of the history.
            activity.lifecycleScope.launch { addHistory(activity, word) }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_search_result)
        // The return inside this inline let exits onCreate itself. An empty word therefore stops
        // all view and observer setup after the layout is set.
        intent?.let {
            searchWord = it.getStringExtra("word")
            // Falls back to type 1 when the extra is absent, matching the field's default.
            searchType = it.getIntExtra("searchType", 1)
            if (TextUtils.isEmpty(searchWord)) {
                finish()
                return
            }
        }

        //1、加载动画，搜索展示列表
        loadingViews = LoadingDots(
            findViewById(R.id.loadingIV),
            findViewById(R.id.loadingMsgTV),
            findViewById(R.id.loadingDotTV)
        )
        hintViews = HintView(
            findViewById(R.id.hintIV),
            findViewById(R.id.hintTitleTV),
            findViewById(R.id.hintDetailTV)
        )



        //2、贴纸搜索展示
        findViewById<ImageView>(R.id.ivBack)!!.setOnClickListener(
            SearchResultClickListener(
                0,
                this
            )
        )
        // Each SearchResultClickListener gets a distinct index (0 to 3), so one class can tell the
        // back, search, clear and input views apart.
        findViewById<TextView>(R.id.tvSearch)!!.setOnClickListener(
            SearchResultClickListener(
                1,
                this
            )
        )
        findViewById<ImageView>(R.id.ivClear)!!.setOnClickListener(
            SearchResultClickListener(
                2,
                this
            )
        )
        findViewById<EditText>(R.id.etSearch)!!.addTextChangedListener(
            ResultClearTextWatcher(
                this
            )
        )
        findViewById<EditText>(R.id.etSearch)!!.setText(searchWord)
        // Puts the cursor after the last character; the 0 fallback covers a null word when there
        // was no intent.
        findViewById<EditText>(R.id.etSearch)!!.setSelection(searchWord?.length ?: 0)
        findViewById<EditText>(R.id.etSearch)!!.setOnClickListener(
            SearchResultClickListener(
                3,
                this
            )
        )
        findViewById<EditText>(R.id.etSearch)!!.setOnEditorActionListener(ResultEditorActionListener(this))
        stickerAdapter.loadMoreModule.setOnLoadMoreListener(ResultLoadMoreListener(this))
        // Auto load-more asks the listener for the next page as the list nears its end. Disabling
        // it for pages that don't fill the screen stops a short first page from triggering an
        // extra request.
        stickerAdapter.loadMoreModule.isEnableLoadMore = true
        stickerAdapter.loadMoreModule.isAutoLoadMore = true
        stickerAdapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = false
        findViewById<RecyclerView>(R.id.rvStickers)!!.apply {
            layoutManager = LinearLayoutManager(this@SearchResultActivity)
            adapter = stickerAdapter
        }


        // Index 0 and 1 let one observer class handle both the no-result flag and the loading
        // flag.
        viewModel.noResultLiveData.observe(this, IndexedResultObserver(0, this))
        viewModel.isLoading.observe(this, IndexedResultObserver(1, this))
        viewModel.resultList.observe(this, SearchResultObserver(this))

        //加载搜索贴纸列表数据
        searchWord?.let { viewModel.loadDataAsync(it,searchType) }
    }

    /**
     * Hides the soft keyboard using the window token of the given field, with no flags. Any
     * exception is ignored.
     */
    fun hideKeyboard(editText: EditText) {
        try {//隐藏键盘
            val inputManager: InputMethodManager =
                    getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0)
        } catch (e: Exception) {
        }
    }

}
