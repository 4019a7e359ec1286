/*
 * Binds three area views from a layout to fields of DpEditMaoYanActivity: the constructor finds
 * each id under source and casts it, failing if one is missing. unbind clears those fields and the
 * target, so a second unbind throws IllegalStateException.
 */
package net.tordavan.app.hyw.maoyan;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.tordavan.app.hyw.R;

public class DpEditMaoYanActivity_ViewBinding<T extends DpEditMaoYanActivity> implements Unbinder {
	protected T target;

	@UiThread
	public DpEditMaoYanActivity_ViewBinding(T target, View source) {
		this.target = target;

		target.areaIv = Utils.findRequiredViewAsType(source, R.id.area_iv, "field 'areaIv'", ImageView.class);
		target.areaTv = Utils.findRequiredViewAsType(source, R.id.area_tv, "field 'areaTv'", TextView.class);
		target.areaLl = Utils.findRequiredViewAsType(source, R.id.area_ll, "field 'areaLl'", LinearLayout.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		T target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.areaIv = null;
		target.areaTv = null;
		target.areaLl = null;

		this.target = null;
	}
}
