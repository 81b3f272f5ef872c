/*
 * Shows browsing history grouped by day from the shared map MyApplication.historyByDate, and lets
 * the user open an entry, delete one, or clear today, the last two days or everything. The map's
 * entries are copied into two parallel lists, dates and groupedHistory, where the same index names
 * one key and its entries. The entry lists are the map's own list objects, so removing from one
 * changes the other. Each change posts HistoryChangedEvent, and the clear actions also post
 * RefreshHistoryEvent, which this activity handles itself to rebuild its lists and adapter.
 */
package com.nl.bigweb.activity;

import android.support.v4.content.ContextCompat;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import butterknife.Bind;

import com.nl.bigweb.MyApplication;
import com.nl.bigweb.R;
import com.nl.bigweb.adapter.HistoryAdapter;
import com.nl.bigweb.bean.HistoryBean;
import com.nl.bigweb.dialog.DialogUtils;
import com.nl.bigweb.event.HistoryChangedEvent;
import com.nl.bigweb.event.OpenLinkEvent;
import com.nl.bigweb.event.RefreshHistoryEvent;
import com.nl.bigweb.util.ToastUtils;
import com.nl.bigweb.view.PinnedHeaderExpandableListView;
import com.nl.bigweb.view.TitleBar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HistoryActivity extends BaseActivity {


    @Bind(R.id.explistview)
    PinnedHeaderExpandableListView explistview;
    @Bind(R.id.title)
    TitleBar title;

    /**
     * Parallel to dates: index i holds the entries stored under the map key dates.get(i).
     */
    private ArrayList<ArrayList<HistoryBean>> groupedHistory;
    private ArrayList<Long> dates;
    private HistoryAdapter adapter;


    @Override
    public int getLayoutId() {
        return R.layout.activity_history;
    }

    @Override
    public void initViews() {
        // Registered here so the RefreshHistoryEvent posted by the clear actions reaches this
        // activity; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        groupedHistory = new ArrayList<ArrayList<HistoryBean>>();
        dates = new ArrayList<Long>();
        // With no map yet, both lists stay empty and the list shows no groups.
        if (MyApplication.historyByDate != null) {
            for (Map.Entry<Long, ArrayList<HistoryBean>> entry : MyApplication.historyByDate.entrySet()) {
                dates.add(entry.getKey());
                groupedHistory.add(entry.getValue());
            }
        }

        title = findViewById(R.id.title);
        title.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        title.setTitle("History");
        title.setDividerColor(ContextCompat.getColor(this, R.color.line_color));
        title.setLeftImageResource(R.drawable.ic_back_selected);
        title.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        title.setActionTextColor(ContextCompat.getColor(this, R.color.base_color_27a2f8));
        title.addAction(new TitleBar.TextAction("Clear") {
            @Override
            public void onViewCreated(View view) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtils.showDeleteRangeDialog(HistoryActivity.this, new DialogUtils.IntCallback() {
                            @Override
                            public void onResult(int result) {
                                // Finds the start of today. The format keeps only weekday, day,
                                // month and year, so parsing the string back yields 00:00 of today
                                // in the default time zone; a time of 15:30 maps to that midnight.
                                // If parsing fails, the key stays 0.
                                Calendar calendar = Calendar.getInstance();
                                SimpleDateFormat outputFormat = new SimpleDateFormat("EEE','d MMM yyyy ", Locale.ENGLISH);
                                String todayStart = outputFormat.format(calendar.getTime());
                                Long todayStartMillis = 0L;
                                try {
                                    todayStartMillis = outputFormat.parse(todayStart).getTime();

                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                // The dialog's result picks the range: 1 removes today's group, 2
                                // removes today and the day before, and 3 clears all. Case 1 posts
                                // its events only if today's group existed and shows no toast,
                                // while cases 2 and 3 always post and toast.
                                switch (result) {
                                    case 1:
                                        if (MyApplication.historyByDate == null) return;
                                        if (MyApplication.historyByDate.containsKey(todayStartMillis)) {
                                            MyApplication.historyByDate.remove(todayStartMillis);
                                            EventBus.getDefault().post(new HistoryChangedEvent());
                                            EventBus.getDefault().post(new RefreshHistoryEvent());
                                        }
                                        break;
                                    case 2:
                                        if (MyApplication.historyByDate != null && MyApplication.historyByDate.containsKey(todayStartMillis)) {
                                            MyApplication.historyByDate.remove(todayStartMillis);
                                        }
                                        // the previous day starts one day (in ms) earlier
                                        if (MyApplication.historyByDate != null && MyApplication.historyByDate.containsKey(todayStartMillis - DateUtils.DAY_IN_MILLIS)) {
                                            MyApplication.historyByDate.remove(todayStartMillis - DateUtils.DAY_IN_MILLIS);
                                        }
                                        EventBus.getDefault().post(new HistoryChangedEvent());
                                        EventBus.getDefault().post(new RefreshHistoryEvent());
                                        ToastUtils.showToast(getResources().getString(R.string.done_text));
                                        break;
                                    case 3:
                                        // Creates the map if missing, ordered newest first:
                                        // compare returns o2.compareTo(o1), so keys 100 and 200
                                        // sort as 200, 100.
                                        if (MyApplication.historyByDate == null)
                                            MyApplication.historyByDate = new TreeMap<>(new Comparator<Long>() {
                                                public int compareDescending(Long o1, Long o2) {
                                                    return o2.compareTo(o1);
                                                }

                                                @Override
                                                public int compare(Long o1, Long o2) {
                                                    return compareDescending(o1, o2);
                                                }
                                            });
                                        MyApplication.historyByDate.clear();
                                        EventBus.getDefault().post(new HistoryChangedEvent());
                                        EventBus.getDefault().post(new RefreshHistoryEvent());
                                        ToastUtils.showToast(getResources().getString(R.string.done_text));
                                        break;
                                }


                            }
                        });
                    }
                });
            }
        });


        // Inflated without attaching, then handed to the list as its pinned header view.
        View headerView = getLayoutInflater().inflate(R.layout.history_group2, explistview, false);
        explistview.setHeaderView(headerView);


        // The adapter gets the same list objects as this activity, so later in-place changes to
        // them reach it through notifyDataSetChanged.
        adapter = new HistoryAdapter(groupedHistory, dates, getApplicationContext(), explistview);

        explistview.setAdapter(adapter);

        explistview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                // Opens the entry's URL by event and closes history; returning true marks the
                // click handled.
                EventBus.getDefault().post(new OpenLinkEvent(groupedHistory.get(groupPosition).get(childPosition).getUrl()));
                HistoryActivity.this.finish();
                return true;
            }
        });


        explistview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
                // The flat row position is converted to a packed group and child position so the
                // entry can be found in groupedHistory.
                long packedPosition = ((ExpandableListView) parent).getExpandableListPosition(position);
                final int groupPosition = ExpandableListView.getPackedPositionGroup(packedPosition);
                final int childPosition = ExpandableListView.getPackedPositionChild(packedPosition);
                // Only a child row asks to delete; a group header returns false, leaving the long
                // press unconsumed.
                if (ExpandableListView.getPackedPositionType(id) == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
                    DialogUtils.showConfirmDeleteDialog(HistoryActivity.this, new DialogUtils.BooleanCallback() {
                        @Override
                        public void onResult(boolean result) {
                            if (result) {
                                // Removing from the shared entry list also removes the entry from
                                // MyApplication.historyByDate. Only HistoryChangedEvent is posted,
                                // and the adapter is refreshed directly rather than rebuilt.
                                groupedHistory.get(groupPosition).remove(childPosition);
                                adapter.notifyDataSetChanged();
                                EventBus.getDefault().post(new HistoryChangedEvent());
                            }
                        }
                    });
                    return true;
                }
                return false;

            }
        });

        // Expands the groups up front so entries show without a tap; the count is taken once,
        // before expanding, while every group row is collapsed.
        int groupCount = explistview.getCount();
        for (int i = 0; i < groupCount; i++) {
            explistview.expandGroup(i);
        }

    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefreshHistoryEvent event) {

        // Rebuilds the parallel lists in place from the map; if the map is null, they keep their
        // previous contents.
        if (MyApplication.historyByDate != null) {
            dates.clear();
            groupedHistory.clear();
            for (Map.Entry<Long, ArrayList<HistoryBean>> entry : MyApplication.historyByDate.entrySet()) {
                dates.add(entry.getKey());
                groupedHistory.add(entry.getValue());
            }
        }
        // A new adapter is set over the rebuilt lists and its groups are expanded as in initViews.
        // With no rows the list is hidden, and it is shown again once rows return.
        adapter = new HistoryAdapter(groupedHistory, dates, getApplicationContext(), explistview);

        explistview.setAdapter(adapter);

        int groupCount = explistview.getCount();
        for (int i = 0; i < groupCount; i++) {
            explistview.expandGroup(i);
        }
        if(groupCount==0)explistview.setVisibility(View.GONE);
        else explistview.setVisibility(View.VISIBLE);
        adapter.notifyDataSetChanged();
    }
}
