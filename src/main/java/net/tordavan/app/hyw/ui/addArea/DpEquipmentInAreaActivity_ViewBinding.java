/*
 * Connects DpEquipmentInAreaActivity to its layout for ButterKnife, and ButterKnife.bind(this) in
 * the activity creates it. The constructor looks up each view by id in source, casts it and stores
 * it in the activity's fields, and it routes clicks on four views to the activity's onClick. It
 * keeps its own references to those four clickable views, so unbind() can remove their listeners
 * before nulling every field.
 */
package net.tordavan.app.hyw.ui.addArea;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.tordavan.app.hyw.R;
import net.tordavan.app.hyw.widget.DpTopbarView;

public class DpEquipmentInAreaActivity_ViewBinding<T extends DpEquipmentInAreaActivity> implements Unbinder {
  /**
   * Set to null by unbind(); a second unbind() then finds null and throws.
   */
  protected T target;

  private View addAllView;

  private View addAreaBigView;

  private View addLittleAreaView;

  private View rightTvView;

  /**
   * Every lookup is required: a missing id or a view of the wrong type throws, and the quoted
   * description names the field or method in that error.
   */
  @UiThread
  public DpEquipmentInAreaActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.topbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topbar'", DpTopbarView.class);
    target.titleAll = Utils.findRequiredViewAsType(source, R.id.title_all, "field 'titleAll'", TextView.class);
    target.tipsAll = Utils.findRequiredViewAsType(source, R.id.tips_all, "field 'tipsAll'", TextView.class);
    target.addAllButton = Utils.findRequiredViewAsType(source, R.id.add_all_button, "field 'addAllButton'", ImageView.class);
    // addAll both gets a field and forwards clicks, so the view is found once and then cast to
    // LinearLayout.
    view = Utils.findRequiredView(source, R.id.add_area_all_ll, "field 'addAll' and method 'onClick'");
    target.addAll = Utils.castView(view, R.id.add_area_all_ll, "field 'addAll'", LinearLayout.class);
    addAllView = view;
    // DebouncingOnClickListener ignores further clicks until a re-enable posted on the first click
    // has run, with the flag shared by all such listeners. A quick double tap therefore calls
    // onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ivBig = Utils.findRequiredViewAsType(source, R.id.iv_big, "field 'ivBig'", ImageView.class);
    target.titleBig = Utils.findRequiredViewAsType(source, R.id.title_big, "field 'titleBig'", TextView.class);
    target.tipsBig = Utils.findRequiredViewAsType(source, R.id.tips_big, "field 'tipsBig'", TextView.class);
    target.addBigAreaButton = Utils.findRequiredViewAsType(source, R.id.add_big_area_button, "field 'addBigAreaButton'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.add_area_big_ll, "field 'addAreaBigLl' and method 'onClick'");
    target.addAreaBigLl = Utils.castView(view, R.id.add_area_big_ll, "field 'addAreaBigLl'", LinearLayout.class);
    addAreaBigView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ivLittle = Utils.findRequiredViewAsType(source, R.id.iv_little, "field 'ivLittle'", ImageView.class);
    target.titleLittle = Utils.findRequiredViewAsType(source, R.id.title_little, "field 'titleLittle'", TextView.class);
    target.tipsLittle = Utils.findRequiredViewAsType(source, R.id.tips_little, "field 'tipsLittle'", TextView.class);
    target.addLittleAreaButton = Utils.findRequiredViewAsType(source, R.id.add_little_area_button, "field 'addLittleAreaButton'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.add_little_area_ll, "field 'addLittleAreaLl' and method 'onClick'");
    target.addLittleAreaLl = Utils.castView(view, R.id.add_little_area_ll, "field 'addLittleAreaLl'", LinearLayout.class);
    addLittleAreaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.areaBig = Utils.findRequiredViewAsType(source, R.id.area_big, "field 'areaBig'", RecyclerView.class);
    target.areaLittle = Utils.findRequiredViewAsType(source, R.id.area_little, "field 'areaLittle'", RecyclerView.class);
    target.areaLittleLl = Utils.findRequiredViewAsType(source, R.id.area_little_ll, "field 'areaLittleLl'", LinearLayout.class);
    // right_tv has no field in the activity; it is bound only so that its clicks reach onClick,
    // which calls save().
    view = Utils.findRequiredView(source, R.id.right_tv, "method 'onClick'");
    rightTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Nulls the view fields, then detaches the four click listeners, which matters because each
   * listener holds the activity as target.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.topbar = null;
    target.titleAll = null;
    target.tipsAll = null;
    target.addAllButton = null;
    target.addAll = null;
    target.ivBig = null;
    target.titleBig = null;
    target.tipsBig = null;
    target.addBigAreaButton = null;
    target.addAreaBigLl = null;
    target.ivLittle = null;
    target.titleLittle = null;
    target.tipsLittle = null;
    target.addLittleAreaButton = null;
    target.addLittleAreaLl = null;
    target.areaBig = null;
    target.areaLittle = null;
    target.areaLittleLl = null;

    addAllView.setOnClickListener(null);
    addAllView = null;
    addAreaBigView.setOnClickListener(null);
    addAreaBigView = null;
    addLittleAreaView.setOnClickListener(null);
    addLittleAreaView = null;
    rightTvView.setOnClickListener(null);
    rightTvView = null;

    this.target = null;
  }
}
