/*
 * Main-thread handler that turns download messages into UI changes. Message 1 sets the progress
 * bar maximum and message 2 updates the percentage text and the bar. Message 3 restores the city
 * label and offers a retry. Message 4 makes the selected city current, saves it when its file
 * exists, and shows its decoded map.
 */
package com.draronia.abbus.subway;

import android.os.Handler;
import android.os.Message;

import java.text.NumberFormat;

class SubwayDownloadHandler extends Handler {

 final SubwayActivity activity;
 
 /**
  * Saved from message 1 and used as the divisor for message 2, so message 1 must arrive first;
  * until then it is 0.
  */
 private long totalLength;
 
 SubwayDownloadHandler(SubwayActivity activity){
   this.activity = activity;
 }

  @Override
  public void handleMessage(Message msg) {// 发生UI变化，提示主线程
    switch (msg.what) {
    case 4:// 下载完成
      activity.currentCity = activity.selectedCity;
      // The city is saved only when its image file is actually present.
      if(activity.currentCity.getFile().exists()) {
        activity.saveCurrentCity();
      }
      activity.setCityText(activity.getCurrentCityName());
      activity.subwayBitmap = activity.decodeCityBitmap(activity.currentCity);
      activity.showImage();
      break;
    case 3:// 下载失败
      activity.setCityText(activity.getCurrentCityName());
      activity.showRetryDialog();
      break;
    case 1://接受文件总长度
      totalLength = msg.getData().getLong("totalLen");
      if(activity.downloadProgress!=null){
        // The long length is cast to int for the progress bar.
        activity.downloadProgress.setMax((int)(totalLength));
      }
      break;
    case 2://接受已经下载完成的长度
      long totalFinish = msg.getData().getLong("totalFinish");
      if(activity.finishText!=null){
        // For example, 512000 of 1024000 bytes gives 0.5, which the percent format shows as 50%.
        double percent = (totalFinish*1.00)/totalLength;
        NumberFormat numberFormat = NumberFormat.getPercentInstance();
        activity.finishText.setText(numberFormat.format(percent));
      }
      if(activity.downloadProgress!=null){
        activity.downloadProgress.setProgress((int)totalFinish);
      }
      break;
    default:
      break;
    }
  }
};
