/*
 * Shows ClazzifyList.InfoBean channels in a vertical list that the user reorders by long-press
 * dragging. A separate TextView holds the title of one more bean that is not in the list.
 * DragTouchListener reports the long press, which starts an ItemTouchHelper drag and a short
 * vibration. The helper's callback then moves entries one step at a time inside adapter.getItems()
 * as the finger passes rows. setList fills the adapter, getList returns the current order and
 * refresh redraws it.
 */
package com.nl.bigweb.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Vibrator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nl.bigweb.R;
import com.nl.bigweb.bean.ClazzifyList;
import com.nl.bigweb.dragrecyclerview.DragChannelAdapter;
import com.nl.bigweb.dragrecyclerview.DragTouchListener;
import com.nl.bigweb.dragrecyclerview.SwipeRecyclerView2;

import java.util.Collections;
import java.util.List;

public class ChannelHeaderView extends LinearLayout {
    private ItemTouchHelper itemTouchHelper;
    private Context context;
    private LinearLayout rootView;
    private SwipeRecyclerView2 recyclerView;
    private DragChannelAdapter adapter;
    private TextView tagText;

    public ChannelHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ChannelHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    /**
     * Only this constructor inflates channel_header_view, sets context and builds the list.
     */
    public ChannelHeaderView(Context context) {
        super(context);
        this.context = context;

        // No parent is given here, so the MATCH_PARENT params below are what addView applies.
        rootView = (LinearLayout) LayoutInflater.from(getContext())
                .inflate(R.layout.channel_header_view, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        rootView.setLayoutParams(lp);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        // tag_tv shows the title given to setUnDraggableInfo, outside the reorderable list.
        tagText = rootView.findViewById(R.id.tag_tv);
        initRecyclerView();
        addView(rootView);
    }

    private void initRecyclerView() {
        // A vertical LinearLayoutManager, so getMovementFlags below allows only up and down drags.
        LinearLayoutManager llm = new LinearLayoutManager(context);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);
        adapter = new DragChannelAdapter(context);
        recyclerView.setAdapter(adapter);
        // Clicks are ignored; a long press hands the row to itemTouchHelper, which is built
        // further down before any touch can arrive.
        recyclerView.addOnItemTouchListener(new DragTouchListener(recyclerView) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder vh) {
                itemTouchHelper.startDrag(vh);
                // A 70 ms pulse marks the start of a drag; vibrating requires the VIBRATE
                // permission.
                Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(70);
            }
        });
        itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            //拖拽的标志设置
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // recyclerView is only given the linear manager above, so this grid branch is not
                // taken and UP|DOWN is returned, with 0 swipe flags.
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
                // Moving from 3 to 0 in [A,B,C,D] swaps (3,2), (2,1) and (1,0), giving [D,A,B,C]
                // with the others kept in order.
                if (srcPosition < targetPosition) {
                    for (int i = srcPosition; i < targetPosition; i++) {
                        Collections.swap(adapter.getItems(), i, i + 1);
                    }
                } else {
                    for (int i = srcPosition; i > targetPosition; i--) {
                        Collections.swap(adapter.getItems(), i, i - 1);
                    }
                }
                // Notifying only the move keeps the dragged view bound while the helper goes on
                // tracking it.
                adapter.notifyItemMoved(srcPosition, targetPosition);
                return true;
            }

            @Override
            public boolean isLongPressDragEnabled() {
                // Turning off the helper's long-press detection leaves startDrag in the touch
                // listener as the only way to begin a drag.
                return false;
            }

            // No swipe flags are set, so nothing is swiped here.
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
                // Transparent undoes the LTGRAY applied on selection.
                viewHolder.itemView.setBackgroundColor(Color.TRANSPARENT);
            }
        });
        // Attached after the callback exists; this connects drag handling to the list.
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    /**
     * Needed after the list from getList is edited directly, since such edits send no notice of
     * their own.
     */
    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns the adapter's items, the same list onMove reorders.
     */
    public List<ClazzifyList.InfoBean> getList() {
        return adapter.getItems();
    }

    public void setList(List<ClazzifyList.InfoBean> list) {
        adapter.setItems(list);
    }

    /**
     * Sets only the label text; the bean is not added to the adapter, so it cannot be dragged.
     */
    public void setUnDraggableInfo (ClazzifyList.InfoBean bean){
            tagText.setText(bean.getTitle());
    }

}
