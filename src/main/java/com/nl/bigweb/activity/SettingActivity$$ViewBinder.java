/*
 * Binds SettingActivity's views: bind finds each required view by id, casts it into the target's
 * field, and gives the five rows (notification, blocked tags, clear caches, version and feedback)
 * a DebouncingOnClickListener. Each listener forwards the clicked view to the one
 * onViewClicked(View) handler, which tells the rows apart by id. unbind clears all seven fields.
 */
package com.nl.bigweb.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.ButterKnife.Finder;
import butterknife.internal.DebouncingOnClickListener;

import com.nl.bigweb.R;
import com.nl.bigweb.view.TitleBar;

public class SettingActivity$$ViewBinder<T extends SettingActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is missing from the layout; the description string names
    // the field in that error.
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.notification_layout, "field 'notificationLayout' and method 'onViewClicked'");
    target.notificationLayout = finder.castView(view, R.id.notification_layout, "field 'notificationLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        // Passing the clicked view lets a single handler serve every row.
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.blocked_tags_layout, "field 'blockedTagsLayout' and method 'onViewClicked'");
    target.blockedTagsLayout = finder.castView(view, R.id.blocked_tags_layout, "field 'blockedTagsLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.clear_caches_layout, "field 'clearCachesLayout' and method 'onViewClicked'");
    target.clearCachesLayout = finder.castView(view, R.id.clear_caches_layout, "field 'clearCachesLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onViewClicked(p0);
      }
    });
    // The version text view gets no listener; only its row, versionLayout, is clickable.
    view = finder.findRequiredView(source, R.id.version_code_tv, "field 'versionCodeTv'");
    target.versionCodeTv = finder.castView(view, R.id.version_code_tv, "field 'versionCodeTv'");
    view = finder.findRequiredView(source, R.id.version_layout, "field 'versionLayout' and method 'onViewClicked'");
    target.versionLayout = finder.castView(view, R.id.version_layout, "field 'versionLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.feedback_layout, "field 'feedbackLayout' and method 'onViewClicked'");
    target.feedbackLayout = finder.castView(view, R.id.feedback_layout, "field 'feedbackLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Nulling the fields stops the activity holding on to the views after unbinding.
   */
  @Override public void unbind(T target) {
    target.title = null;
    target.notificationLayout = null;
    target.blockedTagsLayout = null;
    target.clearCachesLayout = null;
    target.versionCodeTv = null;
    target.versionLayout = null;
    target.feedbackLayout = null;
  }
}
