/*
 * Background task that sends the chosen sex value to the server through the shared HTTP requester;
 * doExecute delegates to fetchSex, whose response becomes the task result.
 */
package com.draronia.abbus.personalcenter;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.types.ApiResponse;
import com.draronia.common.task.BaseTask;
import com.draronia.common.task.TaskCallback;

public class ChangeSexTask extends BaseTask {

    private int sex;

    public ChangeSexTask(int sex,TaskCallback<ApiResponse> callback) {
        super(callback);

        this.sex = sex;
    }

    protected ApiResponse fetchSex() {

        // Writes a trace line to standard output before the request is made.
        System.out.println("ChangeSexTask 1");
        return AbbusApplication.getInstance().getHttpRequester().changeSex(sex);
    }

    @Override
    protected Object doExecute() {

        return fetchSex();
    }

}
