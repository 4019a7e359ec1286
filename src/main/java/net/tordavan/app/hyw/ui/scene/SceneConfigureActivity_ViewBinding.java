package net.tordavan.app.hyw.ui.scene;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.tordavan.app.hyw.R;
import net.tordavan.app.hyw.widget.DpTopbarView;

/**
 * Assigns the bound views of SceneConfigureActivity to its fields and sends clicks on
 * add_scene_ll to onViewClicked (DebouncingOnClickListener drops a repeat click that comes too
 * quickly). findRequiredViewAsType throws if an id is missing or has another view type.
 */
public class SceneConfigureActivity_ViewBinding<T extends SceneConfigureActivity> implements Unbinder {
  protected T target;

  private View addSceneLlView;

  @UiThread
  public SceneConfigureActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.topbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topbar'", DpTopbarView.class);
    target.configureSceneRv = Utils.findRequiredViewAsType(source, R.id.configure_scene_rv, "field 'configureSceneRv'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.add_scene_ll, "field 'addSceneLl' and method 'onViewClicked'");
    target.addSceneLl = Utils.castView(view, R.id.add_scene_ll, "field 'addSceneLl'", LinearLayout.class);
    addSceneLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.topbar = null;
    target.configureSceneRv = null;
    target.addSceneLl = null;

    addSceneLlView.setOnClickListener(null);
    addSceneLlView = null;

    this.target = null;
  }
}
