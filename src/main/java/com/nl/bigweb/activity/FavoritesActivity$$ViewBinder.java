/*
 * Wires FavoritesActivity to its layout for ButterKnife. bind looks up four required views by id
 * and casts each into the activity's matching field. It gives the delete button and the cancel
 * text a debouncing click listener, and both forward to onViewClicked, which tells them apart by
 * view id. unbind clears the same four fields so the activity stops holding those views.
 */
package com.nl.bigweb.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.nl.bigweb.R;

public class FavoritesActivity$$ViewBinder<T extends FavoritesActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.recyclerview, "field 'recyclerview'");
    target.recyclerview = finder.castView(view, R.id.recyclerview, "field 'recyclerview'");
    // A layout without this id makes bind fail rather than leave the field null.
    view = finder.findRequiredView(source, R.id.delete_bt, "field 'deleteBt' and method 'onViewClicked'");
    target.deleteBt = finder.castView(view, R.id.delete_bt, "field 'deleteBt'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.cancel_tv, "field 'cancelTv' and method 'onViewClicked'");
    target.cancelTv = finder.castView(view, R.id.cancel_tv, "field 'cancelTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override public void unbind(T target) {
    target.title = null;
    target.recyclerview = null;
    target.deleteBt = null;
    target.cancelTv = null;
  }
}
