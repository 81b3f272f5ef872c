/*
 * Looks up each of ADBlockActivty's four bound views in the inflated layout and casts it into the
 * matching field. It attaches debounced click listeners to the switch icon and the clean text, and
 * both listeners call the same onViewClicked; unbind nulls the fields again.
 */
package com.nl.bigweb.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.nl.bigweb.R;

/**
 * Generated code from Butter Knife. Do not modify!
 */
public class ADBlockActivty$$ViewBinder<T extends ADBlockActivty> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description when the id is absent from the layout, so
    // a renamed id breaks binding at startup rather than leaving a null field.
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.on_off_iv, "field 'onOffIv' and method 'onViewClicked'");
    target.onOffIv = finder.castView(view, R.id.on_off_iv, "field 'onOffIv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.clean_tv, "field 'cleanTv' and method 'onViewClicked'");
    target.cleanTv = finder.castView(view, R.id.clean_tv, "field 'cleanTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.total_tv, "field 'totalTv'");
    target.totalTv = finder.castView(view, R.id.total_tv, "field 'totalTv'");
  }

  @Override
  public void unbind(T target) {
    target.title = null;
    target.onOffIv = null;
    target.cleanTv = null;
    target.totalTv = null;
  }
}
