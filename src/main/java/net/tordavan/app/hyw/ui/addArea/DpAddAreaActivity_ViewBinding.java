/*
 * Binds the DpAddAreaActivity target's view fields to views found in a source view, and sends taps
 * on the two panels and on right_tv to target.onClick. unbind undoes this by nulling each field
 * and removing the three click listeners, and a second unbind throws.
 */
package net.tordavan.app.hyw.ui.addArea;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.tordavan.app.hyw.R;
import net.tordavan.app.hyw.widget.DpTopbarView;

public class DpAddAreaActivity_ViewBinding<T extends DpAddAreaActivity> implements Unbinder {
  protected T target;

  /**
   * These three fields keep the views that received listeners, so unbind can detach them later.
   */
  private View view2131689976;

  private View view2131689981;

  private View view2131690216;

  @UiThread
  public DpAddAreaActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the view is missing or has the wrong type; the quoted
    // field text names the field in that error.
    target.topbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topbar'", DpTopbarView.class);
    target.areaNameEt = Utils.findRequiredViewAsType(source, R.id.area_name_et, "field 'areaNameEt'", EditText.class);
    target.addAreaImage = Utils.findRequiredViewAsType(source, R.id.add_area_image, "field 'addAreaImage'", ImageView.class);
    target.addAreaTitle = Utils.findRequiredViewAsType(source, R.id.add_area_title, "field 'addAreaTitle'", TextView.class);
    target.addAreaContent = Utils.findRequiredViewAsType(source, R.id.add_area_content, "field 'addAreaContent'", TextView.class);
    target.addAreaButton = Utils.findRequiredViewAsType(source, R.id.add_area_button, "field 'addAreaButton'", ImageView.class);
    // The panel is looked up once as a plain View, kept for unbind, and cast to LinearLayout for
    // the field.
    view = Utils.findRequiredView(source, R.id.add_area_ll, "field 'addAreaLl' and method 'onClick'");
    target.addAreaLl = Utils.castView(view, R.id.add_area_ll, "field 'addAreaLl'", LinearLayout.class);
    view2131689976 = view;
    // DebouncingOnClickListener filters out rapid repeated taps before passing the tap to the
    // activity's onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.addInAreaImage = Utils.findRequiredViewAsType(source, R.id.add_in_area_image, "field 'addInAreaImage'", ImageView.class);
    target.addInAreaTitle = Utils.findRequiredViewAsType(source, R.id.add_in_area_title, "field 'addInAreaTitle'", TextView.class);
    target.addInAreaPlot = Utils.findRequiredViewAsType(source, R.id.add_in_area_plot, "field 'addInAreaPlot'", TextView.class);
    target.addInAreaContent = Utils.findRequiredViewAsType(source, R.id.add_in_area_content, "field 'addInAreaContent'", TextView.class);
    target.addInAreaButton = Utils.findRequiredViewAsType(source, R.id.add_in_area_button, "field 'addInAreaButton'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.add_in_area_ll, "field 'addInAreaLl' and method 'onClick'");
    target.addInAreaLl = Utils.castView(view, R.id.add_in_area_ll, "field 'addInAreaLl'", LinearLayout.class);
    view2131689981 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.recyclerViewLl = Utils.findRequiredViewAsType(source, R.id.recyclerView_ll, "field 'recyclerViewLl'", LinearLayout.class);
    // right_tv has no field and only gets a click listener, which leads to the save branch of
    // onClick.
    view = Utils.findRequiredView(source, R.id.right_tv, "method 'onClick'");
    view2131690216 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // The target is nulled at the end of unbind, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.topbar = null;
    target.areaNameEt = null;
    target.addAreaImage = null;
    target.addAreaTitle = null;
    target.addAreaContent = null;
    target.addAreaButton = null;
    target.addAreaLl = null;
    target.addInAreaImage = null;
    target.addInAreaTitle = null;
    target.addInAreaPlot = null;
    target.addInAreaContent = null;
    target.addInAreaButton = null;
    target.addInAreaLl = null;
    target.mRecyclerView = null;
    target.recyclerViewLl = null;

    // Removing the listeners means the views no longer keep a reference to the activity.
    view2131689976.setOnClickListener(null);
    view2131689976 = null;
    view2131689981.setOnClickListener(null);
    view2131689981 = null;
    view2131690216.setOnClickListener(null);
    view2131690216 = null;

    this.target = null;
  }
}
