/*
 * Fetches version data from the HTTP requester on a background thread. It reports start,
 * completion and cancellation to an optional TaskCallback2 listener and passes the listener as the
 * first argument of each call. Any exception raised during the fetch is stored and delivered with
 * a null result instead of being thrown.
 */
package com.draronia.abbus.more;

import android.os.AsyncTask;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.types.VersionData;
import com.draronia.common.task.TaskCallback2;

public class RecommendWebViewClient extends AsyncTask {
  private TaskCallback2<VersionData> listener;
  /**
   * Written on the background thread and read in onVersionLoaded once the fetch ends; stays null
   * when the fetch succeeds.
   */
  private Exception error;

  public RecommendWebViewClient(TaskCallback2<VersionData> listener) {
    this.listener = listener;
  }

  @Override
  protected void onPreExecute() {
    if (listener != null) {
      listener.onTaskStart(listener);
    }
  }

  protected VersionData fetchVersion(Void... params) {
    VersionData result = null;
    try {
      result = AbbusApplication.getInstance().getHttpRequester().fetchVersion();
    } catch (Exception e) {
      error = e;
    }
    return result;
  }

  protected void onVersionLoaded(VersionData result) {
    if (listener != null) {
      listener.onTaskComplete(listener, result, error);
    }
  }

  @Override
  protected void onCancelled() {
    super.onCancelled();
    // A cancelled AsyncTask receives onCancelled instead of onPostExecute, so in that case this is
    // the only notification after onTaskStart.
    if (listener != null) {
      listener.onTaskCancelled(listener);
    }
  }

  @Override
  protected Object doInBackground(Object... params) {
    return fetchVersion((Void[]) params);
  }

  @Override
  protected void onPostExecute(Object result) {
    onVersionLoaded((VersionData) result);
  }

}
