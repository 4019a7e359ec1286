/*
 * Building the binding fills four view fields on the activity and keeps the right_tv view so its
 * click listener can be removed later. unbind clears the fields, detaches that listener and then
 * drops the target, so calling unbind twice throws IllegalStateException. Every lookup is
 * required, so the layout must be in the source view before construction.
 */
package net.tordavan.app.hyw.ui.task;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.tordavan.app.hyw.R;
import net.tordavan.app.hyw.widget.DpTopbarView;

/**
 * Assigns the bound views of TimerActivity to its fields and sends clicks on right_tv to onClick
 * (DebouncingOnClickListener drops a repeat click that comes too quickly). findRequiredViewAsType
 * throws if an id is missing or has another view type.
 */
public class TimerActivity_ViewBinding<T extends TimerActivity> implements Unbinder {
  /**
   * Non-null between construction and unbind; the null check in unbind relies on it.
   */
  protected T target;

  /**
   * Stored only for unbind; the activity itself has no field for this view.
   */
  private View rightTvView;

  @UiThread
  public TimerActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.topbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topbar'", DpTopbarView.class);
    target.mTabTl = Utils.findRequiredViewAsType(source, R.id.tl_tab, "field 'mTabTl'", TabLayout.class);
    target.mContentVp = Utils.findRequiredViewAsType(source, R.id.vp_content, "field 'mContentVp'", ViewPager.class);
    target.hostTab = Utils.findRequiredViewAsType(source, R.id.host_tab, "field 'hostTab'", LinearLayout.class);
    // An untyped lookup suffices because the view is used only as a click source.
    view = Utils.findRequiredView(source, R.id.right_tv, "method 'onClick'");
    rightTvView = view;
    // The anonymous listener captures the final target parameter, so it calls the activity
    // directly rather than going through this.target.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.topbar = null;
    target.mTabTl = null;
    target.mContentVp = null;
    target.hostTab = null;

    // Detaching first ensures the view stops holding the listener and, through it, the activity.
    rightTvView.setOnClickListener(null);
    rightTvView = null;

    this.target = null;
  }
}
