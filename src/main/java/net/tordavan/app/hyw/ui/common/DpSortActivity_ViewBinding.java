package net.tordavan.app.hyw.ui.common;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.tordavan.app.hyw.R;

/**
 * Assigns the bound views of DpSortActivity to its fields. findRequiredViewAsType throws if an id
 * is missing or has another view type.
 */
public class DpSortActivity_ViewBinding<T extends DpSortActivity> implements Unbinder {
  protected T target;

  @UiThread
  public DpSortActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.sortRv = Utils.findRequiredViewAsType(source, R.id.sort_rv, "field 'sortRv'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.sortRv = null;

    this.target = null;
  }
}
