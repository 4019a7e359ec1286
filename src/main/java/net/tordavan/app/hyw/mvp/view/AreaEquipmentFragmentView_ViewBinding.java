/*
 * Assigns the LRecyclerView with id lrecyclerview from the inflated view to the fragment's
 * rvProject field, and sets that field to null again in unbind.
 */
package net.tordavan.app.hyw.mvp.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.jdsjlzx.recyclerview.LRecyclerView;

import net.tordavan.app.hyw.R;

public class AreaEquipmentFragmentView_ViewBinding<T extends AreaEquipmentFragmentView> implements Unbinder {
  protected T target;

  @UiThread
  public AreaEquipmentFragmentView_ViewBinding(T target, View source) {
    this.target = target;

    // Throws IllegalStateException, naming rvProject, if the layout has no such view or the view
    // is not an LRecyclerView.
    target.rvProject = Utils.findRequiredViewAsType(source, R.id.lrecyclerview, "field 'rvProject'", LRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails here, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rvProject = null;

    this.target = null;
  }
}
