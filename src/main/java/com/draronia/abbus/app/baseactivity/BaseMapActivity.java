/*
 * Abstract map-screen base built on BaseActivity: it removes the window title, wires the back
 * button, logs start and stop through StatsLogger with time on screen, and keeps action-bar title
 * and buttons in a custom bar through a lazily created AQuery. When a subclass assigns mapView,
 * resume, pause and destroy are forwarded to it before the matching super call. Icon buttons are
 * appended to the bar, while the text-button variant first clears it. logDebug writes timestamped
 * lines to logcat.
 */
package com.draronia.abbus.app.baseactivity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.draronia.abbus.app.Analytics;
import com.draronia.abbus.bus.R;
import com.draronia.abbus.ui.StatsLogger;
import com.draronia.abbus.ui.UiHelper;
import com.draronia.common.widget.PanelItemListener;
import com.baidu.mapapi.map.MapView;

import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class BaseMapActivity extends BaseActivity {

    private com.androidquery.AQuery actionBarHelper;
    /**
     * Assigned by subclasses; while it is null, the lifecycle forwarding below is skipped.
     */
    protected MapView mapView;
    PanelItemListener actionClickListener;

    private View.OnClickListener actionButtonListener = new MapActionClickListener(
            this);
    protected long startTime;
    protected long endTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so subclasses set their layout
        // after this call.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Analytics.init(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Runs after the subclass layout exists, so btn_back can be found.
        aq().id(R.id.btn_back).clicked(new MapFinishClickListener(this));
    }

    @Override
    public void setContentView(int layoutResID) {
        // Only delegates to the superclass.
        super.setContentView(layoutResID);
    }

    @Override
    public void onStart() {
        super.onStart();
        startTime = System.currentTimeMillis();
        new StatsLogger.LogTask(getClass().getSimpleName(), 2,
                "activity_start", "start_activity").start();
    }

    public void onStop() {
        super.onStop();
        endTime = System.currentTimeMillis();
        new StatsLogger.LogTask(getClass().getSimpleName(), 3,
                "activity_end",
                String.valueOf((endTime - startTime))).start();
    }

    @Override
    protected void onDestroy() {
        if (mapView != null) {
            // The map is destroyed before super.onDestroy, and the field is nulled so any later
            // lifecycle call skips it.
            mapView.onDestroy();
            mapView = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        if (mapView != null) {
            // The map resumes before super.onResume and, in onPause, pauses before super.onPause,
            // so its calls happen in the same order as the activity's.
            mapView.onResume();
        }
        super.onResume();
        com.umeng.a.a_2.b(this);
    }

    @Override
    protected void onPause() {
        if (mapView != null) {
            mapView.onPause();
        }
        com.umeng.a.a_2.a(this);
        super.onPause();
    }

    public void setTitle(int resId) {
        super.setTitle(resId);
        setActionBarTitle(getString(resId));
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        setActionBarTitle(title);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // No menu is inflated here, so R.id.home reaches onOptionsItemSelected only if a subclass
        // adds that item.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case R.id.home:
            UiHelper.returnToHomepage((Context) this);
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }

    protected boolean isInDebugMode() {
        // Always false in this class; subclasses may override it to report debug mode.
        return false;
    }

    @Override
    protected void logDebug(String msg) {
        // Produces lines such as "pkg.MyMap - 14:03:07.512 - msg". A new formatter is built on
        // each call.
        SimpleDateFormat formater = new SimpleDateFormat("HH:mm:ss.S");
        Log.d("DEBUG",
                new StringBuilder(String.valueOf(getClass().getCanonicalName())).append(" - ")
                        .append(formater.format(new Date())).append(" - ")
                        .append(msg).toString());
    }

    @Override
    protected void setActionBarTitle(CharSequence title) {
        aq().id(R.id.actionbar_title).text(title);
    }

    protected void hideActionBarBackButton() {
        // Hides the whole left button container, not just btn_back.
        aq().id(R.id.actionbar_left_buttons).gone();
    }

    @Override
    protected void addActionBarButton(String tag, int resId) {
        // This overload does not clear the container, so repeated calls place 70dp icon buttons
        // side by side. A later call to the three-argument version removes them.
        com.androidquery.AQuery helper = aq();
        ViewGroup buttonContainer = (ViewGroup) helper.id(
                R.id.actionbar_buttons).getView();

        ImageView image = new ImageView(this);
        image.setClickable(true);
        image.setScaleType(ImageView.ScaleType.CENTER);
        image.setImageResource(resId);
        image.setBackgroundResource(R.drawable.bg_action_bar_item);
        image.setOnClickListener(actionButtonListener);
        image.setTag(tag);
        buttonContainer.addView(image, new ViewGroup.LayoutParams(
                UiHelper.dpToPx(this, 70), ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public Button addActionBarButton(String tag, int resId, int text) {
        com.androidquery.AQuery helper = aq();
        ViewGroup buttonContainer = (ViewGroup) helper.id(
                R.id.actionbar_buttons).getView();

        // Clear all existing buttons
        buttonContainer.removeAllViews();

        Button button = new Button(this);
        // The fixed id R.id.right_func lets callers find this button again; since the container
        // was just cleared, only one view has that id.
        button.setId(R.id.right_func);
        button.setClickable(true);
        // A resId of 0 or less gives a text-only button.
        if (resId > 0) {
            button.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
        }
        button.setTextSize(14);
        button.setText(text);
        // A color state list, so the text color follows the button's pressed and enabled states.
        button.setTextColor(getResources().getColorStateList(
                R.color.notice_text_color));
        button.setGravity(Gravity.CENTER);
        button.setPadding(button.getPaddingLeft(), 0,
                UiHelper.dpToPx(this, 3), 0);
        button.setBackgroundResource(R.drawable.bg_action_bar_item);
        button.setOnClickListener(actionButtonListener);
        button.setTag(tag);

        buttonContainer.addView(button, new ViewGroup.LayoutParams(
                getResources().getDimensionPixelSize(
                        R.dimen.action_bar_wide_item_width),
                ViewGroup.LayoutParams.MATCH_PARENT));
        return button;
    }

    @Override
    protected com.androidquery.AQuery aq() {
        if (actionBarHelper == null) {
            actionBarHelper = new com.androidquery.AQuery(this);
        }

        return actionBarHelper;
    }

    @Override
    public void setOnActionClickListener(PanelItemListener listener) {
        this.actionClickListener = listener;
    }
}
