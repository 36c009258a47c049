/*
 * Two-tab screen whose `ViewPager` holds a "can join" list fragment (page 0) and an "already join"
 * fragment (page 1). Clicking a tab slides the half-width underline, recolors both tab labels and
 * switches the page. A page-change listener and an animation listener are built with this activity
 * and can reach its package-visible fields. `canJoinSelected` records which side the underline is
 * on. A result with request code 10 and `RESULT_OK` jumps to page 1, refreshes it and resets the
 * first fragment.
 */
package com.draronia.abbus.self;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draronia.abbus.app.baseactivity.BaseFragmentActivity;
import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.bus.R;
import com.draronia.abbus.ui.UiHelper;
import com.draronia.common.util.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

public class ScoreTaskActivity extends BaseFragmentActivity implements View.OnClickListener {
    private TextView titleView;
    private ViewPager viewPager;

    /**
     * While this is true, both tab methods return at once. This class only reads it.
     */
    boolean switching = false;
    View bottomLine;

    /**
     * Starts true, so the underline begins on the left tab, matching page 0.
     */
    private boolean canJoinSelected = true;
    TextView canJoinView;
    TextView alreadyJoinView;

    ScoreTaskListFragment canJoinFragment;
    ScoreTaskFragment alreadyJoinFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score_task);
        
        initViews();

        initPager();

        bindListeners();
        
        showTitle();
    }
    
    private void showTitle() {
        String cityName = AbbusApplication.getInstance().getFavoriteManager().getLastCity();
        SpannableString string = new SpannableString("积分任务-" + cityName);
        // The span covers characters 0 to 4, the four characters before "-". For city "X", the
        // title is "积分任务-X" and only "积分任务" is enlarged by 1.1 times.
        string.setSpan(new RelativeSizeSpan(1.1f), 0, 4, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        titleView.setText(string);
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.actionbar_title);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        bottomLine = findViewById(R.id.v_bottom_line);
        canJoinView = (TextView) findViewById(R.id.tv_can_join);
        alreadyJoinView = (TextView) findViewById(R.id.tv_already_join);
        // This must run after `bottomLine` is found, since it sets that view's params. On a 1080
        // px wide screen, the line is 540 px wide and 2dp tall, one tab's width.
        updateIndicatorWidth();
    }

    private void initPager() {
        List<Fragment> fragments = new ArrayList<Fragment>();
        fragments.add(createCanJoinFragment());
        fragments.add(createAlreadyJoinFragment());
        // The list order fixes the page indexes: 0 is "can join" and 1 is "already join", which
        // `setCurrentItem` and `onActivityResult` rely on.
        TabPagerAdapter pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments);

        viewPager.setAdapter(pagerAdapter);

    }

    private ScoreTaskListFragment createCanJoinFragment() {
        // The instances are also kept in fields so `onActivityResult` can call `refresh` and
        // `reset` on them.
        canJoinFragment = ScoreTaskListFragment.newInstance(null);
        return canJoinFragment;
    }

    private ScoreTaskFragment createAlreadyJoinFragment() {
        alreadyJoinFragment = ScoreTaskFragment.newInstance(null);
        return alreadyJoinFragment;
    }

    private void bindListeners() {
        canJoinView.setOnClickListener(this);
        alreadyJoinView.setOnClickListener(this);

        viewPager.setOnPageChangeListener(new ScoreTaskPageChangeListener(this));

    }

    final RelativeLayout.LayoutParams updateIndicatorWidth() {
        int height = UiHelper.dpToPx(getApplicationContext(), 2);
        int width = DeviceUtil.getScreenWidth()/2;
        RelativeLayout.LayoutParams layoutParams = new android.widget.RelativeLayout.LayoutParams(
                width, height);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bottomLine.setLayoutParams(layoutParams);
        return layoutParams;
    }

    private void showCanJoinTab() {
        if (switching) {
            return;
        }
        slideIndicator(true);
        canJoinView.setTextColor(getResources().getColor(R.color.remanber_titlebar_back_text));
        alreadyJoinView.setTextColor(Color.BLACK);
        viewPager.setCurrentItem(0);
    }

    private void showAlreadyJoinTab() {
        if (switching) {
            return;
        }
        slideIndicator(false);
        alreadyJoinView.setTextColor(getResources().getColor(R.color.remanber_titlebar_back_text));
        canJoinView.setTextColor(Color.BLACK);
        viewPager.setCurrentItem(1);
    }

    private void slideIndicator(boolean toleft) {
        // If the underline is already on the requested side, nothing animates, so repeated clicks
        // on the same tab add no movement.
        if ((toleft == true && this.canJoinSelected == true)
                || (toleft == false && this.canJoinSelected == false)) {
            return;
        }
        this.canJoinSelected = toleft;
        // The line moves by its own width. With a width of 540, going right moves it from 0 to
        // +540 over 200 ms, and going left moves it to -540.
        Animation animation = new TranslateAnimation(0, toleft ? -bottomLine.getWidth() : bottomLine
                .getWidth(), 0, 0);
        animation.setDuration(200);
        animation.setAnimationListener(new ScoreTaskAnimationListener(this, toleft));
        bottomLine.startAnimation(animation);
    }

    private class TabPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
        private List<Fragment> fragments = new ArrayList<Fragment>();

        public TabPagerAdapter(FragmentManager supportFragmentManager, List<Fragment> fragments) {
            super(supportFragmentManager);
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int arg0) {
            // An index past the end falls back to the first fragment. With two fragments,
            // `getItem(2)` returns the "can join" fragment.
            return arg0 < fragments.size() ? fragments.get(arg0) : fragments.get(0);
        }

    }

    @Override
    public void onClick(View v) {
        // Clicks from any other view fall through with no action.
        switch (v.getId()) {
            case R.id.tv_can_join:
                showCanJoinTab();
                break;
            case R.id.tv_already_join:
                showAlreadyJoinTab();
                break;   
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == Activity.RESULT_OK){
            // `setCurrentItem(1, false)` jumps to the "already join" page without a smooth scroll.
            // This happens before that fragment refreshes and the "can join" list resets.
            if (requestCode == 10) {
                viewPager.setCurrentItem(1, false);
                alreadyJoinFragment.refresh();
                canJoinFragment.reset();
            }
        }
    }
    
}
