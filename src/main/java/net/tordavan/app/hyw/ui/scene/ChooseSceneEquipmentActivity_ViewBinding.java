/*
 * Binds ChooseSceneEquipmentActivity by looking up four fields in the source view and giving
 * cancel and all_choose click listeners. Both listeners call the same onViewClicked, which
 * receives the clicked view and can tell them apart by it. The views that carry listeners are also
 * kept in private fields, so unbind can detach the listeners after clearing the target's fields.
 */
package net.tordavan.app.hyw.ui.scene;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.tordavan.app.hyw.R;
import net.tordavan.app.hyw.widget.DpTopbarView;

/**
 * Assigns the bound views of ChooseSceneEquipmentActivity to its fields and sends clicks on
 * all_choose, cancel to onViewClicked (DebouncingOnClickListener drops a repeat click that comes
 * too quickly). findRequiredViewAsType throws if an id is missing or has another view type.
 */
public class ChooseSceneEquipmentActivity_ViewBinding<T extends ChooseSceneEquipmentActivity> implements Unbinder {
  protected T target;

  private View allChooseView;
  private View cancelView;

  @UiThread
  public ChooseSceneEquipmentActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the click binding; the description string only names
    // this binding in the exception thrown when the id is missing.
    view = Utils.findRequiredView(source, R.id.cancel, "field 'cancel' and method 'onViewClicked'");
    target.cancel = Utils.castView(view, R.id.cancel, "field 'cancel'", TextView.class);
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // p0 is the view that was clicked, here cancel.
        target.onViewClicked(p0);
      }
    });
    target.topbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topbar'", DpTopbarView.class);
    target.chooseEquipmentRv = Utils.findRequiredViewAsType(source, R.id.choose_equipment_rv, "field 'chooseEquipmentRv'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.all_choose, "field 'allChoose' and method 'onViewClicked'");
    target.allChoose = Utils.castView(view, R.id.all_choose, "field 'allChoose'", TextView.class);
    allChooseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.cancel = null;
    target.topbar = null;
    target.chooseEquipmentRv = null;
    target.allChoose = null;

    // Detaching the listeners matters because each anonymous listener captures target, which would
    // otherwise stay reachable from the view.
    allChooseView.setOnClickListener(null);
    allChooseView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;

    // Cleared last, so a second unbind hits the check at the top and throws.
    this.target = null;
  }
}
