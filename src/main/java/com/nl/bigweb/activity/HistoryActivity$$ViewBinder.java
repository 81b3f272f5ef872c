/*
 * Wires HistoryActivity to its layout for ButterKnife: bind finds the required expandable list and
 * title views by id and casts them into the activity's fields, and unbind sets both back to null.
 */
package com.nl.bigweb.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.nl.bigweb.R;

public class HistoryActivity$$ViewBinder<T extends HistoryActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.explistview, "field 'explistview'");
    target.explistview = finder.castView(view, R.id.explistview, "field 'explistview'");
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
  }

  @Override public void unbind(T target) {
    target.explistview = null;
    target.title = null;
  }
}
