/*
 * Base for the app's screens: it drops the system title bar, drives a custom action bar in the
 * layout through one lazily made AQuery, and logs analytics on start, stop, resume and pause.
 * Subclasses call super.onCreate and then set a layout that holds the action-bar ids; onPostCreate
 * then wires the back button, and setTitle keeps the bar title in step. Action-bar buttons share
 * one click listener and are told apart by their tag.
 */
package com.draronia.abbus.app.baseactivity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.draronia.abbus.app.Analytics;
import com.draronia.abbus.bus.R;
import com.draronia.abbus.ui.StatsLogger;
import com.draronia.abbus.ui.UiHelper;
import com.draronia.common.widget.PanelItemListener;

/**
 * 集成ActionBar功能：标题、返回按钮、右侧按钮和进度提示
 */
public class BaseActivity extends Activity {

	/**
	 * Made on first use by aq() and reused afterwards.
	 */
	private AQuery aq;

	/**
	 * Every button added by addActionBarButton gets this one listener; the view's tag tells which
	 * button it is.
	 */
	private View.OnClickListener actionButtonListener = new ActionButtonClickListener(this);

	PanelItemListener mActionClickListener;

	protected long startTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature must be requested before content is added, so this runs before a
		// subclass calls setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Analytics.init(this);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Runs after the subclass's onCreate has set its layout, so btn_back can be found.
		aq().id(R.id.btn_back).clicked(new ActionBarBackClickListener(this));
	}

	@Override
	public void onStart() {
		super.onStart();
		// onStop reports the time since this moment; a start at 10,000 ms and a stop at 13,500 ms
		// logs "3500".
		startTime = System.currentTimeMillis();
		new StatsLogger.LogTask(getClass().getSimpleName(), 2,
				"activity_start", "start_activity").start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the call in onPause for each visible period.
		com.umeng.a.a_2.b(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		com.umeng.a.a_2.a(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		new StatsLogger.LogTask(getClass().getSimpleName(), 3, "activity_end",
				String.valueOf(System.currentTimeMillis() - startTime)).start();
	}

	@Override
	public void setTitle(int resId) {
		super.setTitle(resId);
		// The string resource is resolved here so the custom bar shows the same text as the window
		// title.
		setActionBarTitle(getString(resId));
	}

	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		setActionBarTitle(title);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home item goes back to the homepage instead of taking the default handling.
		if (item.getItemId() == R.id.home) {
			UiHelper.returnToHomepage((Context) this);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	protected void onActionBarBack() {
		finish();
		UiHelper.hideKeyboard(this);
	}

	protected AQuery aq() {
		if (aq == null) {
			aq = new AQuery(this);
		}
		return aq;
	}

	protected void logDebug(String msg) {
		Log.d("DEBUG", getClass().getCanonicalName() + " - " + msg);
	}

	protected void setActionBarTitle(CharSequence title) {
		aq().id(R.id.actionbar_title).text(title);
	}

	protected void hideActionBarBackButton() {
		aq().id(R.id.actionbar_left_buttons).gone();
	}

	public void showActionBarProgress() {
		aq().id(R.id.progress_bar).visible();
	}

	public void hideActionBarProgress() {
		aq().id(R.id.progress_bar).gone();
	}

	protected boolean isInDebugMode() {
		return false;
	}

	protected void removeActionBarButton() {
		((ViewGroup) aq().id(R.id.actionbar_buttons).getView()).removeAllViews();
	}

	/** 右侧显示一个不可点击的按钮 */
	protected View adDdisabledActionBarButton(int resId) {
		// addActionBarButton clears the container first, so the last child is the image just
		// added; it has no tag.
		addActionBarButton(null, resId);
		ViewGroup buttonContainer = (ViewGroup) aq().id(R.id.actionbar_buttons).getView();
		View button = buttonContainer.getChildAt(buttonContainer.getChildCount() - 1);
		button.setClickable(false);
		return button;
	}

	protected void addActionBarButton(String tag, int resId) {
		ViewGroup buttonContainer = (ViewGroup) aq().id(R.id.actionbar_buttons).getView();
		// Clearing first keeps at most one action-bar button, so a second call replaces the first.
		buttonContainer.removeAllViews();
		ImageView image = new ImageView(this);
		image.setClickable(true);
		image.setScaleType(ImageView.ScaleType.CENTER);
		image.setImageResource(resId);
		image.setBackgroundResource(R.drawable.bg_action_bar_item);
		image.setOnClickListener(actionButtonListener);
		image.setTag(tag);
		// The button is 70 dp wide and as tall as the bar.
		buttonContainer.addView(image, new ViewGroup.LayoutParams(
				UiHelper.dpToPx(this, 70), ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * text is a string resource id, and a resId of 0 or less gives a text-only button. Like the
	 * image version, it replaces any button already there, then returns the new one.
	 */
	public Button addActionBarButton(String tag, int resId, int text) {
		ViewGroup buttonContainer = (ViewGroup) aq().id(R.id.actionbar_buttons).getView();
		buttonContainer.removeAllViews();
		Button button = new Button(this);
		button.setId(R.id.right_func);
		button.setClickable(true);
		if (resId > 0) {
			button.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
		}
		button.setTextSize(14);
		button.setText(text);
		button.setTextColor(getResources().getColorStateList(R.color.notice_text_color));
		button.setGravity(Gravity.CENTER);
		button.setBackgroundResource(R.drawable.bg_action_bar_item);
		button.setOnClickListener(actionButtonListener);
		button.setTag(tag);
		buttonContainer.addView(button, new ViewGroup.LayoutParams(
				getResources().getDimensionPixelSize(R.dimen.action_bar_wide_item_width),
				ViewGroup.LayoutParams.MATCH_PARENT));
		return button;
	}

	public void setOnActionClickListener(PanelItemListener listener) {
		this.mActionClickListener = listener;
	}
}
