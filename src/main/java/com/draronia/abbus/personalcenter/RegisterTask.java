/*
 * Background task that registers a new user from the registration form's nickname, password and
 * email, and returns the created UserProfile as the task result.
 */
package com.draronia.abbus.personalcenter;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.types.UserProfile;
import com.draronia.common.task.BaseTask;
import com.draronia.common.task.TaskCallback;

public class RegisterTask extends BaseTask {
    /**
     * Fields are read when the task runs, so form changes made before execution are the ones sent.
     */
    private UserRegActivity.RegForm params;

    @Override
    protected Object doExecute() {
	return register();
    }

    public RegisterTask(TaskCallback<UserProfile> callback, UserRegActivity.RegForm params) {
	super(callback);
	this.params = params;
    }

    protected UserProfile register() {
	return AbbusApplication.getInstance().getHttpRequester().registerUser(params.nickname, params.password,
	    params.email);
    }
}
