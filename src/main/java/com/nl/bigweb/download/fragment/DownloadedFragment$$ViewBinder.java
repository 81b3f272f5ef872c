/*
 * Connects DownloadedFragment's ten annotated fields to views in its layout and sends clicks on
 * the five category rows to onViewClicked. bind looks up each id in source and casts the view into
 * the matching field. For the five rows it also attaches a debouncing click listener. unbind sets
 * the fields back to null. bind therefore has to run after the layout exists, and the fields are
 * usable only between bind and unbind.
 */
package com.nl.bigweb.download.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.nl.bigweb.R;

/**
 * T covers DownloadedFragment and any subclass. The fields it assigns have package access, which
 * this class reaches from the same package.
 */
public class DownloadedFragment$$ViewBinder<T extends com.nl.bigweb.download.fragment.DownloadedFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // view is reused for each id. Each listener is attached right after its own lookup, before
    // view moves on to the next id.
    View view;
    // findRequiredView throws if the layout lacks this id. The text names the field and method in
    // that error.
    view = finder.findRequiredView(source, R.id.images_layout, "field 'imagesLayout' and method 'onViewClicked'");
    // castView checks that the found view fits the field's type before assigning it.
    target.imagesLayout = finder.castView(view, R.id.images_layout, "field 'imagesLayout'");
    // Butter Knife's DebouncingOnClickListener ignores clicks made before the previous click is
    // released. Its state is shared by all five layouts, so a quick double tap opens only one
    // screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // All five rows call the same onViewClicked, which tells them apart by clickedView's id.
        target.onViewClicked(clickedView);
      }
    });
    // The video, files, music and other rows repeat the image row's three steps. Their order only
    // decides which missing id is reported first.
    view = finder.findRequiredView(source, R.id.videos_layout, "field 'videosLayout' and method 'onViewClicked'");
    target.videosLayout = finder.castView(view, R.id.videos_layout, "field 'videosLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.files_layout, "field 'filesLayout' and method 'onViewClicked'");
    target.filesLayout = finder.castView(view, R.id.files_layout, "field 'filesLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.musics_layout, "field 'musicsLayout' and method 'onViewClicked'");
    target.musicsLayout = finder.castView(view, R.id.musics_layout, "field 'musicsLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.other_layout, "field 'otherLayout' and method 'onViewClicked'");
    target.otherLayout = finder.castView(view, R.id.other_layout, "field 'otherLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // The size text views only receive values, so they get no click listener.
    view = finder.findRequiredView(source, R.id.image_size_tx, "field 'imageSizeTx'");
    target.imageSizeTx = finder.castView(view, R.id.image_size_tx, "field 'imageSizeTx'");
    view = finder.findRequiredView(source, R.id.video_size_tx, "field 'videoSizeTx'");
    target.videoSizeTx = finder.castView(view, R.id.video_size_tx, "field 'videoSizeTx'");
    view = finder.findRequiredView(source, R.id.file_size_tx, "field 'fileSizeTx'");
    target.fileSizeTx = finder.castView(view, R.id.file_size_tx, "field 'fileSizeTx'");
    view = finder.findRequiredView(source, R.id.music_size_tx, "field 'musicSizeTx'");
    target.musicSizeTx = finder.castView(view, R.id.music_size_tx, "field 'musicSizeTx'");
    view = finder.findRequiredView(source, R.id.other_size_tx, "field 'otherSizeTx'");
    target.otherSizeTx = finder.castView(view, R.id.other_size_tx, "field 'otherSizeTx'");
  }

  /**
   * Takes only the target because it touches fields and no views. After it runs, every one of the
   * ten fields reads null until bind runs again.
   */
  @Override
  public void unbind(T target) {
    // Only the fields are cleared here. The click listeners set in bind stay on their views.
    target.imagesLayout = null;
    target.videosLayout = null;
    target.filesLayout = null;
    target.musicsLayout = null;
    target.otherLayout = null;
    target.imageSizeTx = null;
    target.videoSizeTx = null;
    target.fileSizeTx = null;
    target.musicSizeTx = null;
    target.otherSizeTx = null;
  }
}
