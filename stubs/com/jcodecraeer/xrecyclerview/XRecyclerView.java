// Stand-in for XRecyclerView (com.jcodecraeer:xrecyclerview): a RecyclerView with header views, a footer, pull-to-refresh and load-more.
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.util.ArrayList;

/**
 * The adapter given to setAdapter is wrapped. Position 0 of the wrapper is always the refresh
 * header (zero height unless pulled or refreshing), then come the header views, then the given
 * adapter's items, then the footer while loading more is enabled. Item holders therefore report
 * layout and adapter positions one (plus the header count) above their index in the given adapter,
 * while that adapter's onBindViewHolder and getItemViewType get its own indexes.
 */
public class XRecyclerView extends RecyclerView {
    private static final int TYPE_REFRESH_HEADER = 10000;
    private static final int TYPE_FOOTER = 10001;
    private static final int TYPE_HEADER_FIRST = 10002;

    private FrameLayout refreshHeader;
    private int refreshHeight;
    private final ArrayList<View> headerViews = new ArrayList<>();
    private View footView;
    /**
     * The default footer's spinner, shown only while loading more (the footer has no height
     * otherwise). A view from setFootView is left as it is.
     */
    private ProgressBar footSpinner;
    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    private boolean refreshing;
    private boolean loadingMore;
    private boolean noMore;
    private LoadingListener loadingListener;
    private WrapAdapter wrapAdapter;
    private Adapter innerAdapter;
    private float lastY;
    /**
     * How far the refresh header is pulled open, in pixels.
     */
    private float pulled;

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    public XRecyclerView(Context context) {
        super(context);
        init(context);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        refreshHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
        // The library's refresh header also shows an arrow and status text as it is pulled; here
        // it is only a centred spinner.
        refreshHeader = new FrameLayout(context);
        refreshHeader.addView(new ProgressBar(context), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        refreshHeader.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        // After setNoMore(true) the library's footer shows a no-more text; this default footer
        // only shows or hides its spinner, so it stays empty then.
        footSpinner = new ProgressBar(context);
        footSpinner.setVisibility(GONE);
        FrameLayout foot = new FrameLayout(context);
        foot.addView(footSpinner, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        footView = foot;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
        if (wrapAdapter != null) {
            wrapAdapter.notifyDataSetChanged();
        }
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    public void addHeaderView(View view) {
        headerViews.add(view);
        if (wrapAdapter != null) {
            wrapAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Replaces the default footer. It is the last row while loading more is enabled.
     */
    public void setFootView(View view) {
        footView = view;
        footSpinner = null;
        if (wrapAdapter != null) {
            wrapAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Closes the refresh header, and allows loading more again.
     */
    public void refreshComplete() {
        refreshing = false;
        setRefreshHeaderHeight(0);
        setNoMore(false);
    }

    public void loadMoreComplete() {
        loadingMore = false;
        if (footSpinner != null) {
            footSpinner.setVisibility(GONE);
        }
    }

    /**
     * While true, scrolling to the end calls no onLoadMore.
     */
    public void setNoMore(boolean noMore) {
        this.noMore = noMore;
        loadMoreComplete();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (innerAdapter != null) {
            innerAdapter.unregisterAdapterDataObserver(dataObserver);
        }
        innerAdapter = adapter;
        innerAdapter.registerAdapterDataObserver(dataObserver);
        wrapAdapter = new WrapAdapter();
        super.setAdapter(wrapAdapter);
    }

    /**
     * A GridLayoutManager gives the refresh header, the header views and the footer a full row.
     */
    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        if (layout instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) layout;
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return wrapAdapter != null && wrapAdapter.innerPosition(position) < 0 ? grid.getSpanCount() : 1;
                }
            });
        }
    }

    /**
     * When scrolling stops with the last item (or the footer) on screen, onLoadMore is called once;
     * loadMoreComplete or setNoMore allow the next call.
     */
    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Only a LinearLayoutManager, or its subclass GridLayoutManager, can trigger loading more
        // here; the library also finds the last visible item of a StaggeredGridLayoutManager,
        // which here never calls onLoadMore.
        if (state != SCROLL_STATE_IDLE || loadingListener == null || !loadingMoreEnabled || loadingMore
                || noMore || refreshing || wrapAdapter == null || !(getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
        int lastItem = headerViews.size() + innerAdapter.getItemCount();
        if (layoutManager.getChildCount() > 0 && layoutManager.findLastVisibleItemPosition() >= lastItem) {
            loadingMore = true;
            if (footSpinner != null) {
                footSpinner.setVisibility(VISIBLE);
            }
            loadingListener.onLoadMore();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastY = ev.getRawY();
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Pulling down at the top opens the refresh header; letting go past its full height starts a
     * refresh (onRefresh), otherwise the header closes again.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (pullRefreshEnabled && loadingListener != null && !refreshing) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    float deltaY = ev.getRawY() - lastY;
                    lastY = ev.getRawY();
                    // At the top the refresh header is attached and not scrolled away.
                    boolean atTop = refreshHeader.getParent() != null && refreshHeader.getTop() >= 0;
                    if (atTop && (deltaY > 0 || pulled > 0)) {
                        boolean wasOpen = pulled >= 1;
                        pulled = Math.max(0, pulled + deltaY / 3);
                        setRefreshHeaderHeight((int) pulled);
                        if (wasOpen) {
                            return false;
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (pulled >= refreshHeight) {
                        refreshing = true;
                        setRefreshHeaderHeight(refreshHeight);
                        loadingListener.onRefresh();
                    } else if (pulled > 0) {
                        setRefreshHeaderHeight(0);
                    }
                    pulled = 0;
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }

    private void setRefreshHeaderHeight(int height) {
        ViewGroup.LayoutParams params = refreshHeader.getLayoutParams();
        params.height = height;
        refreshHeader.setLayoutParams(params);
    }

    /**
     * Passes the given adapter's changes on at the wrapper's positions.
     */
    private final AdapterDataObserver dataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            wrapAdapter.notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            wrapAdapter.notifyItemRangeChanged(positionStart + 1 + headerViews.size(), itemCount);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            wrapAdapter.notifyItemRangeInserted(positionStart + 1 + headerViews.size(), itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            wrapAdapter.notifyItemRangeRemoved(positionStart + 1 + headerViews.size(), itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            wrapAdapter.notifyItemMoved(fromPosition + 1 + headerViews.size(), toPosition + 1 + headerViews.size());
        }
    };

    private class WrapAdapter extends Adapter<ViewHolder> {

        /**
         * The given adapter's index for a wrapper position, or -1 for the refresh header, a header
         * view or the footer.
         */
        int innerPosition(int position) {
            int inner = position - 1 - headerViews.size();
            return inner >= 0 && inner < innerAdapter.getItemCount() ? inner : -1;
        }

        @Override
        public int getItemCount() {
            return 1 + headerViews.size() + innerAdapter.getItemCount() + (loadingMoreEnabled ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_REFRESH_HEADER;
            }
            if (position <= headerViews.size()) {
                return TYPE_HEADER_FIRST + position - 1;
            }
            int inner = innerPosition(position);
            return inner >= 0 ? innerAdapter.getItemViewType(inner) : TYPE_FOOTER;
        }

        @Override
        @SuppressWarnings("unchecked")
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            if (viewType == TYPE_REFRESH_HEADER) {
                view = refreshHeader;
            } else if (viewType == TYPE_FOOTER) {
                view = footView;
            } else if (viewType >= TYPE_HEADER_FIRST && viewType < TYPE_HEADER_FIRST + headerViews.size()) {
                view = headerViews.get(viewType - TYPE_HEADER_FIRST);
            } else {
                return innerAdapter.onCreateViewHolder(parent, viewType);
            }
            if (view.getLayoutParams() == null) {
                view.setLayoutParams(new RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            return new ViewHolder(view) {
            };
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(ViewHolder holder, int position) {
            int inner = innerPosition(position);
            if (inner >= 0) {
                innerAdapter.onBindViewHolder(holder, inner);
            }
        }
    }
}
