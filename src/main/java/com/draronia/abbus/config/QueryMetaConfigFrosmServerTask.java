/*
 * Background task that asks the application's HTTP requester for the meta config and passes the
 * resulting MetaServerConfig to the callback given at construction.
 */
package com.draronia.abbus.config;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.common.task.BaseTask;
import com.draronia.common.task.TaskCallback;

/**
 * 获取meta config
 */
public class QueryMetaConfigFrosmServerTask extends BaseTask<MetaServerConfig> {
    public QueryMetaConfigFrosmServerTask(TaskCallback<MetaServerConfig> callback) {
        super(callback);
    }

    @Override
    protected MetaServerConfig doExecute() {
        return AbbusApplication.getInstance().getHttpRequester().fetchMetaConfig();
    }
}
