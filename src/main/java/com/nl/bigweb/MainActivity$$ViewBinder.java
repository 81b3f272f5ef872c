/*
 * Connects MainActivity to its layout: bind looks up thirteen views by id through the Finder,
 * casts each to its field's type and stores it on the target. It also gives nine views a
 * DebouncingOnClickListener that passes the clicked view to target.onViewClicked, where the view
 * id picks the action. Two of those nine, home_layout and window_layout, get a listener but no
 * field. unbind sets the same thirteen fields back to null and leaves the listeners in place. bind
 * must run before the activity reads any of these fields.
 */
package com.nl.bigweb;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup here goes through findRequiredView, so a layout missing any of these ids fails
   * during bind instead of leaving a null field for later code to trip over.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted text names the field and, where one exists, the click method, and serves only as
    // the description in the error raised when the id is missing; castView reuses the field part
    // if the view has the wrong type.
    view = finder.findRequiredView(source, R.id.webview_layout, "field 'webviewLayout'");
    target.webviewLayout = finder.castView(view, R.id.webview_layout, "field 'webviewLayout'");
    view = finder.findRequiredView(source, R.id.back, "field 'back' and method 'onViewClicked'");
    target.back = finder.castView(view, R.id.back, "field 'back'");
    // The debouncing listener lets one click through and drops further clicks until it re-enables,
    // so a quick double tap does not run onViewClicked twice for the same button.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          // One handler serves every clickable view; onViewClicked tells them apart by the id of
          // p0, so a new button only needs its id added there.
          target.onViewClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.advance, "field 'advance' and method 'onViewClicked'");
    target.advance = finder.castView(view, R.id.advance, "field 'advance'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.window_bt, "field 'windowBt'");
    target.windowBt = finder.castView(view, R.id.window_bt, "field 'windowBt'");
    view = finder.findRequiredView(source, R.id.home_bt, "field 'homeBt' and method 'onViewClicked'");
    target.homeBt = finder.castView(view, R.id.home_bt, "field 'homeBt'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.menu_bt, "field 'menuBt' and method 'onViewClicked'");
    target.menuBt = finder.castView(view, R.id.menu_bt, "field 'menuBt'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.webview_home_layout, "field 'webviewHomeLayout'");
    target.webviewHomeLayout = finder.castView(view, R.id.webview_home_layout, "field 'webviewHomeLayout'");
    view = finder.findRequiredView(source, R.id.bottom_tab_layout, "field 'bottomTabLayout' and method 'onViewClicked'");
    target.bottomTabLayout = finder.castView(view, R.id.bottom_tab_layout, "field 'bottomTabLayout'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.add_bt, "field 'addBt' and method 'onViewClicked'");
    target.addBt = finder.castView(view, R.id.add_bt, "field 'addBt'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.menu_layout, "field 'menuLayout'");
    target.menuLayout = finder.castView(view, R.id.menu_layout, "field 'menuLayout'");
    view = finder.findRequiredView(source, R.id.uphide, "field 'uphide'");
    target.uphide = finder.castView(view, R.id.uphide, "field 'uphide'");
    view = finder.findRequiredView(source, R.id.web_home_view_search_view, "field 'webHomeViewSearchView'");
    target.webHomeViewSearchView = finder.castView(view, R.id.web_home_view_search_view, "field 'webHomeViewSearchView'");
    view = finder.findRequiredView(source, R.id.channel_layout, "field 'channelLayout' and method 'onViewClicked'");
    target.channelLayout = finder.castView(view, R.id.channel_layout, "field 'channelLayout'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
    // home_layout has no bound field, so only the click listener is attached here; the activity
    // fetches this view with findViewById on its own.
    view = finder.findRequiredView(source, R.id.home_layout, "method 'onViewClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.window_layout, "method 'onViewClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
  }

  /**
   * Only the field references are cleared; the click listeners set in bind stay attached to the
   * views and still point at the target.
   */
  @Override public void unbind(T target) {
    target.webviewLayout = null;
    target.back = null;
    target.advance = null;
    target.windowBt = null;
    target.homeBt = null;
    target.menuBt = null;
    target.webviewHomeLayout = null;
    target.bottomTabLayout = null;
    target.addBt = null;
    target.menuLayout = null;
    target.uphide = null;
    target.webHomeViewSearchView = null;
    target.channelLayout = null;
  }
}
