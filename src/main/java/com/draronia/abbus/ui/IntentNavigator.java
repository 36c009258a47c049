package com.draronia.abbus.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.draronia.abbus.bus.AbActiveWebActivity;
import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.bus.BrowserWebActivity;
import com.draronia.abbus.bus.MarketingDetailWebActivity;
import com.draronia.abbus.bus.PushNotificationH5Activity;
import com.draronia.abbus.bus.R;
import com.draronia.abbus.bus.boot.BootActivity;
import com.draronia.abbus.greentrip.GreentripHomeActivity;
import com.draronia.abbus.journeyreport.NearbyLineActivity;
import com.draronia.abbus.personalcenter.AbMarketActivity;
import com.draronia.abbus.personalcenter.MyExchangeActivity;
import com.draronia.abbus.push.PushMessage;
import com.draronia.abbus.self.UserFeedBackActivity;

/**
 * Opens the screens that menus, web pages and push messages lead to. From a context that is no
 * activity, such as the application's, the screen starts in a new task.
 */
public class IntentNavigator {

	public static void openAbMarket(Context context) {
		start(context, new Intent(context, AbMarketActivity.class));
	}

	public static void openMyExchange(Context context) {
		start(context, new Intent(context, MyExchangeActivity.class));
	}

	public static void openGreentripHome(Context context) {
		start(context, new Intent(context, GreentripHomeActivity.class));
	}

	public static void openNearbyLine(Context context) {
		start(context, new Intent(context, NearbyLineActivity.class));
	}

	/**
	 * The activity centre page, at the address the configuration gives.
	 */
	public static void openActiveWeb(Context context) {
		Intent intent = new Intent(context, AbActiveWebActivity.class);
		intent.putExtra("avtive_url", AbbusApplication.getInstance().getConfigProvider().getActivityArearUrl());
		start(context, intent);
	}

	/**
	 * Starts the app from its boot screen, which hands the extras on to the main screen.
	 */
	public static void openBoot(Context context, Bundle extras) {
		Intent intent = new Intent(context, BootActivity.class);
		if (extras != null) {
			intent.putExtras(extras);
		}
		start(context, intent);
	}

	public static void openFeedback(Context context, PushMessage message) {
		start(context, new Intent(context, UserFeedBackActivity.class));
	}

	/**
	 * The page a push message links to, under the message's title.
	 */
	public static void openPushNotification(Context context, PushMessage message) {
		Intent intent = new Intent(context, PushNotificationH5Activity.class);
		intent.putExtra("EXTRA_WEB_URL", message.getUrl());
		intent.putExtra("EXTRA_WEB_TITLE", message.getTitle());
		start(context, intent);
	}

	public static void openMarketingDetail(Context context) {
		Intent intent = new Intent(context, MarketingDetailWebActivity.class);
		intent.putExtra("EXTRA_WEB_TITLE", context.getString(R.string.action_detail));
		start(context, intent);
	}

	public static void openWinnerList(Context context) {
		Intent intent = new Intent(context, BrowserWebActivity.class);
		intent.putExtra("EXTRA_WEB_TITLE", context.getString(R.string.winner_list));
		start(context, intent);
	}

	private static void start(Context context, Intent intent) {
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
