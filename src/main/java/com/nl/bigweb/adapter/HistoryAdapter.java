/*
 * Feeds an expandable list of history entries grouped by day, where groupDates holds one timestamp
 * per group and childList holds that group's entries at the same index. Both lists must therefore
 * stay the same length and order. Group rows and the pinned header both label a group "Today",
 * "Yesterday" or a short weekday-day-month string by comparing its timestamp with local midnight
 * of the day the adapter was built. The pinned-header list view calls getPinnedState and
 * getGroupState to decide how to draw the floating header, and configureHeader to fill its text.
 * States passed to setGroupState override the list's own expansion flag.
 */
package com.nl.bigweb.adapter;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.nl.bigweb.R;
import com.nl.bigweb.bean.HistoryBean;
import com.nl.bigweb.view.PinnedHeaderExpandableListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Expandable list view adapter
 */
public class HistoryAdapter extends BaseExpandableListAdapter implements PinnedHeaderExpandableListView.PinnedHeaderAdapter {
    /**
     * Entries per group, indexed in step with groupDates; a group index past either list's end
     * throws.
     */
    private ArrayList<ArrayList<HistoryBean>> childList;
    /**
     * One epoch-millisecond timestamp per group, used only to build the group label.
     */
    private ArrayList<Long> groupDates;
    private Context context;
    private PinnedHeaderExpandableListView listView;
    /**
     * Header states keyed by group position; a position with no entry falls back to the list's
     * expansion state.
     */
    private SparseIntArray groupStates = new SparseIntArray();
    private SimpleDateFormat fullDateFormat;
    private SimpleDateFormat monthDayFormat;
    /**
     * Fixed when the adapter is built, so an adapter still alive after midnight keeps labelling
     * groups against the day it was created.
     */
    private String todayKey;
    private LayoutInflater inflater;

    public HistoryAdapter(ArrayList<ArrayList<HistoryBean>> childList, ArrayList<Long> groupDates, Context context,
                          PinnedHeaderExpandableListView listView) {
        this.groupDates = groupDates;
        this.childList = childList;
        this.context = context;
        this.listView = listView;
        inflater = LayoutInflater.from(this.context);
        Calendar calendar = Calendar.getInstance();
        // The pattern has no time fields, so parsing todayKey back with it gives local midnight of
        // that day.
        fullDateFormat = new SimpleDateFormat("EEE','d MMM yyyy ", Locale.ENGLISH);
        todayKey = fullDateFormat.format(calendar.getTime());
        // Used for groups that are neither today nor yesterday; unlike fullDateFormat it omits the
        // year.
        monthDayFormat = new SimpleDateFormat("EEE','d MMM ", Locale.ENGLISH);
    }

    private View createChildView() {
        return inflater.inflate(R.layout.history_child, null);
    }

    private View createGroupView() {
        return inflater.inflate(R.layout.history_group, null);
    }

    @Override
    public int getGroupState(int groupPosition) {
        // A group whose state was never set reports whether the list shows it open.
        return groupStates.indexOfKey(groupPosition) >= 0 ? groupStates.get(groupPosition) : listView.isGroupExpanded(groupPosition) ? 1 : 0;
    }

    // 2: last child, header is pushed up; 0: collapsed group, header hidden; 1: header visible
    @Override
    public int getPinnedState(int groupPosition, int childPosition) {
        // Example for a group with 3 children: child 2 gives 2, and the group row (-1) of a
        // collapsed group gives 0. The expanded group row and children 0 and 1 give 1. An empty
        // group has childCount - 1 == -1, so its group row gets 2 before the collapsed test is
        // reached.
        int childCount = getChildrenCount(groupPosition);
        if (childPosition == (childCount - 1)) {
            return 2;
        } else if (childPosition == -1 && !listView.isGroupExpanded(groupPosition)) {
            return 0;
        } else {
            return 1;
        }
    }


    @Override
    public void configureHeader(View header, int groupPosition, int childPosition,
                                int alpha) {
        // The header view must contain a groupto TextView, the same id the group row layout uses.
        TextView groupText = header.findViewById(R.id.groupto);

        Long todayTimestamp = 0L;
        try {
            // If parsing fails, todayTimestamp stays 0, so no group matches "Today" and the day
            // difference is measured from the epoch.
            todayTimestamp = fullDateFormat.parse(todayKey).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // An exact millisecond match, so only a group stamped at today's midnight reads "Today".
        if (groupDates.get(groupPosition).longValue() == todayTimestamp.longValue()) {
            groupText.setText("Today");
        } else if (Math.round((todayTimestamp - groupDates.get(groupPosition)) / (1000.0 * 60 * 60 * 24)) == 1) {
            groupText.setText("Yesterday");
        } else {
            groupText.setText(monthDayFormat.format(new Date(groupDates.get(groupPosition))));
        }
    }

    @Override
    public void setGroupState(int groupPosition, int state) {
        // Overrides the list's expansion flag for this group in later getGroupState calls.
        groupStates.put(groupPosition, state);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childList.get(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Every child and group reports id 0; hasStableIds returns false, so these ids carry no
        // identity.
        return 0;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        // Reuses a recycled row when the list offers one; otherwise inflates a fresh one.
        if (convertView == null) {
            convertView = createChildView();
        }

        TextView childText = convertView.findViewById(R.id.childto);
        TextView urlText = convertView.findViewById(R.id.url_tv);

        // If the group list or the entry is null, the texts are left untouched, so a recycled row
        // keeps the previous entry's title and URL.
        if(childList.get(groupPosition)!=null&&childList.get(groupPosition).get(childPosition)!=null) {
            urlText.setText(childList.get(groupPosition).get(childPosition).getUrl());
            childText.setText(childList.get(groupPosition).get(childPosition).getTitle());
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // -1 stands for "no group" in the pinned-header callbacks and is answered with zero
        // children instead of an index error.
        if (groupPosition == -1) {
            return 0;
        }
        return childList.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        // The same -1 guard as getChildrenCount, answered with null.
        if (groupPosition == -1) {
            return null;
        }
        return groupDates.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groupDates.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = createGroupView();
        }

        TextView groupText = convertView.findViewById(R.id.groupto);

        // Same labelling as configureHeader, so the row and the pinned header agree; a change to
        // one must be made to the other.
        Long todayTimestamp = 0L;
        try {
            todayTimestamp = fullDateFormat.parse(todayKey).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (groupDates.get(groupPosition).longValue() == todayTimestamp.longValue()) {
            groupText.setText("Today");
        } else if (Math.round((todayTimestamp - groupDates.get(groupPosition)) / (1000.0 * 60 * 60 * 24)) == 1) {
            groupText.setText("Yesterday");
        } else {
            groupText.setText(monthDayFormat.format(new Date(groupDates.get(groupPosition))));
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }
}
