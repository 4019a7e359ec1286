/*
 * Building the binding fills the fragment's recyclerView and timerTips fields from the given
 * source view. unbind sets both back to null and clears the target, and any later unbind throws
 * IllegalStateException. No listeners are attached, so unbind only has fields to reset.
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

/**
 * Assigns the bound views of LinkageSceneFragment to its fields. findRequiredViewAsType throws if
 * an id is missing or has another view type.
 */
public class LinkageSceneFragment_ViewBinding<T extends LinkageSceneFragment> implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; null means this binding was already released.
   */
  protected T target;

  @UiThread
  public LinkageSceneFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.timerTips = Utils.findRequiredViewAsType(source, R.id.timer_tips, "field 'timerTips'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerView = null;
    target.timerTips = null;

    this.target = null;
  }
}
