/*
 * Binds the same three area views as the equipment editor's binding, but into a DpEditJDTActivity
 * target. unbind clears those fields once, and a second call throws IllegalStateException.
 */
package net.tordavan.app.hyw.ui.common;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.tordavan.app.hyw.R;

public class DpEditJDTActivity_ViewBinding<T extends DpEditJDTActivity>
		implements Unbinder {
	protected T target;

	@UiThread
	public DpEditJDTActivity_ViewBinding(T target, View source) {
		this.target = target;

		target.areaIv = Utils.findRequiredViewAsType(source, R.id.area_iv, "field 'areaIv'", ImageView.class);
		target.areaTv = Utils.findRequiredViewAsType(source, R.id.area_tv, "field 'areaTv'", TextView.class);
		target.areaLl = Utils.findRequiredViewAsType(source, R.id.area_ll, "field 'areaLl'", LinearLayout.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		T target = this.target;
		// The null target marks bindings already cleared, which is how a repeated unbind is
		// detected.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.areaIv = null;
		target.areaTv = null;
		target.areaLl = null;

		this.target = null;
	}
}
