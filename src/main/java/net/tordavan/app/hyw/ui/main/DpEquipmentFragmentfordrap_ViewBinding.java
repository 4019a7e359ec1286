package net.tordavan.app.hyw.ui.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.tordavan.app.hyw.R;

/**
 * Assigns the bound views of DpEquipmentFragmentfordrap to its fields. findRequiredViewAsType
 * throws if an id is missing or has another view type.
 */
public class DpEquipmentFragmentfordrap_ViewBinding<T extends DpEquipmentFragmentfordrap> implements Unbinder {
  protected T target;

  @UiThread
  public DpEquipmentFragmentfordrap_ViewBinding(T target, View source) {
    this.target = target;

    target.sceneTipsLl = Utils.findRequiredViewAsType(source, R.id.scene_tips_ll, "field 'sceneTipsLl'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.sceneTipsLl = null;

    this.target = null;
  }
}
