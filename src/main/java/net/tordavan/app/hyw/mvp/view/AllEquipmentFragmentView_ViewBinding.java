/*
 * Binds the LRecyclerView with id lrecyclerview from the given source view into the fragment's
 * rvProject field, and clears that field and its own target on unbind. Calling unbind a second
 * time throws IllegalStateException, because the target is already null.
 */
package net.tordavan.app.hyw.mvp.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.jdsjlzx.recyclerview.LRecyclerView;

import net.tordavan.app.hyw.R;

public class AllEquipmentFragmentView_ViewBinding<T extends AllEquipmentFragmentView> implements Unbinder {
  protected T target;

  @UiThread
  public AllEquipmentFragmentView_ViewBinding(T target, View source) {
    this.target = target;

    target.rvProject = Utils.findRequiredViewAsType(source, R.id.lrecyclerview, "field 'rvProject'", LRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rvProject = null;

    this.target = null;
  }
}
