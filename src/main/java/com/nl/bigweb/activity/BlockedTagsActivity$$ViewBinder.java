/*
 * Connects BlockedTagsActivity's title and recyclerview fields to the layout views with the ids
 * title and recyclerview, and clears both fields on unbind.
 */
package com.nl.bigweb.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.nl.bigweb.R;
import com.nl.bigweb.view.TitleBar;

public class BlockedTagsActivity$$ViewBinder<T extends BlockedTagsActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails when the id is absent and names the field in its message;
        // castView then checks the view's type.
        view = (View) finder.findRequiredView(source, R.id.title, "field 'title'");
        target.title = (TitleBar) finder.castView(view, R.id.title, "field 'title'");
        view = (View) finder.findRequiredView(source, R.id.recyclerview, "field 'recyclerview'");
        target.recyclerview = (XRecyclerView) finder.castView(view, R.id.recyclerview, "field 'recyclerview'");
    }

    @Override
    public void unbind(T target) {
        // After unbind both fields are null, so the activity must not use them after
        // ButterKnife.unbind.
        target.title = null;
        target.recyclerview = null;
    }
}
