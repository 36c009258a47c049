/*
 * Holds fixed per-city data as four static arrays (names, pinyin spellings, ids and image
 * addresses), each 18 entries long, and returns them through getters. The arrays are parallel, so
 * entries at the same index belong together. Adding, removing or reordering a city means editing
 * all four arrays in step, or consumers pairing them by index will mismatch. Nothing here computes
 * or validates the data; the class only serves the stored constants.
 */
package com.draronia.abbus.subway;

import android.content.Context;

import com.draronia.common.types.ResultType;

public class SubwayCityConfig implements ResultType {

  public static final String[] cityNames = {     
    "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
  /**
   * Each spelling sits at the same index as its name, id and image address.
   */
  public static final String[] cityPinyins = {
    "beijing", "shanghai", "guangzhou", "shenzhen", "nanjing", "chengdu", "xianggang", "chongqing",
    "tianjin", "shenyang", "hangzhou", "changchun", "dalian", "kunming", "suzhou", "", "xian", "foshan" };
  public static final int[] cityIds = { 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1 };

  /**
   * Image addresses follow the same city order as the arrays above.
   */
  public static final String[] cityImageUrls = {
    "http://mc.busapp.example/images/subway/beijing.png",
    "http://mc.busapp.example/images/subway/shanghai.png",
    "http://mc.busapp.example/images/subway/guangzhou.png",
    "http://mc.busapp.example/images/subway/shenzhen.png",
    "http://mc.busapp.example/images/subway/nanjing.png",
    "http://mc.busapp.example/images/subway/chnegdu.png",
    "http://mc.busapp.example/images/subway/xianggang.png",
    "http://mc.busapp.example/images/subway/chongqing.png",
    "http://mc.busapp.example/images/subway/tianjin.png",
    "http://mc.busapp.example/images/subway/shenyang.png",
    "http://mc.busapp.example/images/subway/hangzhou.png",
    "http://mc.busapp.example/images/subway/changchun.png",
    "http://mc.busapp.example/images/subway/dalian.png",
    "http://mc.busapp.example/images/subway/kunming.png",
    "http://mc.busapp.example/images/subway/suzhou.png",
    "http://mc.busapp.example/images/subway/wuhan.png",
    "http://mc.busapp.example/images/subway/xian.png",
    "http://mc.busapp.example/images/subway/foshan.png"
   };
  
  private Context context;

  public SubwayCityConfig(Context context) {
    this.context = context;
  }
  
  /**
   * Each getter returns the shared static array itself, so a caller that writes into it changes
   * the data for every instance and every other caller.
   */
  public String[] getCityNames(){
    return cityNames;
  }
  
  public String[] getCityPinyins(){
    return cityPinyins;
  }

  public int[] getCityIds() {
    return cityIds;
  }

  public String[] getCityImageUrls() {
    return cityImageUrls;
  }
  
}
