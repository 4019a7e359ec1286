/*
 * Binds the views of a DpEditTaskActivty target. The constructor looks up four required views by
 * id and stores them in the target's fields. It also sends clicks on the right_tv view through a
 * debouncing listener to the target's onClick. unbind() clears those fields and that listener.
 */
package net.tordavan.app.hyw.ui.task;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.tordavan.app.hyw.R;

public class DpEditTaskActivty_ViewBinding<T extends DpEditTaskActivty> implements Unbinder {
  protected T target;

  private View rightTvView;

  @UiThread
  public DpEditTaskActivty_ViewBinding(final T target, View source) {
    this.target = target;

    target.mTogBtn = Utils.findRequiredViewAsType(source, R.id.mTogBtn, "field 'mTogBtn'", ToggleButton.class);
    target.areaIv = Utils.findRequiredViewAsType(source, R.id.area_iv, "field 'areaIv'", ImageView.class);
    target.areaTv = Utils.findRequiredViewAsType(source, R.id.area_tv, "field 'areaTv'", TextView.class);
    target.areaLl = Utils.findRequiredViewAsType(source, R.id.area_ll, "field 'areaLl'", LinearLayout.class);
    View view;
    // The clicked view is kept in a field so unbind() can detach its listener later.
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
    // A second unbind() finds target already null and throws, so a binding is released at most
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTogBtn = null;
    target.areaIv = null;
    target.areaTv = null;
    target.areaLl = null;

    // Removing the listener before dropping the view keeps later clicks from reaching a target
    // whose fields are now null.
    rightTvView.setOnClickListener(null);
    rightTvView = null;

    this.target = null;
  }
}
