/*
 * Lets the user tick any of four kinds of stored data and clear them after a confirmation dialog.
 * Each tick state lives in a boolean field and is mirrored by swapping the image between a checked
 * and an unchecked drawable. The clear button does nothing when no box is ticked. Otherwise, on
 * confirmation, each ticked kind is handled in turn, the done toast is shown and the screen
 * closes. Search and visit history are shared static fields on MyApplication, the cache is cleared
 * through FileUtils, and cookies are handled only by posting an event.
 */
package com.nl.bigweb.activity;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.OnClick;

import com.nl.bigweb.MyApplication;
import com.nl.bigweb.R;
import com.nl.bigweb.dialog.ClearCacheDialog;
import com.nl.bigweb.event.ClearCookiesEvent;
import com.nl.bigweb.event.SaveSearchesEvent;
import com.nl.bigweb.util.ClickThrottle;
import com.nl.bigweb.util.FileUtils;
import com.nl.bigweb.util.Preferences;
import com.nl.bigweb.util.ToastUtils;
import com.nl.bigweb.view.TitleBar;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;

public class ClearCachesActivity extends BaseActivity {

    @Bind(R.id.title)
    TitleBar title;
    @Bind(R.id.input_history_iv)
    ImageView inputHistoryIv;
    @Bind(R.id.visit_history_iv)
    ImageView visitHistoryIv;
    @Bind(R.id.cache_iv)
    ImageView cacheIv;
    @Bind(R.id.cookies_iv)
    ImageView cookiesIv;
    @Bind(R.id.clear_bt)
    Button clearBt;

    /**
     * All four start false, so nothing is cleared until the user ticks a box.
     */
    private boolean inputHistoryChecked = false;
    private boolean visitHistoryChecked = false;
    private boolean cacheChecked = false;
    private boolean cookiesChecked = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_clear_caches;
    }

    @Override
    public void initViews() {
        title.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        title.setTitle("Clear Caches");
        title.setDividerColor(ContextCompat.getColor(this, R.color.line_color));
        title.setLeftImageResource(R.drawable.ic_back_selected);
        title.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @OnClick({R.id.input_history_iv, R.id.visit_history_iv, R.id.cache_iv, R.id.cookies_iv, R.id.clear_bt})
    public void onViewClicked(View v) {
        // Returns early when ClickThrottle reports a recent touch, so a quick second tap is
        // ignored rather than flipping the box back.
        if (ClickThrottle.isRecentTouch())
            return;
        switch (v.getId()) {
            case R.id.input_history_iv:
                // Each box flips its flag and then loads the drawable that matches the new value;
                // the other three cases follow the same pattern.
                inputHistoryChecked = !inputHistoryChecked;
                if (inputHistoryChecked) {
                    loadImage(this, R.drawable.ic_check, inputHistoryIv);
                } else {
                    loadImage(this, R.drawable.ic_check_no, inputHistoryIv);
                }
                break;
            case R.id.visit_history_iv:
                visitHistoryChecked = !visitHistoryChecked;
                if (visitHistoryChecked) {
                    loadImage(this, R.drawable.ic_check, visitHistoryIv);
                } else {
                    loadImage(this, R.drawable.ic_check_no, visitHistoryIv);
                }
                break;
            case R.id.cache_iv:
                cacheChecked = !cacheChecked;
                if (cacheChecked) {
                    loadImage(this, R.drawable.ic_check, cacheIv);
                } else {
                    loadImage(this, R.drawable.ic_check_no, cacheIv);
                }
                break;
            case R.id.cookies_iv:
                cookiesChecked = !cookiesChecked;
                if (cookiesChecked) {
                    loadImage(this, R.drawable.ic_check, cookiesIv);
                } else {
                    loadImage(this, R.drawable.ic_check_no, cookiesIv);
                }
                break;
            case R.id.clear_bt:
                // With no box ticked, the dialog is never shown.
                if (!(inputHistoryChecked || visitHistoryChecked || cacheChecked || cookiesChecked))
                    return;
                new ClearCacheDialog(this).show(this, new ClearCacheDialog.ConfirmCallback() {
                    @Override
                    public void onResult(boolean isDelete) {
                        // On cancel nothing happens: the boxes stay ticked and the screen stays
                        // open.
                        if (isDelete) {
                            if (inputHistoryChecked) {
                                // Creates the list if it is null, so clear() works and later
                                // readers see an empty list rather than null. SaveSearchesEvent is
                                // then posted to pass on the change.
                                if (MyApplication.searches == null)
                                    MyApplication.searches = new ArrayList<>();
                                MyApplication.searches.clear();
                                EventBus.getDefault().post(new SaveSearchesEvent());
                            }
                            if (visitHistoryChecked) {
                                // A missing map is created with a descending comparator:
                                // Long.compare(o2, o1) reverses the usual order, so keys 5 and 9
                                // sort as 9, 5.
                                if (MyApplication.historyByDate == null)
                                    // newest first
                                    MyApplication.historyByDate = new TreeMap<>(new Comparator() {

                                        public int compareLongs(Long o1, Long o2) {
                                            return Long.compare(o2, o1);
                                        }

                                        @Override
                                        public int compare(Object o1, Object o2) {
                                            return compareLongs((Long) o1, (Long) o2);
                                        }
                                    });
                                // The emptied map is serialized with the shared Gson and written
                                // to historyDir, so the stored history reads as empty as well.
                                MyApplication.historyByDate.clear();
                                String json = MyApplication.gson.toJson(MyApplication.historyByDate);
                                FileUtils.writeFile(ClearCachesActivity.this,
                                        Preferences.historyDir, json);
                            }
                            if (cacheChecked) {
                                FileUtils.clearCache(ClearCachesActivity.this);
                            }
                            // Cookies are not cleared here; ClearCookiesEvent is posted for
                            // whichever subscriber handles them.
                            if (cookiesChecked) {
                                EventBus.getDefault().post(new ClearCookiesEvent());
                            }
                            // The done toast and finish follow every confirmed clear, whichever
                            // boxes were ticked.
                            ToastUtils.showToast(getResources().getString(R.string.done_text));
                            finish();
                        }
                    }
                });
                break;
        }

    }
}
