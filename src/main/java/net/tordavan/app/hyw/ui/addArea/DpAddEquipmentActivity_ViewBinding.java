package net.tordavan.app.hyw.ui.addArea;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.tordavan.app.hyw.R;
import net.tordavan.app.hyw.widget.DpTopbarView;

/**
 * Assigns the bound views of DpAddEquipmentActivity to its fields and sends clicks on right_tv to
 * onClick (DebouncingOnClickListener drops a repeat click that comes too quickly).
 * findRequiredViewAsType throws if an id is missing or has another view type.
 */
public class DpAddEquipmentActivity_ViewBinding<T extends DpAddEquipmentActivity> implements Unbinder {
  protected T target;

  private View rightTvView;

  @UiThread
  public DpAddEquipmentActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.topbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topbar'", DpTopbarView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.right_tv, "method 'onClick'");
    rightTvView = view;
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
    target.recyclerView = null;

    rightTvView.setOnClickListener(null);
    rightTvView = null;

    this.target = null;
  }
}
