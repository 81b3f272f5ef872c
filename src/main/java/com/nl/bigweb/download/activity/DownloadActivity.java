/*
 * Downloads screen with two tabs: initViews styles the title bar, builds an in-progress fragment
 * and a finished fragment, and pairs each with a tab label in two parallel lists. Those lists go
 * to FragmentAdapter, which needs them in the same order. The tab strip is then tied to the pager
 * so tabs and swipes stay in step. The back icon finishes the activity.
 */
package com.nl.bigweb.download.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Bind;

import com.nl.bigweb.R;
import com.nl.bigweb.activity.BaseActivity;
import com.nl.bigweb.download.adapter.FragmentAdapter;
import com.nl.bigweb.download.fragment.DownloadedFragment;
import com.nl.bigweb.download.fragment.DownloadingFragment;
import com.nl.bigweb.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class DownloadActivity extends BaseActivity {
    @Bind(R.id.title)
    TitleBar title;
    @Bind(R.id.tab_fragment_title)
    TabLayout tabFragmentTitle;
    @Bind(R.id.viewpager)
    ViewPager viewpager;
    //tab列表页
    private List<String> titles;
    //内容列表页
    private List<Fragment> fragments;
    private FragmentPagerAdapter pagerAdapter;
    private DownloadingFragment downloadingFragment;
    private DownloadedFragment downloadedFragment;

    @Override
    public int getLayoutId() {
        return R.layout.activity_download;
    }

    @Override
    public void initViews() {
        //设置背景色
        title.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        title.setTitle("Downloads");
        //设置底部分割线颜色
        title.setDividerColor(ContextCompat.getColor(this, R.color.line_color));
        //设置左侧图标
        title.setLeftImageResource(R.drawable.ic_back_selected);
        //设置左侧图标的点击事件
        title.setLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        downloadingFragment = new DownloadingFragment();
        downloadedFragment=new DownloadedFragment();
        // Both lists start null, so they are created here; the fragment at each index pairs with
        // the label at the same index.
        if (fragments == null) {
            fragments = new ArrayList<>();
        }

        if (titles == null) {
            titles = new ArrayList<>();
        }
        tabFragmentTitle.setTabMode(TabLayout.MODE_FIXED);

        fragments.add(downloadingFragment);
        titles.add("Downloading");
        // titles.get(0) is the label just added, so the tab text matches fragment 0.
        tabFragmentTitle.addTab(tabFragmentTitle.newTab().setText(titles.get(0)));

        fragments.add(downloadedFragment);
        titles.add("Downloaded");
        tabFragmentTitle.addTab(tabFragmentTitle.newTab().setText(titles.get(1)));
        pagerAdapter = new FragmentAdapter(getSupportFragmentManager(), fragments, titles);
        viewpager.setAdapter(pagerAdapter);
        // A limit of 2 covers both pages, so neither fragment's view is torn down when the other
        // tab is shown.
        viewpager.setOffscreenPageLimit(2);
        // setupWithViewPager rebuilds the tab strip from the adapter's getPageTitle values, so the
        // labels shown come from titles.
        tabFragmentTitle.setupWithViewPager(viewpager);
        viewpager.setCurrentItem(0);
    }
}
