/*
 * Pages through a list of fragments with matching titles, and setFragments swaps the whole set at
 * once.
 */
package com.nl.bigweb.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

public class MainPagerAdapter extends FragmentPagerAdapter {
    FragmentManager fragmentManager;
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public MainPagerAdapter(FragmentManager fm) {
        super(fm);
        fragmentManager = fm;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and re-create every page on notifyDataSetChanged,
        // which setFragments relies on.
        return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    public void setFragments(List<Fragment> newFragments, List<String> newTitles) {
        if (fragments != null) {
            // The old fragments are removed and the removal is executed at once. Because getItemId
            // is the position, an old fragment still attached would otherwise be shown in place of
            // the new one at that index.
            FragmentTransaction ft = fragmentManager.beginTransaction();
            for (Fragment f : fragments) {
                ft.remove(f);
            }
            ft.commit();
            fragmentManager.executePendingTransactions();
        }
        fragments.clear();
        titles.clear();
        fragments.addAll(newFragments);
        titles.addAll(newTitles);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The modulo keeps the index in range when there are fewer titles than pages; an empty
        // title list throws ArithmeticException.
        return titles.get(position % titles.size());
    }
}
