/*
 * Fills AddToTheHomePageActivity's title bar and recycler view fields from the inflated layout;
 * neither gets a listener here, and unbind nulls both.
 */
package com.nl.bigweb.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.nl.bigweb.R;

/**
 * Generated code from Butter Knife. Do not modify!
 */
public class AddToTheHomePageActivity$$ViewBinder<T extends AddToTheHomePageActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    // The recycler view must exist in the layout, or binding fails with the field name in its
    // error.
    view = finder.findRequiredView(source, R.id.recyclerview, "field 'recyclerview'");
    target.recyclerview = finder.castView(view, R.id.recyclerview, "field 'recyclerview'");
  }

  @Override
  public void unbind(T target) {
    target.title = null;
    target.recyclerview = null;
  }
}
