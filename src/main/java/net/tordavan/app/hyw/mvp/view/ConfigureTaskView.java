/*
 * A single callback that delivers the initial TaskConditionBean result, plus the BaseView dialog
 * methods.
 */
package net.tordavan.app.hyw.mvp.view;

import net.tordavan.app.hyw.bean.TaskConditionBean;

public interface ConfigureTaskView extends BaseView{
  void onInitFinished(TaskConditionBean taskConditionBean);

}
