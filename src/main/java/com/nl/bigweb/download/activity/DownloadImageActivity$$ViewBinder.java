/*
 * Connects DownloadImageActivity to its inflated layout. bind looks up five views by resource id
 * and stores each in the matching activity field. It gives the check icon and the delete button
 * click listeners that both call onViewClicked, which tells them apart by view id. unbind clears
 * the same five fields.
 */
package com.nl.bigweb.download.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.nl.bigweb.R;

public class DownloadImageActivity$$ViewBinder<T extends DownloadImageActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is absent, so every id listed
    // here must exist in the activity's layout.
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.recyclerview, "field 'recyclerview'");
    target.recyclerview = finder.castView(view, R.id.recyclerview, "field 'recyclerview'");
    view = finder.findRequiredView(source, R.id.check_iv, "field 'checkIv' and method 'onViewClicked'");
    target.checkIv = finder.castView(view, R.id.check_iv, "field 'checkIv'");
    // Both listeners pass the clicked view straight to onViewClicked, so a new clickable view
    // added here also needs its own case in that method's switch.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.delete_bt, "field 'deleteBt' and method 'onViewClicked'");
    target.deleteBt = finder.castView(view, R.id.delete_bt, "field 'deleteBt'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.delete_layout, "field 'deleteLayout'");
    target.deleteLayout = finder.castView(view, R.id.delete_layout, "field 'deleteLayout'");
  }

  /**
   * Nulling the fields drops the activity's references to the views once unbinding happens.
   */
  @Override public void unbind(T target) {
    target.title = null;
    target.recyclerview = null;
    target.checkIv = null;
    target.deleteBt = null;
    target.deleteLayout = null;
  }
}
