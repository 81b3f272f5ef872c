/*
 * Pager adapter that shows a few real items as a long repeating run of pages and reuses views.
 * Destroyed pages go into a small pool and are handed back as the convert view when a new page is
 * created. Subclasses bind content only by real index, through bindRealView.
 */
package com.valroren.banner;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;

public abstract class RecyclePagerAdapter extends PagerAdapter {

    private final int virtualCount = 200;
    protected LinkedList<View> recycledViews = new LinkedList<View>();
    protected int maxRecycled = 2;

    private View pollRecycled() {
        // Takes the most recently pooled view, or returns null when the pool is empty so
        // bindRealView gets nothing to reuse.
        return recycledViews.size() > 0 ? recycledViews.removeLast() : null;
    }

    public int toRealPosition(int position) {
        return getRealCount() == 0 ? 0 : position % getRealCount();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        return bindRealView(toRealPosition(position), convertView, parent);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final View view = getView(position, pollRecycled(), container);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        if (recycledViews.size() < maxRecycled) {
            recycledViews.add(view);
        }
    }

    public abstract View bindRealView(int position, View convertView, ViewGroup parent);

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    // Repeats the real items across about 200 virtual pages so paging appears endless.
    @Override
    public int getCount() {
        // With 3 real items this is 3 * (200 / 3) = 198 pages, a whole number of cycles, so
        // virtual page 197 maps to real item 2. Fewer than 2 items are not repeated.
        return getRealCount() < 2 ? getRealCount() : getRealCount() * (virtualCount / getRealCount());
    }

    public abstract int getRealCount();
}
