/*
 * Shows HomeUrlTagBean items in a four-column grid that the user reorders by long-press dragging.
 * DragTouchListener reports the long press, which starts an ItemTouchHelper drag and a short
 * vibration. As the finger passes each slot, the helper's callback swaps entries in the list from
 * getList and tells the adapter about the move. setList fills the adapter, getList hands the
 * current order back, and refresh redraws it.
 */
package com.nl.bigweb.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Vibrator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.nl.bigweb.R;
import com.nl.bigweb.bean.HomeUrlTagBean;
import com.nl.bigweb.dragrecyclerview.DragAdapter;
import com.nl.bigweb.dragrecyclerview.DragTouchListener;
import com.nl.bigweb.dragrecyclerview.SwipeRecyclerView;

import java.util.Collections;
import java.util.List;

public class AddToTheHomePageHeaderView extends LinearLayout {
    private ItemTouchHelper itemTouchHelper;
    private Context context;
    private SwipeRecyclerView recyclerView;
    private DragAdapter adapter;
    private LinearLayout rootView;

    public AddToTheHomePageHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AddToTheHomePageHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    /**
     * Only this constructor inflates the layout, sets context and builds the list.
     */
    public AddToTheHomePageHeaderView(Context context) {
        super(context);
        this.context = context;

        // Inflated without a parent, so the params set below are the ones that take effect when
        // addView attaches it.
        rootView = (LinearLayout) LayoutInflater.from(getContext())
                .inflate(R.layout.add_to_the_home_page_header_view, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        rootView.setLayoutParams(lp);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        initRecyclerView();
        addView(rootView);
    }

    private void initRecyclerView() {
        // With a GridLayoutManager, getMovementFlags below allows drags in all four directions.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        adapter = new DragAdapter(context);
        recyclerView.setAdapter(adapter);
        // A plain click does nothing; only a long press starts a drag.
        recyclerView.addOnItemTouchListener(new DragTouchListener(recyclerView) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder vh) {
                // itemTouchHelper is assigned later in this method, which finishes before any
                // touch can reach this listener.
                itemTouchHelper.startDrag(vh);
                Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(70);
            }
        });
        itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            //拖拽的标志设置
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Grid items may move in any direction, linear ones only up and down; the second
                // argument 0 turns swiping off.
                if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                    return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN
                            | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
                }
                return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
            }

            //当手指拖动item时会不断回调这个方法,通过这个方法的回调实现拖动排序
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder srcViewHolder,
                                  RecyclerView.ViewHolder targetViewHolder) {
                int srcPosition = srcViewHolder.getAdapterPosition();
                int targetPosition = targetViewHolder.getAdapterPosition();
                // Adjacent swaps shift every item between the two positions by one and keep their
                // order: moving position 1 to 4 in [A,B,C,D,E] gives [A,C,D,E,B].
                if (srcPosition < targetPosition) {
                    for (int i = srcPosition; i < targetPosition; i++) {
                        Collections.swap(getList(), i, i + 1);
                    }
                } else {
                    for (int i = srcPosition; i > targetPosition; i--) {
                        Collections.swap(getList(), i, i - 1);
                    }
                }
                // A move notice rather than a full refresh lets the helper keep tracking the
                // dragged view.
                adapter.notifyItemMoved(srcPosition, targetPosition);
                return true;
            }

            @Override
            public boolean isLongPressDragEnabled() {
                // False keeps the helper's own long-press detection off, so drags start only
                // through startDrag in the touch listener.
                return false;
            }

            // The swipe flags are 0, so no swipe reaches this method.
            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            }

            //长按选中Item的时候开始调用，重写此方法可以实现选中时候的一些动画逻辑
            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                //拖拽和滑动item会改变原来item背景颜色
                if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                    //状态改变，使当前选中的item改变背景颜色
                    viewHolder.itemView.setBackgroundColor(Color.LTGRAY);
                }
                super.onSelectedChanged(viewHolder, actionState);
            }

            //手指松开的时候还原背景，或者侧滑删除后也需要还原
            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                // Transparent removes the LTGRAY set while the item was selected.
                viewHolder.itemView.setBackgroundColor(Color.TRANSPARENT);
            }
        });
        // Attaching hooks the helper into the list's touch handling and drawing; until then, drags
        // do nothing.
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    /**
     * Redraws every item, which is needed after the list from getList is changed outside a drag.
     */
    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns adapter.getItems(), the same list onMove swaps entries in.
     */
    public List<HomeUrlTagBean> getList() {
        return adapter.getItems();
    }

    public void setList(List<HomeUrlTagBean> list) {
        adapter.setItems(list);
    }

}
