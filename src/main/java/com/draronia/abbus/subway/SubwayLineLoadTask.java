/*
 * Background task that fetches a city's subway lines through the application's HTTP requester and
 * returns them as the result that BaseTask passes to the callback.
 */
package com.draronia.abbus.subway;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.line.LineList;
import com.draronia.common.task.BaseTask;
import com.draronia.common.task.TaskCallback;

public class SubwayLineLoadTask extends BaseTask {

  public static class CityParam {
    public String cityName;
  }

  /**
   * cityParam.cityName is read only when the task executes, so it must be set before then.
   */
  private CityParam cityParam;

  public SubwayLineLoadTask(TaskCallback<LineList> callback, CityParam cityParam) {
    super(callback);
    this.cityParam = cityParam;
  }

  @Override
  protected Object doExecute() {
    return loadLineList();
  }

  protected LineList loadLineList() {
    return AbbusApplication.getInstance().getHttpRequester().fetchSubwayInfo(cityParam.cityName);
  }

}
