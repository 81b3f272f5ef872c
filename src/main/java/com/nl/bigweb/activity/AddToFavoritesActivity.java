/*
 * Lets the user save the page whose title and url arrive as intent extras, either as a favorite or
 * as a home page shortcut, both kept in shared lists on MyApplication. On start it posts two check
 * events that its own async handlers receive, setting flags that say whether the url is already in
 * either list. The row clicks consult those flags before adding. Changes are persisted by posting
 * save events for other subscribers rather than by writing here.
 */
package com.nl.bigweb.activity;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.nl.bigweb.Connector;
import com.nl.bigweb.MyApplication;
import com.nl.bigweb.R;
import com.nl.bigweb.bean.FavoitesBean;
import com.nl.bigweb.bean.HomeUrlTagBean;
import com.nl.bigweb.event.CheckFavoriteEvent;
import com.nl.bigweb.event.CheckShortcutEvent;
import com.nl.bigweb.event.RefreshCollectIconEvent;
import com.nl.bigweb.event.SaveFavoritesEvent;
import com.nl.bigweb.event.SaveHomeUrlTagsEvent;
import com.nl.bigweb.util.ToastUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AddToFavoritesActivity extends BaseActivity {


    @Bind(R.id.cancel_tv)
    TextView cancelTv;

    @Bind(R.id.title_et)
    EditText titleEt;
    @Bind(R.id.clean_iv)
    ImageView cleanIv;
    @Bind(R.id.url_tv)
    TextView urlTv;

    @Bind(R.id.favorites_layout)
    LinearLayout favoritesLayout;
    @Bind(R.id.shortcut_layout)
    LinearLayout shortcutLayout;

    /**
     * Holds a copy of the shared shortcut list, filled on a shortcut click only to compare its
     * size with the limit.
     */
    private ArrayList<HomeUrlTagBean> shortcutTags;

    /**
     * Written only by the async check handlers, so both read false until those handlers finish.
     */
    private boolean favoriteExists = false;
    private boolean shortcutExists = false;


    @Override
    public int getLayoutId() {
        return R.layout.activity_add_to_favorites;
    }

    @Override
    public void initViews() {
        // Registers before posting the checks, since this activity's own handlers must be
        // subscribed to receive them.
        EventBus.getDefault().register(this);
        if (getIntent() != null) {
            // A missing extra becomes empty text, so the check handlers then compare against an
            // empty url.
            titleEt.setText(getIntent().getStringExtra("title") == null ? "" : getIntent().getStringExtra("title"));
            urlTv.setText(getIntent().getStringExtra("url") == null ? "" : getIntent().getStringExtra("url"));
            // The checks run on a background thread, so favoriteExists and shortcutExists only
            // turn true once those handlers have run.
            EventBus.getDefault().post(new CheckFavoriteEvent());
            EventBus.getDefault().post(new CheckShortcutEvent());
        }
        shortcutTags = new ArrayList<>();

    }

    @Override
    protected void onDestroy() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard opened for the title field before the window goes away.
        imm.hideSoftInputFromWindow(titleEt.getWindowToken(), 0);

        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    // Remembers whether the current url is already among the favorites
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public synchronized void onMessageEvent(CheckFavoriteEvent event) {

        // Runs on an EventBus background thread and reads the url text there. Matching is exact
        // string equality, so a url that differs only by a trailing slash counts as new. A null
        // shared list leaves the flag false.
        if (MyApplication.favorites != null) {
            for (final FavoitesBean favoitesBean : MyApplication.favorites) {
                if (favoitesBean.getUrl().equals(urlTv.getText().toString())) {
                    favoriteExists = true;
                    break;
                }
            }
        }


    }

    // Remembers whether the current url is already a home page shortcut
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public synchronized void onMessageEvent(CheckShortcutEvent event) {

        if (MyApplication.homeUrlTags != null) {
            for (final HomeUrlTagBean homeUrlTagBean : MyApplication.homeUrlTags) {
                // Same exact match, against each tag's web url; the flag is only ever set here,
                // never reset.
                if (homeUrlTagBean.getWebUrl().equals(urlTv.getText().toString())) {
                    shortcutExists = true;
                    break;
                }
            }
        }

    }


    @OnClick({R.id.cancel_tv, R.id.clean_iv, R.id.favorites_layout, R.id.shortcut_layout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.cancel_tv:
                finish();
                break;
            case R.id.clean_iv:
                titleEt.setText("");
                break;
            case R.id.favorites_layout:
                if (MyApplication.favorites == null) {
                    MyApplication.favorites = new ArrayList<>();
                }
                // Blank or whitespace-only titles are refused with a toast, and the screen stays
                // open.
                if (titleEt.getText().toString().trim().equals("")) {
                    ToastUtils.showToast(getResources().getString(R.string.title_text));
                    return;
                }
                if (favoriteExists){
                    ToastUtils.showToast("This page has been bookmarked");
                } else {
                    FavoitesBean bean = new FavoitesBean(urlTv.getText().toString(),
                            titleEt.getText().toString(), 1);

                    // Inserted at index 0 so the newest favorite comes first; saving happens
                    // through the posted event, and the activity closes afterwards.
                    MyApplication.favorites.add(0, bean);
                    EventBus.getDefault().post(new SaveFavoritesEvent());
                    EventBus.getDefault().post(new RefreshCollectIconEvent());
                    ToastUtils.showToast(getResources().getString(R.string.done_text));
                    Connector.addCollect(this, urlTv.getText().toString(), titleEt.getText().toString());
                    finish();
                }
                break;
            case R.id.shortcut_layout:
                if (MyApplication.homeUrlTags == null) {
                    MyApplication.homeUrlTags = new ArrayList<>();
                }

                if (titleEt.getText().toString().trim().equals("")) {
                    ToastUtils.showToast(getResources().getString(R.string.title_text));
                    return;
                }

                shortcutTags.addAll(MyApplication.homeUrlTags);

                // On a first click shortcutTags equals the shared list, so 38 existing tags allow
                // adding a 39th, while 39 or more show the failure toast. This limit is checked
                // before the duplicate flag.
                if (shortcutTags.size()>=39){
                    ToastUtils.showToast(getResources().getString(R.string.failed_text));
                } else if (shortcutExists) {
                    ToastUtils.showToast("This page is already on the home page");
                } else {

                    // Added as a user tag at the end of the shared list, then persisted through
                    // the save event.
                    HomeUrlTagBean bean = new HomeUrlTagBean("", urlTv.getText().toString(), titleEt.getText().toString(), HomeUrlTagBean.URL_TAGS_USER);
                    MyApplication.homeUrlTags.add(bean);
                    EventBus.getDefault().post(new SaveHomeUrlTagsEvent());
                    EventBus.getDefault().post(new CheckShortcutEvent());
                    ToastUtils.showToast(getResources().getString(R.string.done_text));
                    finish();

                }

                break;
        }
    }
}
