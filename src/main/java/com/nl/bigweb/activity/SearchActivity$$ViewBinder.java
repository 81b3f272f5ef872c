/*
 * Wires SearchActivity's layout into its fields: bind looks up each required view by id in the
 * source, casts it into the matching field of the target, and gives the cancel view a debounced
 * listener that calls onViewClicked. unbind nulls the same three fields.
 */
package com.nl.bigweb.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.ButterKnife.Finder;
import butterknife.internal.DebouncingOnClickListener;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.nl.bigweb.R;

public class SearchActivity$$ViewBinder<T extends SearchActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.url_search_layout, "field 'urlSearchLayout'");
    target.urlSearchLayout = finder.castView(view, R.id.url_search_layout, "field 'urlSearchLayout'");
    view = finder.findRequiredView(source, R.id.cancel_tv, "field 'cancelTv' and method 'onViewClicked'");
    target.cancelTv = finder.castView(view, R.id.cancel_tv, "field 'cancelTv'");
    // The listener goes on the cancel view found just above; view is reassigned only afterwards,
    // for the recycler view lookup.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onViewClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.recyclerview, "field 'recyclerview'");
    target.recyclerview = finder.castView(view, R.id.recyclerview, "field 'recyclerview'");
  }

  @Override public void unbind(T target) {
    target.urlSearchLayout = null;
    target.cancelTv = null;
    target.recyclerview = null;
  }
}
