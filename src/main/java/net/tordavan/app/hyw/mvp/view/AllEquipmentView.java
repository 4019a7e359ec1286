/*
 * Callbacks through which the presenter hands DpHost results to the view for the initial load,
 * refresh and load-more, along with the BaseView dialog methods.
 */
package net.tordavan.app.hyw.mvp.view;

import net.tordavan.app.hyw.bean.DpHost;

public interface AllEquipmentView extends BaseView {
  void onInitFinished(DpHost dpHost);
  void onRefreshFinished(DpHost dpHost);
  void onLoadMoreFinished(DpHost dpHost);
}
