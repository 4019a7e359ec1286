/*
 * Connects AllEquipmentMvpFragment to its layout. The constructor looks up six views by id in the
 * inflated source view and assigns them, typed, to the fragment's fields. unbind reverses this by
 * setting those fields to null and dropping the target.
 */
package net.tordavan.app.hyw.mvp.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.tordavan.app.hyw.R;
import net.tordavan.app.hyw.view.NoScrollViewPager;

public class AllEquipmentMvpFragment_ViewBinding<T extends AllEquipmentMvpFragment> implements Unbinder {
  protected T target;

  @UiThread
  public AllEquipmentMvpFragment_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException, naming the field in the message, if the
    // id is missing from the layout or the view has the wrong type.
    target.sceneRv = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'sceneRv'", RecyclerView.class);
    target.mTabTl = Utils.findRequiredViewAsType(source, R.id.tl_tab, "field 'mTabTl'", TabLayout.class);
    target.linearea = Utils.findRequiredViewAsType(source, R.id.linearea, "field 'linearea'", ImageView.class);
    target.addarea = Utils.findRequiredViewAsType(source, R.id.addarea, "field 'addarea'", TextView.class);
    target.hostTab = Utils.findRequiredViewAsType(source, R.id.host_tab, "field 'hostTab'", LinearLayout.class);
    target.mContentVp = Utils.findRequiredViewAsType(source, R.id.vp_content, "field 'mContentVp'", NoScrollViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Clearing target at the end makes a second unbind fail here instead of silently setting the
    // fields to null again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.sceneRv = null;
    target.mTabTl = null;
    target.linearea = null;
    target.addarea = null;
    target.hostTab = null;
    target.mContentVp = null;

    this.target = null;
  }
}
