/*
 * Pages a home menu: each page of a banner-style pager holds one group of HomeUrlTagBean entries
 * in a four-column grid. bindRealView inflates or reuses a page view. FunctionMenuItemHolder.bind
 * then builds a new FunctionMenuGridAdapter for that group and sets its click handling. A tap on
 * an entry of type 5 opens AddToTheHomePageActivity; any other entry posts an OpenLinkEvent with
 * its web URL.
 */
package com.nl.bigweb.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.valroren.banner.RecyclePagerAdapter;
import com.nl.bigweb.R;
import com.nl.bigweb.activity.AddToTheHomePageActivity;
import com.nl.bigweb.activity.BaseActivity;
import com.nl.bigweb.bean.HomeUrlTagBean;
import com.nl.bigweb.event.OpenLinkEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能菜单视图适配器
 */

public class FunctionMenuAdapter  extends RecyclePagerAdapter {
    private Context context;
    /**
     * One inner list per page; getRealCount returns the number of pages.
     */
    private ArrayList<List<HomeUrlTagBean>> groups;

    public FunctionMenuAdapter(Context context, ArrayList<List<HomeUrlTagBean>> groups) {
        this.context = context;
        this.groups = groups;
    }

    public void setGroups(ArrayList<List<HomeUrlTagBean>> groups){
        this.groups = groups;
        notifyDataSetChanged();
    }

    @Override
    public View bindRealView(int position, View view, ViewGroup viewGroup) {
        FunctionMenuItemHolder holder;
        // The holder is stored as the view's tag, so a reused page view skips inflation and the
        // view lookup.
        if(view == null){
            view = LayoutInflater.from(context).inflate(R.layout.function_menu_item, viewGroup, false);
            holder = new FunctionMenuItemHolder();
            holder.recyclerView = view.findViewById(R.id.recyclerview);
            view.setTag(holder);
        }else{
            holder = (FunctionMenuItemHolder)view.getTag();
        }
        // bind creates a new grid adapter and listener on every call, even for a reused view.
        holder.bind(context, groups.get(position));
        holder.adapter.notifyDataSetChanged();
        return view;
    }

    @Override
    public int getRealCount() { return groups.size(); }

    class FunctionMenuItemHolder {

        XRecyclerView recyclerView;
        FunctionMenuGridAdapter adapter;

        public FunctionMenuItemHolder()  {

        }

        public void bind(Context context, final List<HomeUrlTagBean> items){
            this.adapter = new FunctionMenuGridAdapter(context, items);
            // Four columns, so a group of 8 entries fills two rows.
            GridLayoutManager layout = new GridLayoutManager(context, 4);
            recyclerView.setLayoutManager(layout);
            // Load-more and pull-to-refresh are both turned off, which leaves a fixed grid.
            recyclerView.setLoadingMoreEnabled(false);
            recyclerView.setPullRefreshEnabled(false);
            recyclerView.setAdapter(adapter);

            adapter.setOnItemClickListener(new ListenerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // XRecyclerView counts its header, so positions are shifted by one
                    if(items.get(position-1).getType() == 5){
                        // The outer adapter's context is used, not the one passed to bind.
                        BaseActivity.launchActivity(FunctionMenuAdapter.this.context, AddToTheHomePageActivity.class);
                    }else{
                        //广播通知
                        EventBus.getDefault().post(new OpenLinkEvent(items.get(position-1).getWebUrl()));
                     }
                }
            });

            adapter.notifyDataSetChanged();
        }
    }
}
