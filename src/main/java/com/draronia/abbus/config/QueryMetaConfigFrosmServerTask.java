package com.draronia.abbus.config;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.common.task.Task;
import com.draronia.common.task.TaskCallback;

/**
 * 获取meta config
 */
public class QueryMetaConfigFrosmServerTask extends Task<MetaServerConfig> {
    public QueryMetaConfigFrosmServerTask(TaskCallback<MetaServerConfig> callback) {
        super(callback);
    }

    @Override
    protected MetaServerConfig doExecute() {
        // Returns the parsed module names and versions; MetaServerConfig decides which detail
        // modules to fetch.
        return AbbusApplication.getInstance().getHttpRequester().queryMetaConfig();
    }
}
