/*
 * A single callback that delivers the initial DpResult, plus the BaseView dialog methods.
 */
package net.tordavan.app.hyw.mvp.view;

import net.tordavan.app.hyw.bean.DpResult;

public interface SceneEquipmentView extends BaseView {
  void onInitFinished(DpResult result);
}
