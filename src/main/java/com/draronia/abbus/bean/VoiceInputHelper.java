/*
 * Reads speech-input settings from the voice.properties asset and uses them at construction time
 * to build and start c_2. It can then open the Qianyu input UI for a caller's request code, and
 * turns the result Intent into the first recognised string. The properties loader is shared state
 * that every getter reads. initEngine also creates the context provider, which launchVoiceInput
 * later hands to QianyuInput. The expected order is: construct, call startVoiceInput, then pass
 * the activity result to parseResult.
 */
package com.draronia.abbus.bean;

import android.app.Activity;
import android.content.Intent;

import com.draronia.common.util.AssetProperties;
import com.eltanix.transcribe.c_2;
import com.eltanix.ui.QianyuContext;
import com.eltanix.ui.QianyuInput;
import com.eltanix.ui.QianyuUICommon;

public class VoiceInputHelper {
    private Activity activity;
    private AssetProperties propertiesLoader;
    private VoiceContextProvider contextProvider;

    /**
     * The properties must be loaded before initEngine runs, because initEngine calls the getters
     * that read them.
     */
    public VoiceInputHelper(Activity activity) {
        this.activity = activity;
        this.propertiesLoader = AssetProperties
                .load(activity, "voice.properties");
        initEngine();
    }

    private void launchVoiceInput(int requestCode) {
        String title = propertiesLoader.getString("prompt_title");
        QianyuInput input = new QianyuInput(activity, contextProvider, title,
                requestCode);
        // Calls the click handler directly with no view, so the input UI opens without the user
        // touching a button.
        input.onClick(null);
    }

    public String parseResult(int resultCode, Intent data) {
        // Any result other than SR_RESULT_OK becomes an empty string. Callers therefore see a
        // cancel the same way as an empty recognition.
        if (resultCode != QianyuUICommon.SR_RESULT_OK) {
            return "";
        }
        return data.getStringExtra(QianyuUICommon.firstSrResult);
    }

    private void initEngine() {
        // Passes five values read from voice.properties, in this argument order: app id, host,
        // activity, record timeout, accurate threshold, silence timeout.
        c_2 engine = new c_2(getAppId(),
                getServerHost(), activity, getRecordTimeout(),
                getAccurateThreshold(), getSilenceTimeout());
        engine.a();
        // launchVoiceInput reads this provider, so it must be set before any input is started.
        contextProvider = new VoiceContextProvider();
    }

    public String getServerHost() {
        return propertiesLoader.getString("server.voice.host");
    }

    public String getServerContext() {
        return propertiesLoader.getString("server.voice.context");
    }

    public int getAppId() {
        return propertiesLoader.getInt("server.voice.appid");
    }

    public int getRecordTimeout() {
        return propertiesLoader.getInt("server.voice.record_timeout");
    }

    public int getAccurateThreshold() {
        return propertiesLoader.getInt("server.voice.accurate_threshold");
    }

    public int getSilenceTimeout() {
        return propertiesLoader.getInt("server.voice.silence_timeout");
    }

    public void startVoiceInput(int requestCode) {
        launchVoiceInput(requestCode);
    }

    /**
     * Ignores the request code. Each call returns the server.voice.context property from the outer
     * helper's loader.
     */
    private class VoiceContextProvider implements QianyuContext {
        private VoiceContextProvider() {
        }

        @Override
        public Object getQianyuContext(int requestCode) {
            return getServerContext();
        }
    }
}
