/*
 * Lets the user type a query or reuse one from a list backed by the shared MyApplication.searches
 * list. initViews registers with EventBus, sets up the list and attaches the Enter-key and
 * item-click handlers. A SearchHistoryChangedEvent redraws the list, and onDestroy unregisters and
 * hides the keyboard. New queries are put at the front of the shared list and announced with a
 * SaveSearchesEvent.
 */
package com.nl.bigweb.activity;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.nl.bigweb.MyApplication;
import com.nl.bigweb.R;
import com.nl.bigweb.adapter.ListenerAdapter;
import com.nl.bigweb.adapter.SearchHistoryAdapter;
import com.nl.bigweb.bean.SearchBean;
import com.nl.bigweb.event.SaveSearchesEvent;
import com.nl.bigweb.event.SearchHistoryChangedEvent;
import com.nl.bigweb.event.OpenSearchInputEvent;
import com.nl.bigweb.util.ClickThrottle;
import com.nl.bigweb.util.UrlUtils;
import com.nl.bigweb.view.SearchFooterView;

import java.util.ArrayList;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Search screen. Typed text, or a picked history entry, becomes a URL that is posted as an OpenSearchInputEvent
 * before the screen closes.
 */
public class SearchActivity extends BaseActivity {


    @Bind(R.id.url_search_layout)
    EditText urlSearchLayout;
    @Bind(R.id.cancel_tv)
    TextView cancelTv;
    @Bind(R.id.recyclerview)
    XRecyclerView recyclerview;


    private SearchHistoryAdapter adapter;
    private InputMethodManager inputMethodManager;
    private int state = 0;


    @Override
    public int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    public void initViews() {
        // Registration here is paired with the unregister in onDestroy, so events stop reaching
        // this screen once it is destroyed.
        EventBus.getDefault().register(this);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View footView = new SearchFooterView(this);
        // A one-column grid gives a single entry per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1);
        gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(gridLayoutManager);
        recyclerview.setPullRefreshEnabled(false);
        recyclerview.setFootView(footView);
        adapter = new SearchHistoryAdapter(this);
        recyclerview.setAdapter(adapter);
        // The adapter is handed the shared list itself, so items later added to
        // MyApplication.searches show up on notifyDataSetChanged; when no list exists yet, an
        // empty one is stored so the Enter handler has somewhere to add.
        if (MyApplication.searches != null) {
            adapter.setItems(MyApplication.searches);
        } else {
            MyApplication.searches = new ArrayList<>();
        }
        urlSearchLayout.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only Enter is handled; every other key returns false so the EditText still
                // processes it.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    inputMethodManager.hideSoftInputFromWindow(urlSearchLayout.getWindowToken(), 0);
                    // When ClickThrottle reports a recent click, the key is consumed without
                    // starting a search.
                    if (ClickThrottle.isRecentClick()) {
                        return true;
                    }
                    // Blank or whitespace-only text is consumed and ignored, so no empty entry is
                    // recorded.
                    if (urlSearchLayout.getText().toString().trim().equals("")) {
                        return true;
                    }
                    final String url = urlSearchLayout.getText().toString().trim();
                    String searchUrl;
                    // Text that UrlUtils accepts as a URL only gets its http prefix ensured; any
                    // other text is handed to buildSearchUrl as a query.
                    if (UrlUtils.isValidUrl(url)) {
                        searchUrl = UrlUtils.ensureHttpPrefix(url);
                    } else {
                        searchUrl = UrlUtils.buildSearchUrl(SearchActivity.this, url);
                    }
                    if (MyApplication.searches != null) {
                        // Inserting at index 0 keeps the newest query first in the shared list.
                        MyApplication.searches.add(0, new SearchBean("", urlSearchLayout.getText().toString().trim()));
                        EventBus.getDefault().post(new SaveSearchesEvent());
                    }
                    // The event is posted before finish so the receiver gets the URL while this
                    // screen closes.
                    EventBus.getDefault().post(new OpenSearchInputEvent(searchUrl));
                    finish();
                    return true;
                }
                return false;
            }
        });

        adapter.setOnItemClickListener(new ListenerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // Positions are shifted down by one before indexing, so position 1 reads item 0.
                // Only the upper end is checked: with 3 items, position 4 gives 3, which is not
                // below 3, so that click is ignored.
                if (position - 1 < adapter.getItems().size()) {
                    final String url = adapter.getItems().get(position - 1).getTitle();
                    String searchUrl;
                    // The title is trimmed only for the check; the untrimmed title goes on to
                    // build the URL.
                    if (UrlUtils.isValidUrl(url.trim())) {
                        searchUrl = UrlUtils.ensureHttpPrefix(url);
                    } else {
                        searchUrl = UrlUtils.buildSearchUrl(SearchActivity.this, url);
                    }
                    EventBus.getDefault().post(new OpenSearchInputEvent(searchUrl));
                    finish();
                }
            }
        });
    }


    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // The null checks cover a destroy that happens before initViews has set these fields.
        if (inputMethodManager != null && urlSearchLayout != null)
            inputMethodManager.hideSoftInputFromWindow(urlSearchLayout.getWindowToken(), 0);
        super.onDestroy();
    }

    /**
     * Runs on the main thread; since the adapter shares the list object, a redraw is enough to
     * show changes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public synchronized void onMessageEvent(SearchHistoryChangedEvent event) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Cancel hides the keyboard and closes without posting any search.
     */
    @OnClick(R.id.cancel_tv)
    public void onViewClicked() {
        inputMethodManager.hideSoftInputFromWindow(urlSearchLayout.getWindowToken(), 0);
        finish();
    }


}
