/*
 * Splits the shared home tag list into shown tags, drawn in a header above the recycler view, and
 * hidden tags, listed by the adapter. Add and remove events posted by those views move a tag
 * between the two lists, change its type, reposition it in the shared list and request a save. On
 * close the shared list is reordered to match the header before a final save.
 */
package com.nl.bigweb.activity;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import butterknife.Bind;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.nl.bigweb.MyApplication;
import com.nl.bigweb.R;
import com.nl.bigweb.adapter.AddToHomePageAdapter;
import com.nl.bigweb.bean.HomeUrlTagBean;
import com.nl.bigweb.event.HomePageEditDoneEvent;
import com.nl.bigweb.event.AddHomeTagEvent;
import com.nl.bigweb.event.RemoveHomeTagEvent;
import com.nl.bigweb.event.SaveHomeUrlTagsEvent;
import com.nl.bigweb.view.AddToTheHomePageHeaderView;
import com.nl.bigweb.view.TitleBar;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AddToTheHomePageActivity extends BaseActivity {


    @Bind(R.id.title)
    TitleBar title;

    @Bind(R.id.recyclerview)
    XRecyclerView recyclerview;

    private AddToTheHomePageHeaderView headerView;
    private AddToHomePageAdapter adapter;

    /**
     * Passed once to headerView.setList and adapter.setItems; the handlers later change the
     * header's list and hiddenItems in place and then redraw.
     */
    private ArrayList<HomeUrlTagBean> visibleItems = new ArrayList<>();
    private ArrayList<HomeUrlTagBean> hiddenItems = new ArrayList<>();


    @Override
    public int getLayoutId() {
        return R.layout.activity_add_to_the_home_page;
    }

    @Override
    public void initViews() {
        EventBus.getDefault().register(this);
        title.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        title.setTitle("Add to the home page");
        title.setDividerColor(ContextCompat.getColor(this, R.color.line_color));
        title.setLeftImageResource(R.drawable.ic_back_selected);
        title.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        headerView = new AddToTheHomePageHeaderView(this);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(manager);
        // Loading-more and pull-to-refresh are turned off, so the XRecyclerView only shows the
        // header and the fixed hidden list.
        recyclerview.setLoadingMoreEnabled(false);
        recyclerview.setPullRefreshEnabled(false);
        recyclerview.addHeaderView(headerView);
        adapter = new AddToHomePageAdapter(this);
        recyclerview.setAdapter(adapter);

        // With a null shared list, neither view is given a list.
        if (MyApplication.homeUrlTags != null) {
            // Tags of type 4 or 6 go to the list below, the rest to the header
            for (int i = 0; i < MyApplication.homeUrlTags.size(); i++) {
                if (MyApplication.homeUrlTags.get(i).getType() == HomeUrlTagBean.SYS_TAGS_REMOVE||MyApplication.homeUrlTags.get(i).getType() == HomeUrlTagBean.SYS_TAGS_UNSELECTE){
                    hiddenItems.add(MyApplication.homeUrlTags.get(i));
                } else {
                    visibleItems.add(MyApplication.homeUrlTags.get(i));
                }
            }
            headerView.setList(visibleItems);
            adapter.setItems(hiddenItems);
        }

    }

    @Override
    protected void onDestroy() {
        // Change and done events are posted on every close, whether or not anything was moved.
        // Drags reorder only the header's list, so the shared list takes that order first.
        if (MyApplication.homeUrlTags != null) {
            // removeAll then addAll at index 0 moves the header's tags to the front in header
            // order. For example, shared [A, B, C] with header [C, A] becomes [B] and then [C, A,
            // B].
            MyApplication.homeUrlTags.removeAll(headerView.getList());
            MyApplication.homeUrlTags.addAll(0, headerView.getList());
        }
        EventBus.getDefault().post(new SaveHomeUrlTagsEvent());
        EventBus.getDefault().post(new HomePageEditDoneEvent());
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public synchronized void onMessageEvent(AddHomeTagEvent event) {

        // A tag taken from the hidden list is marked selected, appended to the header and removed
        // from hiddenItems. The shared list then removes and re-adds it so it ends up last: [A, B,
        // C] with B added becomes [A, C, B].
        event.getTag().setType(HomeUrlTagBean.SYS_SELECTE_TAGS);
        headerView.getList().add(event.getTag());
        hiddenItems.remove(event.getTag());
        headerView.refresh();
        adapter.notifyDataSetChanged();
        EventBus.getDefault().post(new SaveHomeUrlTagsEvent());
        if (MyApplication.homeUrlTags != null) {

            MyApplication.homeUrlTags.remove(event.getTag());
            MyApplication.homeUrlTags.add(event.getTag());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public synchronized void onMessageEvent(RemoveHomeTagEvent event) {

        // A selected tag is demoted to the removed type and moved to the hidden list and to the
        // end of the shared list. A tag of any other type is dropped from the shared and header
        // lists and is not added to the hidden list.
        if (event.getTag().getType() == HomeUrlTagBean.SYS_SELECTE_TAGS) {
            event.getTag().setType(HomeUrlTagBean.SYS_TAGS_REMOVE);
            headerView.getList().remove(event.getTag());
            hiddenItems.add(event.getTag());
            if (MyApplication.homeUrlTags != null) {

                MyApplication.homeUrlTags.remove(event.getTag());
                MyApplication.homeUrlTags.add(event.getTag());
            }
        } else {
            if (MyApplication.homeUrlTags != null) {
                MyApplication.homeUrlTags.remove(event.getTag());
            }
            headerView.getList().remove(event.getTag());
        }

        headerView.refresh();
        adapter.notifyDataSetChanged();
        EventBus.getDefault().post(new SaveHomeUrlTagsEvent());
    }


}
