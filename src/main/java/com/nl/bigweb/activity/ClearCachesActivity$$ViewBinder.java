/*
 * Wires ClearCachesActivity's title bar, four checkbox images and clear button to their fields by
 * id. Each of the five clickable views gets a debouncing listener that forwards to the single
 * onViewClicked method, which tells them apart by view id. unbind clears all six fields.
 */
package com.nl.bigweb.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.nl.bigweb.R;

public class ClearCachesActivity$$ViewBinder<T extends ClearCachesActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
        target.title = finder.castView(finder.findRequiredView(source, R.id.title, "field 'title'"), R.id.title, "field 'title'");
        // One local view is reused for each lookup. findRequiredView reports its description
        // string if the id is missing; the same view is then cast into the field and given its
        // listener.
        View view;
        view = finder.findRequiredView(source, R.id.input_history_iv, "field 'inputHistoryIv' and method 'onViewClicked'");
        target.inputHistoryIv = finder.castView(view, R.id.input_history_iv, "field 'inputHistoryIv'");
        // DebouncingOnClickListener passes the clicked view on, so onViewClicked can switch on its
        // id; the next four views follow the same pattern.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(android.view.View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = finder.findRequiredView(source, R.id.visit_history_iv, "field 'visitHistoryIv' and method 'onViewClicked'");
        target.visitHistoryIv = finder.castView(view, R.id.visit_history_iv, "field 'visitHistoryIv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(android.view.View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = finder.findRequiredView(source, R.id.cache_iv, "field 'cacheIv' and method 'onViewClicked'");
        target.cacheIv = finder.castView(view, R.id.cache_iv, "field 'cacheIv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(android.view.View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = finder.findRequiredView(source, R.id.cookies_iv, "field 'cookiesIv' and method 'onViewClicked'");
        target.cookiesIv = finder.castView(view, R.id.cookies_iv, "field 'cookiesIv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(android.view.View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = finder.findRequiredView(source, R.id.clear_bt, "field 'clearBt' and method 'onViewClicked'");
        target.clearBt = finder.castView(view, R.id.clear_bt, "field 'clearBt'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(android.view.View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
    }

    /**
     * Nulls every field set in bind, title included, so each must be bound again before the
     * activity uses it.
     */
    @Override public void unbind(T target) {
        target.title = null;
        target.inputHistoryIv = null;
        target.visitHistoryIv = null;
        target.cacheIv = null;
        target.cookiesIv = null;
        target.clearBt = null;
    }
}
