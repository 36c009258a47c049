/*
 * Gesture listener for the detail panel that only logs scroll and fling events for debugging,
 * leaving the other callbacks empty.
 */
package com.draronia.abbus.transfer;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.draronia.abbus.log.TraceLogger;

class PanelGestureListener implements GestureDetector.OnGestureListener {

  final TransferMapActivityDetailPanle panel;

  PanelGestureListener(TransferMapActivityDetailPanle panel) {
    this.panel = panel;
  }

  @Override
  public boolean onSingleTapUp(MotionEvent e) {
    return false;
  }

  @Override
  public void onShowPress(MotionEvent e) {

  }

  @Override
  public boolean onScroll(MotionEvent e1, MotionEvent e2,
      float distanceX, float distanceY) {
    TraceLogger.debug("onScroll");
    return false;
  }

  @Override
  public void onLongPress(MotionEvent e) {

  }

  @Override
  public boolean onFling(MotionEvent e1, MotionEvent e2,
      float velocityX, float velocityY) {
    // Logs the start x, the end x, and then the x and y velocities in pixels per second, separated
    // by commas.
    TraceLogger.debug("onFling:"
        + e1.getX() // 起点
        + "," + e2.getX() // 终点
        + "," + velocityX // 每秒移动距离
        + "," + velocityY // 每秒移动距离
        );
    // Returning false here, as every boolean callback in this listener does, reports the event as
    // not consumed.
    return false;
  }

  @Override
  public boolean onDown(MotionEvent e) {
    return false;
  }
}
