/*
 * Logs the error to standard error when a push ID upload fails; the start notice and a successful
 * result are both ignored.
 */
package com.draronia.abbus.push;

import com.draronia.abbus.types.ApiResponse;
import com.draronia.common.task.TaskCallback;

class AppIdQueryListener implements TaskCallback<ApiResponse> {

    @Override
    public void onTaskStart(TaskCallback sender) {
    }

    @Override
    public void onTaskComplete(TaskCallback sender, ApiResponse result, Exception e) {
        reportError(sender, result, e);
    }

    /**
     * Prints only when an exception is present; neither the result nor the task argument is read.
     */
    public void reportError(final TaskCallback<ApiResponse> taskCallback, final ApiResponse result,
                            Exception e) {
        if (e != null) {
            System.err.println("send push appid error : " + e.getMessage());
        }
    }

}
