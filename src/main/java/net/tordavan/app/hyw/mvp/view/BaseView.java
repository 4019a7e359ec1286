package net.tordavan.app.hyw.mvp.view;

/**
 * These are the dialog and error callbacks that every view interface here extends.
 */
public interface BaseView {
  void showDialog(String msg); // 用于显示进度的弹出框

  void hideDialog(); // 用于隐藏进度的弹出框

  void showError(String msg); // 可通过 Toast显示错误信息等
}
