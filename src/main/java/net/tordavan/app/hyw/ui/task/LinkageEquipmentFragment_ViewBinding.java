/*
 * Binding class for LinkageEquipmentFragment. The constructor looks up select_tips and
 * link_RecyclerView in the given view and assigns them to the fragment's fields, failing if either
 * is missing or has the wrong type. unbind sets both fields back to null and forgets the target.
 */
package net.tordavan.app.hyw.ui.task;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.tordavan.app.hyw.R;

public class LinkageEquipmentFragment_ViewBinding<T extends LinkageEquipmentFragment> implements Unbinder {
  protected T target;

  @UiThread
  public LinkageEquipmentFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.selectTips = Utils.findRequiredViewAsType(source, R.id.select_tips, "field 'selectTips'", TextView.class);
    target.linkRecyclerView = Utils.findRequiredViewAsType(source, R.id.link_RecyclerView, "field 'linkRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.selectTips = null;
    target.linkRecyclerView = null;

    this.target = null;
  }
}
