/*
 * Runnable that finishes its ScoreCoinAnimActivity when run, so the close can be posted or
 * delayed.
 */
package com.draronia.abbus.self;

/*
* 关闭当前页面。
*/
class ScoreCoinAnimFinisher implements Runnable {

  ScoreCoinAnimFinisher(ScoreCoinAnimActivity paramScoreCoinAnimActivity) {
    this.activity = paramScoreCoinAnimActivity;
  }

  public void run() {
    this.activity.finish();
  }

  final ScoreCoinAnimActivity activity;
}
