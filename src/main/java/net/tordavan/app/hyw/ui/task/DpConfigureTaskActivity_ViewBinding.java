/*
 * Binds the views of a DpConfigureTaskActivity layout to the activity's fields and wires their
 * clicks. The constructor looks up each view in source by id, checks its type and assigns it to
 * target. Six clickable views get a DebouncingOnClickListener that forwards to target.onClick, and
 * each is kept in a view2131... field so unbind can detach its listener later. unbind nulls every
 * bound field and listener, and it may run only once after construction.
 */
package net.tordavan.app.hyw.ui.task;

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

public class DpConfigureTaskActivity_ViewBinding<T extends DpConfigureTaskActivity>
        implements Unbinder {
    /**
     * Non-null from construction until unbind; unbind uses null here to detect a repeated call.
     */
    protected T target;

    /**
     * In declaration order, these six fields hold link_ll, time_ll, equipment_ll, time_clear,
     * equipment_clear and right_tv. They exist only so unbind can remove each one's listener.
     */
    private View view2131689714;
    private View view2131689720;
    private View view2131689725;
    private View view2131689724;
    private View view2131689726;
    private View view2131690216;

    @UiThread
    public DpConfigureTaskActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        target.topbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topbar'", DpTopbarView.class);
        // The untyped findRequiredView plus castView is used here, not findRequiredViewAsType,
        // because the plain View is also needed for the listener and the stored field.
        view = Utils.findRequiredView(source, R.id.link_ll, "field 'linkLl' and method 'onClick'");
        target.linkLl = Utils.castView(view, R.id.link_ll, "field 'linkLl'", LinearLayout.class);
        view2131689714 = view;
        // The debouncing listener drops clicks that arrive before its reset runs, so a rapid
        // double tap reaches doClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // All six listeners call the same target.onClick with the clicked view, so the
                // activity must tell them apart by view id.
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.time_ll, "field 'timeLl' and method 'onClick'");
        target.timeLl = Utils.castView(view, R.id.time_ll, "field 'timeLl'", LinearLayout.class);
        view2131689720 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.equipment_ll, "field 'equipmentLl' and method 'onClick'");
        target.equipmentLl = Utils.castView(view, R.id.equipment_ll, "field 'equipmentLl'", LinearLayout.class);
        view2131689725 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.timeText = Utils.findRequiredViewAsType(source, R.id.time_text, "field 'timeText'", TextView.class);
        target.timeTips = Utils.findRequiredViewAsType(source, R.id.time_tips, "field 'timeTips'", TextView.class);
        view = Utils.findRequiredView(source, R.id.time_clear, "field 'timeClear' and method 'onClick'");
        target.timeClear = Utils.castView(view, R.id.time_clear, "field 'timeClear'", LinearLayout.class);
        view2131689724 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.equipment_clear, "field 'equipmentClear' and method 'onClick'");
        target.equipmentClear = Utils.castView(view, R.id.equipment_clear, "field 'equipmentClear'", LinearLayout.class);
        view2131689726 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.linkageTips = Utils.findRequiredViewAsType(source, R.id.linkage_tips, "field 'linkageTips'", TextView.class);
        target.linkageIv = Utils.findRequiredViewAsType(source, R.id.linkage_iv, "field 'linkageIv'", ImageView.class);
        target.linkageTitle = Utils.findRequiredViewAsType(source, R.id.linkage_title, "field 'linkageTitle'", TextView.class);
        target.linkageSubtitle = Utils.findRequiredViewAsType(source, R.id.linkage_subtitle, "field 'linkageSubtitle'", TextView.class);
        target.linkageTips1 = Utils.findRequiredViewAsType(source, R.id.linkage_tips_1, "field 'linkageTips1'", TextView.class);
        target.loopTimeTips = Utils.findRequiredViewAsType(source, R.id.loop_time_tips, "field 'loopTimeTips'", TextView.class);
        // right_tv gets a listener but no field on target, so it is looked up without a cast and
        // its description names only the method.
        view = Utils.findRequiredView(source, R.id.right_tv, "method 'onClick'");
        view2131690216 = view;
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
        // A second unbind finds target null and throws, so callers must unbind exactly once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // After this, any activity code that runs still sees null in every bound view field.
        target.topbar = null;
        target.linkLl = null;
        target.timeLl = null;
        target.equipmentLl = null;
        target.timeText = null;
        target.timeTips = null;
        target.timeClear = null;
        target.equipmentClear = null;
        target.recyclerView = null;
        target.linkageTips = null;
        target.linkageIv = null;
        target.linkageTitle = null;
        target.linkageSubtitle = null;
        target.linkageTips1 = null;
        target.loopTimeTips = null;

        // The listeners capture target, so they are removed before the stored views are dropped;
        // otherwise the views would keep the activity reachable.
        view2131689714.setOnClickListener(null);
        view2131689714 = null;
        view2131689720.setOnClickListener(null);
        view2131689720 = null;
        view2131689725.setOnClickListener(null);
        view2131689725 = null;
        view2131689724.setOnClickListener(null);
        view2131689724 = null;
        view2131689726.setOnClickListener(null);
        view2131689726 = null;
        view2131690216.setOnClickListener(null);
        view2131690216 = null;

        // Cleared last, so the guard at the top rejects any later call.
        this.target = null;
    }
}
