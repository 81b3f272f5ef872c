/*
 * Full-screen photo pager: initViews reads a list of image URLs and a start index from the
 * launching intent, feeds the URLs to BigImagePagerAdapter on the ViewPager, and keeps a position
 * counter in the TitleBar. The counter starts from the intent index, and a page-change listener
 * rewrites it on each selection; both read the same photoUrls list. The back icon finishes the
 * activity, and onDestroy removes the pager's child views before the base teardown.
 */
package com.nl.bigweb.download.activity;

import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Bind;

import com.nl.bigweb.R;
import com.nl.bigweb.activity.BaseActivity;
import com.nl.bigweb.download.adapter.BigImagePagerAdapter;
import com.nl.bigweb.view.TitleBar;

import java.util.ArrayList;

public class BigPhotoActivity extends BaseActivity {
    @Bind(R.id.viewpager)
    ViewPager viewpager;
    @Bind(R.id.title)
    TitleBar title;
    BigImagePagerAdapter adapter;
    //附带的参数
    private ArrayList<String> photoUrls = new ArrayList<>();


    @Override
    public int getLayoutId() {
        return R.layout.activity_big_photo;
    }

    @Override
    public void initViews() {
        photoUrls.addAll(getIntent().getStringArrayListExtra("urls"));
        // The start page defaults to 0 when the intent carries no index.
        int index = getIntent().getIntExtra("index", 0);
        if (photoUrls != null) {
            adapter = new BigImagePagerAdapter(photoUrls, this);
            viewpager.setAdapter(adapter);
            // index 为请求索引
            viewpager.setCurrentItem(index);
            title = findViewById(R.id.title);
            //设置背景色
            title.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
            // The counter is one-based: index 2 with five URLs shows 3/5.
            title.setTitle((index+1)+ "/" + photoUrls.size());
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
            viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int state) {

                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    if (photoUrls != null) {
                        // Keeps the counter in step with swipes; selecting position 0 of 5 shows
                        // 1/5.
                        title.setTitle((position + 1) + "/" + photoUrls.size());
                    }
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        if (viewpager!=null){
            viewpager.removeAllViews();
        }
        super.onDestroy();
    }
}
