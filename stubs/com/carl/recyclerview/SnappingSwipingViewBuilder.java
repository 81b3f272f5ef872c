// Stand-in for SnappingSwipingViewBuilder (com.carl.recyclerview): builds a horizontal RecyclerView whose items snap into place.
package com.carl.recyclerview;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

public class SnappingSwipingViewBuilder {
    /**
     * The library's snap methods: items stop centred, or wherever the scroll ends.
     */
    private static final int SNAP_CENTER = 2;
    private static final int SNAP_NONE = 3;

    private final RecyclerView recyclerView;
    private final DisplayMetrics displayMetrics;
    private int snapMethod = SNAP_CENTER;
    private int headTailMargin;
    private int marginLeft;
    private int marginTop;
    private int marginRight;
    private int marginBottom;

    public SnappingSwipingViewBuilder(Context context) {
        displayMetrics = context.getResources().getDisplayMetrics();
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    }

    public SnappingSwipingViewBuilder setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
        return this;
    }

    /**
     * Extra space before the first item and after the last one.
     */
    public SnappingSwipingViewBuilder setHeadTailExtraMarginDp(float marginDp) {
        headTailMargin = px(marginDp);
        return this;
    }

    /**
     * Space around every item.
     */
    public SnappingSwipingViewBuilder setItemMarginDp(float left, float top, float right, float bottom) {
        marginLeft = px(left);
        marginTop = px(top);
        marginRight = px(right);
        marginBottom = px(bottom);
        return this;
    }

    /**
     * 2 (centre, the default): a fling ends with the nearest item centred; 3: no snapping. The
     * library's start and end alignments (0 and 1) are not supported.
     */
    public SnappingSwipingViewBuilder setSnapMethod(int snapMethod) {
        if (snapMethod != SNAP_CENTER && snapMethod != SNAP_NONE) {
            throw new IllegalArgumentException("unsupported snap method " + snapMethod);
        }
        this.snapMethod = snapMethod;
        return this;
    }

    public RecyclerView build() {
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                outRect.set(marginLeft, marginTop, marginRight, marginBottom);
                if (position == 0) {
                    outRect.left += headTailMargin;
                }
                if (position == state.getItemCount() - 1) {
                    outRect.right += headTailMargin;
                }
            }
        });
        if (snapMethod == SNAP_CENTER) {
            new LinearSnapHelper().attachToRecyclerView(recyclerView);
        }
        return recyclerView;
    }

    private int px(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
    }
}
