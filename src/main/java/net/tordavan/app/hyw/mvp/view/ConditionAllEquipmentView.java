/*
 * Result callbacks for the initial load, refresh and load-more, each carrying a
 * DpEquipmentCondition, along with the BaseView dialog methods.
 */
package net.tordavan.app.hyw.mvp.view;

import net.tordavan.app.hyw.bean.DpEquipmentCondition;

public interface ConditionAllEquipmentView extends BaseView{
  void onInitFinished(DpEquipmentCondition dpEquipmentCondition);
  void onRefreshFinished(DpEquipmentCondition dpEquipmentCondition);
  void onLoadMoreFinished(DpEquipmentCondition dpEquipmentCondition);

}
