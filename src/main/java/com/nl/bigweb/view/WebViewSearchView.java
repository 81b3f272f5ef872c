/*
 * A title bar that inflates its own layout and switches between a title row and an edit row.
 * Clicking the title posts a TitleClickEvent and opens the edit row. Cancel, or pressing Enter or
 * Search, closes the edit row, and a non-blank entry is posted as an OpenTypedUrlEvent. The
 * collect and refresh icons only post FavoriteCurrentPageEvent and RefreshEvent. The one- and
 * two-argument constructors chain to the three-argument one, which does all setup, and getters and
 * setters expose the inner widgets, including a loading progress bar.
 */
package com.nl.bigweb.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nl.bigweb.R;
import com.nl.bigweb.event.OpenTypedUrlEvent;
import com.nl.bigweb.event.TitleClickEvent;
import com.nl.bigweb.event.FavoriteCurrentPageEvent;
import com.nl.bigweb.event.RefreshEvent;

import org.greenrobot.eventbus.EventBus;

public class WebViewSearchView extends LinearLayout {
    /**
     * This constructor inflates the layout and wires the listeners; the others come here.
     */
    public WebViewSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The context is kept in a field, though the setup below uses the constructor argument
        // directly.
        this.context = context;
        // Inflating with a null parent discards the XML root's layout parameters, so MATCH_PARENT
        // on both axes is applied explicitly before addView at the end.
        rootView = LayoutInflater.from(context).inflate(R.layout.web_title_view, null);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        rootView.setLayoutParams(lp);

        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The progress bar gets no listener here; it is only reachable through
        // getLoaderProgressBar and setLoaderProgressBar.
        loaderProgressBar = rootView.findViewById(R.id.loader_progress_bar);
        editLayout = rootView.findViewById(R.id.compile_layout);
        cancelTv = rootView.findViewById(R.id.cancel_tv);
        cleanTextIv = rootView.findViewById(R.id.clean_text_iv);
        urlSearchLayout = rootView.findViewById(R.id.url_search_layout);
        addCollectBt = rootView.findViewById(R.id.add_collect_bt);
        refreshIv = rootView.findViewById(R.id.refresh_iv);
        title = rootView.findViewById(R.id.title);
        titleLayout = rootView.findViewById(R.id.un_compile_layout);
        addCollectBt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The collect button only posts FavoriteCurrentPageEvent and changes nothing in this view.
                EventBus.getDefault().post(new FavoriteCurrentPageEvent());
            }
        });
        refreshIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new RefreshEvent());
            }
        });
        title.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event is posted before the rows swap, and this handler neither focuses the
                // field, clears it, nor opens the keyboard, so any earlier text is still there.
                EventBus.getDefault().post(new TitleClickEvent());
                titleLayout.setVisibility(GONE);
                editLayout.setVisibility(VISIBLE);
            }
        });
        //取消按钮点击
        cancelTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only swaps the rows; the field text and the keyboard are left as they
                // are.
                titleLayout.setVisibility(VISIBLE);
                editLayout.setVisibility(GONE);
            }
        });
        //清理文本按钮点击
        cleanTextIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                urlSearchLayout.setText("");
            }
        });
        //输入框回车键或搜索键
        urlSearchLayout.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Consuming Enter and Search keeps a newline
                // out of the field, and other keys pass through.
                if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_SEARCH) {
                    // The key's release is consumed too, so one press posts once.
                    if (event.getAction() != KeyEvent.ACTION_DOWN) {
                        return true;
                    }
                    inputMethodManager.hideSoftInputFromWindow(urlSearchLayout.getWindowToken(), 0);
                    // Whitespace-only input counts as empty, so two spaces plus Enter closes the
                    // edit row and posts nothing, while an entry with surrounding spaces is posted
                    // untrimmed.
                    if (urlSearchLayout.getText().toString().trim().equals("")) {
                        titleLayout.setVisibility(VISIBLE);
                        editLayout.setVisibility(GONE);
                        return true;
                    }
                    titleLayout.setVisibility(VISIBLE);
                    editLayout.setVisibility(GONE);
                    // The text stays in the field after OpenTypedUrlEvent is posted, so it shows again the
                    // next time edit mode opens.
                    EventBus.getDefault().post(new OpenTypedUrlEvent(urlSearchLayout.getText().toString()));
                    return true;
                }
                return false;
            }
        });
        // The inflated widgets are not part of this view until this call, so everything above only
        // prepares them.
        addView(rootView);
    }

    public void showTitleMode() {
        // Closes the edit row without hiding the keyboard or touching the field text.
        titleLayout.setVisibility(VISIBLE);
        editLayout.setVisibility(GONE);
    }

    public WebViewSearchView(Context context) {
        // Passing null attributes, and then a zero style attribute, lets both short constructors
        // reuse the full setup in the three-argument constructor.
        this(context, null);
    }

    public WebViewSearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageView getAddCollectBt() {
        return addCollectBt;
    }

    public TextView getCancelTv() {
        return cancelTv;
    }

    public ImageView getCleanTextIv() {
        return cleanTextIv;
    }

    public LinearLayout getEditLayout() {
        return editLayout;
    }

    public ProgressBar getLoaderProgressBar() {
        return loaderProgressBar;
    }

    public ImageView getRefreshIv() {
        return refreshIv;
    }

    @Override
    public View getRootView() {
        // Overrides View.getRootView to return the inflated layout held in rootView rather than
        // the topmost view of the window.
        return rootView;
    }

    public TextView getTitle() {
        return title;
    }

    public EditText getUrlSearchLayout() {
        return urlSearchLayout;
    }

    public void setAddCollectBt(ImageView addCollectBt) {
        this.addCollectBt = addCollectBt;
    }

    public void setCancelTv(TextView cancelTv) {
        this.cancelTv = cancelTv;
    }

    public void setCleanTextIv(ImageView cleanTextIv) {
        this.cleanTextIv = cleanTextIv;
    }

    public void setEditLayout(LinearLayout editLayout) {
        this.editLayout = editLayout;
    }

    public void setLoaderProgressBar(ProgressBar loaderProgressBar) {
        this.loaderProgressBar = loaderProgressBar;
    }

    public void setRefreshIv(ImageView refreshIv) {
        this.refreshIv = refreshIv;
    }

    public void setRootView(View rootView) {
        // Setters change only the field: listeners attached in the constructor stay on the
        // original widgets, while handlers that read a field at event time, such as those using
        // urlSearchLayout or titleLayout, see the new value from then on.
        this.rootView = rootView;
    }

    public void setTitle(TextView title) {
        this.title = title;
    }

    public void setUrlSearchLayout(EditText urlSearchLayout) {
        this.urlSearchLayout = urlSearchLayout;
    }

    private View rootView;
    private InputMethodManager inputMethodManager;
    private ImageView addCollectBt;
    private ImageView refreshIv;
    private TextView title;
    private LinearLayout editLayout;
    private LinearLayout titleLayout;
    private TextView cancelTv;
    private ImageView cleanTextIv;
    private EditText urlSearchLayout;
    private ProgressBar loaderProgressBar;

    int mode = 0;
    private Context context;
}
