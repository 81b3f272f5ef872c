/*
 * Fills AddToFavoritesActivity's six view fields from the inflated layout. Clicks on the cancel
 * text, the clear icon, the favorites row and the shortcut row all go to its single onViewClicked,
 * which tells them apart by view id. The title field and the url text are bound without listeners.
 * unbind nulls all six fields but leaves the listeners on the views.
 */
package com.nl.bigweb.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.nl.bigweb.R;

/**
 * Generated code from Butter Knife. Do not modify!
 */
public class AddToFavoritesActivity$$ViewBinder<T extends AddToFavoritesActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.cancel_tv, "field 'cancelTv' and method 'onViewClicked'");
    target.cancelTv = finder.castView(view, R.id.cancel_tv, "field 'cancelTv'");
    // Butter Knife's debouncing listener ignores further clicks on bound views until the current
    // one has been handled, so a fast double tap on a row reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.title_et, "field 'titleEt'");
    target.titleEt = finder.castView(view, R.id.title_et, "field 'titleEt'");
    view = finder.findRequiredView(source, R.id.clean_iv, "field 'cleanIv' and method 'onViewClicked'");
    target.cleanIv = finder.castView(view, R.id.clean_iv, "field 'cleanIv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.url_tv, "field 'urlTv'");
    target.urlTv = finder.castView(view, R.id.url_tv, "field 'urlTv'");
    // The description names both the field and the method, so a missing id reports both bindings
    // in its error.
    view = finder.findRequiredView(source, R.id.favorites_layout, "field 'favoritesLayout' and method 'onViewClicked'");
    target.favoritesLayout = finder.castView(view, R.id.favorites_layout, "field 'favoritesLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.shortcut_layout, "field 'shortcutLayout' and method 'onViewClicked'");
    target.shortcutLayout = finder.castView(view, R.id.shortcut_layout, "field 'shortcutLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.cancelTv = null;
    target.titleEt = null;
    target.cleanIv = null;
    target.urlTv = null;
    target.favoritesLayout = null;
    target.shortcutLayout = null;
  }
}
