/*
 * Binds the downloads screen's views: bind finds the required title bar, tab strip and pager in
 * the source, in that order, and casts each into the matching field of the target activity. unbind
 * sets all three back to null.
 */
package com.nl.bigweb.download.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.nl.bigweb.R;
import com.nl.bigweb.view.TitleBar;

public class DownloadActivity$$ViewBinder<T extends DownloadActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.tab_fragment_title, "field 'tabFragmentTitle'");
    target.tabFragmentTitle = finder.castView(view, R.id.tab_fragment_title, "field 'tabFragmentTitle'");
    view = finder.findRequiredView(source, R.id.viewpager, "field 'viewpager'");
    target.viewpager = finder.castView(view, R.id.viewpager, "field 'viewpager'");
  }

  /**
   * Clearing the fields drops the target's references to the bound views.
   */
  @Override
  public void unbind(T target) {
    target.title = null;
    target.tabFragmentTitle = null;
    target.viewpager = null;
  }
}
