/*
 * Stores the search mode as an int in the application's shared preferences; 0 means online and is
 * the default when nothing is stored. Setting the mode writes it, then broadcasts
 * ACTION_REFRESH_SEARCH_MODE so that receivers can reload it.
 */
package com.draronia.abbus.offlinedata;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.draronia.abbus.bus.AbbusApplication;

public class SearchModePrefs {
	/**
	 * 设置离线或者在线模式
	 * 
	 * @param modeSearch
	 */
	public void setSearchMode(int modeSearch) {
		SharedPreferences settings = AbbusApplication.getInstance()
				.getPreferences();
		SharedPreferences.Editor editor = settings.edit();

		editor.putInt(STORAGE_KEY_SEARCH_MODE, modeSearch);
		// commit writes synchronously, so receivers of the broadcast sent next read the new value.
		editor.commit();

		sendRefreshSearchModeBroadcast();
	}

	/**
	 * 获取当前的工作模式：在线或离线
	 */
	public int getSearchMode() {
		SharedPreferences settings = AbbusApplication.getInstance()
				.getPreferences();
		return settings.getInt(STORAGE_KEY_SEARCH_MODE, DEFAULT_VALUE_ONLINE);
	}

	/**
	 * 判断当前是否在线工作时
	 */
	public boolean isOnlineSearchMode() {
		SharedPreferences settings = AbbusApplication.getInstance()
				.getPreferences();
		return settings.getInt(STORAGE_KEY_SEARCH_MODE, DEFAULT_VALUE_ONLINE) == 0;
	}

	/**
	 * 当前城市，如果处于离线模式并且离线数据没有下载完毕时，则提示用户
	 * 
	 * @param activity
	 */
	public boolean needsOfflinePrompt(Context activity) {
		String cityName = AbbusApplication.getInstance().getFavoriteManager()
				.getLastCity();

		// True only in offline mode when the last city's offline file is not ready; online mode
		// never prompts.
		return !isOnlineSearchMode() && !OfflineDataManager
				.getInstance(activity).isOfflineFileReady(cityName);
	}

	private void sendRefreshSearchModeBroadcast() {
		System.out.println("sendRefreshSearchModeBroadcast");
		Intent intent = new Intent("ACTION_REFRESH_SEARCH_MODE");
		AbbusApplication.getInstance().sendBroadcast(intent);
	}

	private static final String STORAGE_KEY_SEARCH_MODE = "MODE_SEARCH";
	private static final int DEFAULT_VALUE_ONLINE = 0;
}
