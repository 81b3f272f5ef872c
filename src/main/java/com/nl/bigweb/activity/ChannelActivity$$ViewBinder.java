/*
 * Binds ChannelActivity's title bar and list into its fields, looking each view up by id in the
 * given source and casting it. unbind clears both fields so the activity no longer holds the
 * views.
 */
package com.nl.bigweb.activity;

import butterknife.ButterKnife;

import com.nl.bigweb.R;

public class ChannelActivity$$ViewBinder<T extends ChannelActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.title = finder.castView(finder.findRequiredView(source, R.id.title, "field 'title'"), R.id.title, "field 'title'");
        target.recyclerview = finder.castView(finder.findRequiredView(source, R.id.recyclerview, "field 'recyclerview'"), R.id.recyclerview, "field 'recyclerview'");
    }

    @Override public void unbind(T target) {
        target.title = null;
        target.recyclerview = null;
    }
}
