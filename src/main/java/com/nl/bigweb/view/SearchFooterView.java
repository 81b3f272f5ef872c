/*
 * Footer for the search-history list. Its clear link empties the app-wide search list in place,
 * then broadcasts the change over EventBus.
 */
package com.nl.bigweb.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nl.bigweb.MyApplication;
import com.nl.bigweb.R;
import com.nl.bigweb.event.SearchHistoryChangedEvent;
import com.nl.bigweb.event.SaveSearchesEvent;
import com.nl.bigweb.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 搜索记录尾视图
 */
public class SearchFooterView extends LinearLayout {
    private TextView cleanView;

    public SearchFooterView(Context context) {
        super(context);
        // The layout is inflated with a null parent, given match-parent params, and added as this
        // view's only child.
        LinearLayout layout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.search_recycleview_foot_view, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(layoutParams);

        cleanView = layout.findViewById(R.id.clean_tv);
        cleanView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the shared list is null, the click does nothing. Otherwise the list is
                // cleared, a save event is posted first, then a history-changed event for views
                // that show the list, and a done toast confirms.
                if (MyApplication.searches != null) {
                    MyApplication.searches.clear();
                    // 通知搜索记录已清空
                    EventBus.getDefault().post(new SaveSearchesEvent());
                    EventBus.getDefault().post(new SearchHistoryChangedEvent());
                    ToastUtils.showToast(getResources().getString(R.string.done_text));
                }
            }
        });
        addView(layout);
    }

    /**
     * The XML constructors neither inflate the layout nor wire the clear link, so a footer built
     * this way has no children.
     */
    public SearchFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchFooterView(Context context, AttributeSet attrs,int defStyle) {
        super(context, attrs, defStyle);
    }
}
