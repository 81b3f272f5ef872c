/*
 * Wires FeedbackActivity to its layout for ButterKnife. bind finds four required views by id and
 * casts each into the activity's field. The send button gets a debouncing click listener that
 * forwards to onViewClicked. unbind sets the same four fields back to null.
 */
package com.nl.bigweb.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.nl.bigweb.R;

public class FeedbackActivity$$ViewBinder<T extends FeedbackActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.content_et, "field 'contentEt'");
    target.contentEt = finder.castView(view, R.id.content_et, "field 'contentEt'");
    view = finder.findRequiredView(source, R.id.send_bt, "field 'sendBt' and method 'onViewClicked'");
    target.sendBt = finder.castView(view, R.id.send_bt, "field 'sendBt'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The character counter, whose text the activity rewrites after each edit.
    view = finder.findRequiredView(source, R.id.number_of_words_tv, "field 'numberOfWordsTv'");
    target.numberOfWordsTv = finder.castView(view, R.id.number_of_words_tv, "field 'numberOfWordsTv'");
  }

  @Override public void unbind(T target) {
    target.title = null;
    target.contentEt = null;
    target.sendBt = null;
    target.numberOfWordsTv = null;
  }
}
