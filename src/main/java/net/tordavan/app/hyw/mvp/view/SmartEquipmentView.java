/*
 * A single callback that delivers the initial DpHardWareList result, plus the BaseView dialog
 * methods.
 */
package net.tordavan.app.hyw.mvp.view;

import net.tordavan.app.hyw.bean.DpHardWareList;

public interface SmartEquipmentView extends BaseView {
  void onInitFinished(DpHardWareList dpHardWareList);

}
