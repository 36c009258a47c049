/*
 * Runs a background request for the detailed module config and hands the parsed ServerConfigNew to
 * the BaseTask callback. The params object supplies a ';'-separated module-name list and a fixed
 * JSON body, and both go to the application's HTTP requester.
 */
package com.draronia.abbus.config;

import android.text.TextUtils;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.common.task.BaseTask;
import com.draronia.common.task.TaskCallback;

public class QuerDetailConfigFrosmServerTask extends BaseTask<ServerConfigNew> {
    private QuerDetailConfigParams mQuerDetailConfigParams;

    public QuerDetailConfigFrosmServerTask(
            TaskCallback<ServerConfigNew> callback,
            QuerDetailConfigParams params) {
        super(callback);
        mQuerDetailConfigParams = params;
    }

    @Override
    protected ServerConfigNew doExecute() {
        // The JSON body does not depend on which modules were added; it is always the same text.
        String moduleData = mQuerDetailConfigParams.getParams();
        return AbbusApplication.getInstance()
                .getHttpRequester().fetchConfigInfo(mQuerDetailConfigParams.getModuleNames(), moduleData);
    }

    /**
     * 获取module详细数据的参数，module名称以";"隔开
     */
    public static class QuerDetailConfigParams {
        // modulenames
        private StringBuffer mModuleNames;
        public QuerDetailConfigParams() {
            // Four modules are always requested; putModule can only append to them.
            mModuleNames = new StringBuffer("shareConfig;subway;FAQConfig;baiduAdConfig");
        }

        //加入各种module，data的参数，传入。json格式。
        public String getParams() {
            // Every version in the body is fixed at 1.
            StringBuffer result = new StringBuffer();
            result.append("{");
            result.append("\"subway\":{\"version\":1},");
            result.append("\"busOfflineDataInfo\":{\"city\":\"北京\",\"version\":1},");
            result.append("\"FAQConfig\":{\"version\":1}");
            result.append("}");
            return result.toString();
        }

        //以";"间隔加入module名称
        public void putModule(String moduleName, String version) {
            // A null or empty name is ignored, and the version argument is not read. Example:
            // putModule("ssgjConfig", "") gives
            // "shareConfig;subway;FAQConfig;baiduAdConfig;ssgjConfig".
            if (!TextUtils.isEmpty(moduleName)) {
                mModuleNames.append(";"); 
                mModuleNames.append(moduleName); 
            }
        }
        public String getModuleNames() {
            return mModuleNames.toString();
        }
    }
}
