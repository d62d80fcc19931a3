/*
 * Connects DoneFragment's view fields to an inflated layout. The constructor looks up each view by
 * id, checks its type and assigns it to the fragment. It also gives the ViewSwitcher a debounced
 * click listener that forwards to the fragment's onClick. unbind undoes all of this.
 */
package com.Evtezo.MakeMeTallMakeMeThin.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.Evtezo.MakeMeTallMakeMeThin.R;
import com.roughike.bottombar.BottomBar;

public class DoneFragment_ViewBinding implements Unbinder {
  private DoneFragment target;

  /**
   * Kept so that unbind can remove the click listener after the fragment's own field has been
   * cleared.
   */
  private View viewSwitcherView;

  @UiThread
  public DoneFragment_ViewBinding(final DoneFragment target, View source) {
    this.target = target;

    View view;
    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
    target.imgBefore = Utils.findRequiredViewAsType(source, R.id.imgBefore, "field 'imgBefore'", ImageView.class);
    target.imgAfter = Utils.findRequiredViewAsType(source, R.id.imgAfter, "field 'imgAfter'", ImageView.class);
    target.bottomBar = Utils.findRequiredViewAsType(source, R.id.bottomBar, "field 'bottomBar'", BottomBar.class);
    // The ViewSwitcher is looked up as a plain View first, so the same reference can be cast into
    // the field and also receive the click listener.
    view = Utils.findRequiredView(source, R.id.viewSwitcher, "field 'viewSwitcher' and method 'onClick'");
    target.viewSwitcher = Utils.castView(view, R.id.viewSwitcher, "field 'viewSwitcher'", ViewSwitcher.class);
    viewSwitcherView = view;
    // The debouncing listener drops extra clicks that arrive right after one has been handled, so
    // rapid taps do not call the fragment's onClick several times.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.contFrame = Utils.findRequiredViewAsType(source, R.id.contFrame, "field 'contFrame'", FrameLayout.class);
    target.tvPath = Utils.findRequiredViewAsType(source, R.id.tvPath, "field 'tvPath'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DoneFragment target = this.target;
    // Works only once: the first call clears target, and a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.imgBefore = null;
    target.imgAfter = null;
    target.bottomBar = null;
    target.viewSwitcher = null;
    target.contFrame = null;
    target.tvPath = null;

    viewSwitcherView.setOnClickListener(null);
    viewSwitcherView = null;
  }
}
