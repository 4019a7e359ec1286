/*
 * Finds AreaFragment's expandable list and drag-sort list in the source view and stores them in
 * the fragment's fields; unbind clears them.
 */
package net.tordavan.app.hyw.ui.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ExpandableListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mobeta.android.dslv.DragSortListView;

import net.tordavan.app.hyw.R;

/**
 * Assigns the bound views of AreaFragment to its fields. findRequiredViewAsType throws if an id
 * is missing or has another view type.
 */
public class AreaFragment_ViewBinding<T extends AreaFragment> implements Unbinder {
  protected T target;

  @UiThread
  public AreaFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.listView = Utils.findRequiredViewAsType(source, R.id.expand_listview, "field 'listView'", ExpandableListView.class);
    target.lv = Utils.findRequiredViewAsType(source, R.id.list, "field 'lv'", DragSortListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of the first unbind, so a second call always lands here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.listView = null;
    target.lv = null;

    this.target = null;
  }
}
