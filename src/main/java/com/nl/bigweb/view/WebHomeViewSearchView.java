/*
 * A home-page search bar that inflates its own layout as a single child and switches between a
 * title row and an edit row. Clicking the title opens the edit row with an empty, focused field
 * and the soft keyboard. Cancel, or pressing Enter or Search, closes the edit row again. A
 * non-blank query goes out through EventBus as an OpenSearchInputEvent followed by a
 * SearchFinishedEvent, and the refresh icon posts a ReloadHomeDataEvent. Each constructor stores
 * the context and then calls initView, and getters and setters expose the inner widgets to
 * callers.
 */
package com.nl.bigweb.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nl.bigweb.R;
import com.nl.bigweb.event.ReloadHomeDataEvent;
import com.nl.bigweb.event.SearchFinishedEvent;
import com.nl.bigweb.event.OpenSearchInputEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Search bar for the home page that toggles between a title row (titleLayout) and an edit row
 * (editLayout). Each handler shows one row and hides the other.
 */
public class WebHomeViewSearchView extends LinearLayout {
    public WebHomeViewSearchView(Context context) {
        super(context);
        // The context is stored before initView runs because initView reads this field to inflate
        // the layout and to fetch the input method service.
        this.context = context;
        initView();
    }

    public WebHomeViewSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public WebHomeViewSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    void initView() {
        // Inflating with a null parent drops the layout parameters declared on the XML root, so
        // full-size parameters are set by hand before the view is added at the end of initView.
        rootView = LayoutInflater.from(context).inflate(R.layout.web_home_title_search_view, null);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        rootView.setLayoutParams(lp);

        // One input method manager is fetched here and shared by the title, cancel and key
        // handlers to show and hide the keyboard.
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        editLayout = rootView.findViewById(R.id.compile_layout);
        cancelTv = rootView.findViewById(R.id.cancel_tv);
        cleanTextIv = rootView.findViewById(R.id.clean_text_iv);
        urlSearchLayout = rootView.findViewById(R.id.url_search_layout);
        addCollectBt = rootView.findViewById(R.id.add_collect_bt);
        refreshIv = rootView.findViewById(R.id.refresh_iv);
        title = rootView.findViewById(R.id.title);
        titleLayout = rootView.findViewById(R.id.un_compile_layout);
        refreshIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refresh only posts the event; the rows and the field here stay as they are.
                EventBus.getDefault().post(new ReloadHomeDataEvent());
            }
        });

        //标题点击
        title.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The edit row is made visible before requestFocus, since a view that is GONE
                // cannot take focus, and showSoftInput needs the field focused to open the
                // keyboard.
                titleLayout.setVisibility(GONE);
                editLayout.setVisibility(VISIBLE);
                urlSearchLayout.requestFocus();
                // Clearing on open means each search starts from an empty field, even if text was
                // left over from an earlier edit.
                urlSearchLayout.setText("");
                inputMethodManager.showSoftInput(urlSearchLayout, 0);
            }
        });
        //取消按钮点击
        cancelTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                titleLayout.setVisibility(VISIBLE);
                editLayout.setVisibility(GONE);
                // Cancel leaves any typed text in place; it is cleared the next time the title is
                // clicked.
                inputMethodManager.hideSoftInputFromWindow(urlSearchLayout.getWindowToken(), 0);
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
                // For Enter and Search, returning true consumes
                // them so no newline reaches the field. Other keys return false and go on to the
                // EditText.
                if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_SEARCH) {
                    inputMethodManager.hideSoftInputFromWindow(urlSearchLayout.getWindowToken(), 0);
                    // Trimming makes whitespace-only input count as empty, so typing three spaces
                    // and pressing Enter only returns to the title row and posts nothing, while a
                    // query with surrounding spaces is posted untrimmed.
                    if (urlSearchLayout.getText().toString().trim().equals("")) {
                        titleLayout.setVisibility(VISIBLE);
                        editLayout.setVisibility(GONE);
                        return true;
                    }
                    titleLayout.setVisibility(VISIBLE);
                    editLayout.setVisibility(GONE);
                    // The text is read into OpenSearchInputEvent before the field is cleared.
                    // SearchFinishedEvent is posted only after both steps.
                    EventBus.getDefault().post(new OpenSearchInputEvent(urlSearchLayout.getText().toString()));
                    urlSearchLayout.setText("");
                    EventBus.getDefault().post(new SearchFinishedEvent());


                    return true;
                }
                return false;
            }
        });
        // The inflated layout becomes the only child of this LinearLayout, and none of the widgets
        // set up above are on screen until this call.
        addView(rootView);
    }

    public void showTitleMode() {
        // Returns to the title row without hiding the keyboard or clearing the field, unlike the
        // cancel handler.
        titleLayout.setVisibility(VISIBLE);
        editLayout.setVisibility(GONE);
    }

    public Button getAddCollectBt() {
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

    public void setAddCollectBt(Button addCollectBt) {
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

    public void setRefreshIv(ImageView refreshIv) {
        this.refreshIv = refreshIv;
    }

    public void setRootView(View rootView) {
        // Setters change only the field: listeners attached in initView stay on the original
        // widgets, while handlers that read a field at event time, such as those using
        // urlSearchLayout, see the new value from then on.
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
    private LinearLayout editLayout;
    private TextView cancelTv;
    private ImageView cleanTextIv;
    private EditText urlSearchLayout;
    private Button addCollectBt;
    private ImageView refreshIv;
    private TextView title;
    private LinearLayout titleLayout;


    int mode = 0;
    private Context context;
}
