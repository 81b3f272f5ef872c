/*
 * Supplies a PagerAdapter with one page for each image URL string in the given list.
 * instantiateItem inflates big_image_item, has Glide load that position's entry into its
 * ImageView, adds the page to the container and returns the view itself as the page's key.
 * destroyItem removes that same view, and isViewFromObject matches a page to its key by identity.
 */
package com.nl.bigweb.download.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.nl.bigweb.R;

import java.util.ArrayList;

public class BigImagePagerAdapter extends PagerAdapter {
    private ArrayList<String> imageUrls = new ArrayList<>();
    private Context context;

    public BigImagePagerAdapter(ArrayList<String> urls, Context context) {
        // The caller's list object is stored as given, so getCount reads its size each time it is
        // asked.
        this.imageUrls = urls;
        this.context = context;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        View view = LayoutInflater.from(context).inflate(R.layout.big_image_item, null);
        ImageView imageView = view.findViewById(R.id.img_iv);
        // override(480, 800) makes Glide decode the image at 480 by 800 pixels rather than at the
        // view's measured size.
        Glide.with(context).load(imageUrls.get(position)).override(480, 800).into(imageView);
        view.setLayoutParams(params);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // 移除页面
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }
}
