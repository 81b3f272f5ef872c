/*
 * Expandable list that draws a copy of the current group's header pinned over its top edge. For
 * each position, the adapter decides whether that header is hidden, pinned or being pushed up by
 * the next group. Scroll callbacks and layout passes map the first visible row to a group/child
 * pair and pass it to updateHeader, which places the header and sets headerVisible; dispatchDraw
 * then paints it over the rows. Open/closed state lives in the adapter, and both group clicks and
 * taps on the pinned header flip it along with the list's own expansion. setAdapter needs an
 * adapter that also implements PinnedHeaderAdapter.
 */
package com.nl.bigweb.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

public class PinnedHeaderExpandableListView extends ExpandableListView implements
		AbsListView.OnScrollListener, ExpandableListView.OnGroupClickListener {

	/**
	 * 适配器
	 */
	private PinnedHeaderAdapter headerAdapter;
	/**
	 * 分组头标题
	 */
	private View headerView;
	/**
	 * 分组头是否可见
	 */
	private boolean headerVisible;
	/**
	 * 分组头普通、固定不同状态
	 */
	private int pinnedState = -1;
	/**
	 * 分组头宽度
	 */
	private int headerWidth;
	/**
	 * 分组头高度
	 */
	private int headerHeight;

	/**
	 * touch down x
	 */
    private float touchDownX;
    /**
     * touch down y
     */
    private float touchDownY;

	public PinnedHeaderExpandableListView(Context context) {
		super(context);
		init();
	}

	public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PinnedHeaderExpandableListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * 初始化默认参数
	 */
	private void init(){
	    //滑动监听
        this.setOnScrollListener(this);
        //分组打开监听
        this.setOnGroupClickListener(this);
	}

	/**
	 * 切换分组（开、关闭），并设置当前分组为选择项
	 */
	private void toggleGroup(){
	    //第一个可见项所在的分组
	    int pos = getFirstVisiblePosition();
	    // The flat position is packed as group plus child, so the group is found whether the first
	    // row is a group row or one of its children.
	    long packedPos = getExpandableListPosition(pos);
	    int group = getPackedPositionGroup(packedPos);
	    // Only state 1 counts as open here; any other value is treated as closed, so the group
	    // gets expanded.
	    if (headerAdapter.getGroupState(group) == 1) {
            //如果点击的时打开状态，则该收起
            collapseGroup(group);
            headerAdapter.setGroupState(group, 0);
        }else{
            //如果点击的是关闭状态，则该打开
            expandGroup(group);
            headerAdapter.setGroupState(group, 1);
        }
	    //当前组处于选中状态
	    setSelectedGroup(group);
	}

	/**
	 * 显示/不显示头/滚动头
	 *
	 * @param groupPos 当前分组
	 * @param childPos 当前子项，用于计算是否需要滚动
	 */
	public void updateHeader(int groupPos, int childPos) {
		if (headerView == null) {
			return;
		}
		// With no groups there is nothing to pin; the cast requires the adapter to also be an
		// ExpandableListAdapter.
		if (headerAdapter == null || ((ExpandableListAdapter) headerAdapter).getGroupCount() == 0) {
			return;
		}
		int state = headerAdapter.getPinnedState(groupPos, childPos);
		switch (state) {
			case 0: // 不显示
				headerVisible = false;
				break;
			case 1: // 固定在顶部
				// Pinned fully opaque at y 0; the header is laid out again only if it has moved,
				// so repeated scroll callbacks do no extra layout.
				headerAdapter.configureHeader(headerView, groupPos, childPos, 255);
				if (headerView.getTop() != 0) {
					headerView.layout(0, 0, headerWidth, headerHeight);
				}
				headerVisible = true;
				break;
			case 2: // 被下一组推上去
				// The header slides up by how far the first row's bottom is above the header
				// height and fades in proportion. For example, a 100 px header with bottom at 40
				// px gives y = -60 and alpha 255*40/100 = 102, while a bottom at or below 100
				// keeps it at y 0 with alpha 255.
				View firstView = getChildAt(0);//此时第一项应该未被遮挡
				int bottom = firstView.getBottom();
				int viewHeight = headerView.getHeight();
				int y;
				int alpha;
				if (bottom < viewHeight) {
					y = (bottom - viewHeight);
					alpha = 255 * (viewHeight + y) / viewHeight;
				} else {
					y = 0;
					alpha = 255;
				}
				headerAdapter.configureHeader(headerView, groupPos, childPos, alpha);
				if (headerView.getTop() != y) {
					headerView.layout(0, y, headerWidth, headerHeight + y);
				}
				headerVisible = true;
				break;
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (headerVisible) {
			// The header is not a real child, so it is drawn by hand after the rows to cover them.
			drawChild(canvas, headerView, getDrawingTime());
		}
	}

	/**
	 * 获取分组头，可通过此类获取文本、图像等，设置等不建议使用，应该通过Adapter控制
	 * @return 分组头
	 */
	public View getHeaderView(){
		return headerView;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		// The header is recomputed on every layout so that it follows expand and collapse changes
		// that cause no scroll; state -1 from the adapter leaves the header untouched.
		long packedPos = getExpandableListPosition(getFirstVisiblePosition());
		int group = getPackedPositionGroup(packedPos);
		int child = getPackedPositionChild(packedPos);
		int state = headerAdapter.getPinnedState(group, child);
		if (state != -1) {
			if (headerView != null && headerAdapter != null) {
				// On a change of state, the header is reset to the top before updateHeader may
				// shift it.
				if (state != pinnedState) {
					pinnedState = state;
					//如果是从隐藏到挂起，重新设置布局，确保父项占据第一项
					headerView.layout(0, 0, headerWidth, headerHeight);
				}
			}
			//避免“粘”在一起
			updateHeader(group, child);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		if (headerView != null) {
			// The header is not added as a child, so it is measured here with the list's own
			// specs. headerWidth and headerHeight then serve as its bounds for layout and touch
			// hit tests.
			measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
			headerWidth = headerView.getMeasuredWidth();
			headerHeight = headerView.getMeasuredHeight();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		long packedPos = getExpandableListPosition(firstVisibleItem);
		int groupPos = getPackedPositionGroup(packedPos);
		int childPos = getPackedPositionChild(packedPos);
		updateHeader(groupPos, childPos);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
	    // While the header is shown, a down inside its rectangle is consumed without reaching the
	    // list, so the rows beneath it are not pressed.
	    boolean consumed = true;
	    if(headerVisible){
	        float x , y ;
	        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = ev.getX();
                touchDownY = ev.getY();
                //在分组头区域down，认为点击在分组头上了
                if(touchDownX <= headerWidth && touchDownY <= headerHeight){
                    return consumed;
                }
                break;
            case MotionEvent.ACTION_UP:
                // An up toggles the group only if it lands inside the header and has moved no more
                // than the header's width and height from the down point; otherwise it falls
                // through to the list.
                x = ev.getX();
                y = ev.getY();
                /*
                 * 在分组头区域up，且控制在一定范围内
                 * 之所以添加控制，是因为分组头区域为一大块，在分组头区域点击进行切换，但是在分组内区域滑动时不进行切换
                 * 如果无控制，在分组头区域down，分组内区域up都能切换分组，用户体验不佳
                 */
                if(x <= headerWidth && y <= headerHeight
                    && Math.abs(x-touchDownX) <= headerWidth
                    && Math.abs(y-touchDownY) <= headerHeight){
                    //用于控制headerview不是android:visibility="gone"
                    if(headerView != null){
                        //点击头，则选择后，头切换时会有动态效果，切换到正好到头的区域才变换头
                        toggleGroup();
                    }
                    return consumed;
                }
                break;
            default:
                break;
            }
	    }
	    // Events outside the header, and all events while it is hidden, go to the normal list
	    // handling.
	    consumed = super.onTouchEvent(ev);
		return consumed;
	}

	/**
	 * Keeps the adapter state and the list's expansion in step. A group whose state is neither 0
	 * nor 1 is left unchanged, yet the click is still consumed.
	 */
	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		//如果当前组是关闭状态，则打开，否则，关闭
		if(headerAdapter.getGroupState(groupPosition) == 0){
			//更新适配器中的组显示状态
			headerAdapter.setGroupState(groupPosition, 1);
			//打开分组
			parent.expandGroup(groupPosition);
		}else if(headerAdapter.getGroupState(groupPosition) == 1){
			//更新适配器中的组显示状态
			headerAdapter.setGroupState(groupPosition, 0);
			//关闭分组
			parent.collapseGroup(groupPosition);
		}
		//不执行默认操作（展开族）
		return true;
	}

	@Override
	public void setAdapter(ExpandableListAdapter adapter) {
		super.setAdapter(adapter);
		// Throws ClassCastException unless the adapter implements PinnedHeaderAdapter; this cast
		// is the list's only reference to the pinning contract.
		this.headerAdapter = (PinnedHeaderAdapter) adapter;
	}

	/**
	 * 设置分组头
	 * @param view 分组头视图
	 */
	public void setHeaderView(View view) {
		headerView = view;
		// AbsListView params make the header fill the width and wrap its content height when
		// onMeasure measures it.
		headerView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.
				LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		if (headerView != null) {
			setFadingEdgeLength(0);
		}
		// requestLayout runs onMeasure and onLayout, which size the header and compute its first
		// pinned state.
		requestLayout();
	}

	/**
	 * getPinnedState drives updateHeader and onLayout. configureHeader is called on each update
	 * that shows the header, with alpha 255 when pinned and lower while the header is pushed up.
	 */
	public interface PinnedHeaderAdapter {

		/**
		 * 获取头（分组）状态：是否可以显示
		 *
		 * @param groupPosition 当前组
		 * @param childPosition 当前子项
		 * @return 0 不显示，1 固定显示，2 被推上去，-1 不处理
		 */
		int getPinnedState(int groupPosition, int childPosition);

		/**
		 * 配置头（分组）头，滑动时
		 *
		 * @param header   头视图
		 * @param groupPosition 分组数
		 * @param childPosition 子项
		 * @param alpha    透明度
		 */
		void configureHeader(View header, int groupPosition, int childPosition, int alpha);

		/**
		 * 获取组是打开（1）还是关闭（0）状态
		 * @param groupPosition 分组
		 * @return 分组状态
		 */
		int getGroupState(int groupPosition);

		/**
		 * 设置组打开（1）还是关闭（0）状态
		 * @param groupPosition 分组
		 * @param state 分组状态
		 */
		void setGroupState(int groupPosition , int state);
	}
}
