/*
 * Background task that sends a bundle from ChatBundles, plus the saved chat username from
 * HuanXinManager, to the HTTP backend's sendCorrectLine call. BaseTask invokes doExecute, which
 * delegates to submitCorrection. The resulting ApiResponse goes to the callback given to the
 * constructor.
 */
package com.draronia.abbus.huanxin;

import android.os.Bundle;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.types.ApiResponse;
import com.draronia.common.task.BaseTask;
import com.draronia.common.task.TaskCallback;

public class ChatLoginRequest extends BaseTask{
	private Bundle args;

    @Override
    protected Object doExecute() {
        return this.submitCorrection();
    }

    public ChatLoginRequest(TaskCallback<ApiResponse> apicallback, Bundle bundle){
        super(apicallback);
        args = bundle;
    }

    protected ApiResponse submitCorrection(){
        // Each key except INFO becomes an empty string when missing, so a bundle holding only city
        // and type still submits. INFO is passed unchanged and may be null.
        return AbbusApplication.getInstance().getHttpRequester().sendCorrectLine(HuanXinManager.getInstance().getSavedUsername(), args.getString("com.draronia.abbus.bus.CorrectActivity.INFO"), args.getString("extra_start_xy") == null ? "" : args.getString("extra_start_xy"), args.getString("extra_end_xy") == null ? "" : args.getString("extra_end_xy"), args.getString("extra_city") == null ? "" : args.getString("extra_city"), args.getString("extra_start") == null ? "" : args.getString("extra_start"), args.getString("end_end") == null ? "" : args.getString("end_end"), args.getString("extra_type") == null ? "" : args.getString("extra_type"));
    }
	
}
