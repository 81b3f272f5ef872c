/*
 * Binds DownloadingFragment's single field, mRecyclerView, to the recyclerview id in source and
 * clears it on unbind; no click handling is attached.
 */
package com.nl.bigweb.download.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.nl.bigweb.R;

/**
 * T covers DownloadingFragment and its subclasses. The field has package access, so this class in
 * the same package assigns it directly.
 */
public class DownloadingFragment$$ViewBinder<T extends com.nl.bigweb.download.fragment.DownloadingFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // This throws if the layout lacks recyclerview. unbind only nulls the field and leaves the
    // view untouched.
    view = finder.findRequiredView(source, R.id.recyclerview, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recyclerview, "field 'mRecyclerView'");
  }

  @Override
  public void unbind(T target) {
    target.mRecyclerView = null;
  }
}
