/*
 * Binds the big-photo screen's views to its fields: bind looks up the required pager and title
 * views in the given source and casts them into the target activity, and unbind clears both fields
 * so the activity stops holding them.
 */
package com.nl.bigweb.download.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.nl.bigweb.R;
import com.nl.bigweb.view.TitleBar;

public class BigPhotoActivity$$ViewBinder<T extends BigPhotoActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.viewpager, "field 'viewpager'");
    target.viewpager = finder.castView(view, R.id.viewpager, "field 'viewpager'");
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
  }

  @Override
  public void unbind(T target) {
    target.viewpager = null;
    target.title = null;
  }
}
