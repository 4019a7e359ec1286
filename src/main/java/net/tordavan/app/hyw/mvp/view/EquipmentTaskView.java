/*
 * A single callback that delivers the initial DpEquipmentList result, plus the BaseView dialog
 * methods.
 */
package net.tordavan.app.hyw.mvp.view;

import net.tordavan.app.hyw.bean.DpEquipmentList;

public interface EquipmentTaskView extends BaseView{
    void onInitFinished(DpEquipmentList dpEquipmentList);

}
