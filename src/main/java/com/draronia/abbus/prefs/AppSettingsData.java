package com.draronia.abbus.prefs;

/**
 * Settings the running app keeps; all of them are saved through UserPreferences as they change,
 * so nothing is left to write when the app exits.
 */
public class AppSettingsData {

	public void onAppExit() {
	}
}
