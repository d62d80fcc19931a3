/*
 * Connects MainFragment's view fields to the views with matching ids in an inflated layout, and
 * routes btnStart clicks to MainFragment.onClick. The constructor does all the lookups at once.
 * unbind must then be called once to null those fields and detach the click listener, so the
 * fragment no longer holds the views.
 */
package com.Evtezo.MakeMeTallMakeMeThin.ui;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.Evtezo.MakeMeTallMakeMeThin.R;
import com.Evtezo.MakeMeTallMakeMeThin.component.OvalView;
import com.Evtezo.MakeMeTallMakeMeThin.component.WaistView;
import com.roughike.bottombar.BottomBar;

/**
 * Binds MainFragment's views and its btnStart click handler to a layout, and clears them again in
 * unbind.
 */
public class MainFragment_ViewBinding implements Unbinder {
  private MainFragment target;

  private View btnStartView;

  @UiThread
  public MainFragment_ViewBinding(final MainFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws an exception naming the field when the id is missing or the view
    // has another type, so the layout and the field types must stay in step.
    target.bottomBar = Utils.findRequiredViewAsType(source, R.id.bottomBar, "field 'bottomBar'", BottomBar.class);
    target.frameLayout = Utils.findRequiredViewAsType(source, R.id.frameLayout, "field 'frameLayout'", FrameLayout.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
    // The raw view is kept in btnStartView so unbind can remove the listener after target.btnStart
    // has been cleared.
    view = Utils.findRequiredView(source, R.id.btnStart, "field 'btnStart' and method 'onClick'");
    target.btnStart = Utils.castView(view, R.id.btnStart, "field 'btnStart'", Button.class);
    btnStartView = view;
    // The debouncing listener drops repeated clicks that arrive in quick succession, so a fast
    // double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.viewHip = Utils.findRequiredView(source, R.id.viewHip, "field 'viewHip'");
    target.viewAnkle = Utils.findRequiredView(source, R.id.viewAnkle, "field 'viewAnkle'");
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.seekBar, "field 'seekBar'", SeekBar.class);
    target.waistView = Utils.findRequiredViewAsType(source, R.id.waistView, "field 'waistView'", WaistView.class);
    // The two OvalViews come from the ovalView1 and ovalView2 ids but land in the breastView
    // fields.
    target.breastView1 = Utils.findRequiredViewAsType(source, R.id.ovalView1, "field 'breastView1'", OvalView.class);
    target.breastView2 = Utils.findRequiredViewAsType(source, R.id.ovalView2, "field 'breastView2'", OvalView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.imgCompare = Utils.findRequiredView(source, R.id.imgCompare, "field 'imgCompare'");
  }

  @Override
  @CallSuper
  public void unbind() {
    MainFragment target = this.target;
    // A second call finds target already null and throws, so callers must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bottomBar = null;
    target.frameLayout = null;
    target.imageView = null;
    target.btnStart = null;
    target.viewHip = null;
    target.viewAnkle = null;
    target.seekBar = null;
    target.waistView = null;
    target.breastView1 = null;
    target.breastView2 = null;
    target.progressBar = null;
    target.imgCompare = null;

    btnStartView.setOnClickListener(null);
    btnStartView = null;
  }
}
