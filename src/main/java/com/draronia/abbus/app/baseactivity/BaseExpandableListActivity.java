/*
 * Base for expandable-list screens that draw their own action bar, found through a lazily built
 * AQuery. onCreate removes the window title, so subclasses must call setContentView only after
 * super.onCreate. onPostCreate then wires the back button once the subclass layout exists. onStart
 * and onStop each start a StatsLogger task, the stop one carrying time on screen in milliseconds,
 * and onResume and onPause call a paired analytics hook. addActionButton keeps at most one button
 * in the action bar.
 */
package com.draronia.abbus.app.baseactivity;

import android.app.ExpandableListActivity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.draronia.abbus.app.Analytics;
import com.draronia.abbus.bus.R;
import com.draronia.abbus.ui.StatsLogger;
import com.draronia.abbus.ui.UiHelper;
import com.draronia.common.widget.PanelItemListener;

/**
 * 集成ActionBar功能，右侧添加了一个按钮
 */

public class BaseExpandableListActivity extends ExpandableListActivity {

    private com.androidquery.AQuery actionBarHelper;

    /**
     * One listener instance is shared by every button this class adds; the tag set on each button
     * is what distinguishes clicks.
     */
    private View.OnClickListener actionButtonListener = new ExpandableActionClickListener(
            this);
    PanelItemListener actionClickListener;
    /**
     * Set in onStart and read in onStop to compute the visible duration.
     */
    protected long startTime;
    protected long endTime;

    @Override
    public void setTitle(int resId) {
        super.setTitle(resId);
        setTitleText(getString(resId));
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
        // Elapsed milliseconds sent as text. For example, a start at 10000 and a stop at 12500
        // send "2500".
        new StatsLogger.LogTask(getClass().getSimpleName(), 3,
                "activity_end",
                String.valueOf((endTime - startTime))).start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must precede any setContentView call, which is why subclasses set
        // their layout after this super call.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Analytics.init(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Runs after the subclass onCreate has set the layout, so btn_back can be found; the
        // listener is built with this activity.
        getActionBarHelper().id(R.id.btn_back).clicked(new ExpandableFinishClickListener(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Inflates the shared menu; selecting its R.id.home item returns to the homepage below.
        getMenuInflater().inflate(R.menu.transfer_detail, menu);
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

    protected void setTitleText(String text) {
        getActionBarHelper().id(R.id.actionbar_title).text(text);
    }

    /**
     * func is used as the right-hand compound drawable and text as a string resource id.
     */
    protected void addActionButton(String tag, int func, int text) {
        com.androidquery.AQuery helper = getActionBarHelper();
        ViewGroup buttonContainer = (ViewGroup) helper.id(
                R.id.actionbar_buttons).getView();

        // Clear all existing buttons
        buttonContainer.removeAllViews();

        Button button = new Button(this);
        button.setClickable(true);
        button.setCompoundDrawablesWithIntrinsicBounds(0, 0, func, 0);
        button.setTextSize(14);
        button.setText(text);
        button.setTextColor(Color.BLACK);
        button.setGravity(Gravity.CENTER);
        button.setPadding(button.getPaddingLeft(), 0,
                UiHelper.dpToPx(this, 3), 0);
        button.setBackgroundResource(R.drawable.bg_action_bar_item);
        button.setOnClickListener(actionButtonListener);
        button.setTag(tag);

        // Width comes from the wide-item dimension; height fills the bar.
        buttonContainer.addView(button, new ViewGroup.LayoutParams(
                getResources().getDimensionPixelSize(
                        R.dimen.action_bar_wide_item_width),
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Created on first use and reused, so every lookup goes through a single AQuery bound to this
     * activity.
     */
    protected com.androidquery.AQuery getActionBarHelper() {
        if (actionBarHelper == null) {
            actionBarHelper = new com.androidquery.AQuery(this);
        }

        return actionBarHelper;
    }

    protected void setActionClickListener(PanelItemListener listener) {
        this.actionClickListener = listener;
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.umeng.a.a_2.b(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        com.umeng.a.a_2.a(this);
    }
    
}
