/*
 * Binds three area views of a DpEditVstcActivity. The constructor looks each one up by id in the
 * source view and assigns it to the target's field, failing if a view is missing or of the wrong
 * type. unbind nulls those fields and drops the target, so a second call throws
 * IllegalStateException.
 */
package net.tordavan.app.hyw.vstc;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.tordavan.app.hyw.R;

public class DpEditVstcActivity_ViewBinding<T extends DpEditVstcActivity> implements Unbinder {
    protected T target;

    @UiThread
    public DpEditVstcActivity_ViewBinding(T target, View source) {
        this.target = target;

        // Each description string names the field in the error raised when its view can't be
        // bound.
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
