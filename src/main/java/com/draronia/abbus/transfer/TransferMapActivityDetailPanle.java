/*
 * Builds the map screen's bottom card in code: a title, a gray subtitle and a previous/index/next
 * bar stacked vertically, with a background image laid over the right side that serves as the
 * detail click target. The activity passes in a PanelData through setData and then calls refresh,
 * which copies its texts and shows the navigation bar only when more than one route exists. Every
 * touch is fed to a GestureDetector and consumed. The gesture listener and both arrow-button
 * listeners are built with this panel, whose flingListener the host sets.
 */
package com.draronia.abbus.transfer;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.bus.R;
import com.draronia.abbus.ui.UiHelper;
import com.draronia.common.util.DeviceUtil;

public class TransferMapActivityDetailPanle extends FrameLayout {
    private LinearLayout navBar;

    private TextView titleView;
    private TextView subtitleView;
    private ImageView backgroundView;

    private ImageView prevButton;
    private ImageView nextButton;
    private TextView indexLabel;
    /**
     * Built with the application context rather than the view's own context.
     */
    private GestureDetector gestureDetector = new GestureDetector(
            AbbusApplication.getInstance(), new PanelGestureListener(this));

    private PanelData panelData;

    public TransferMapActivityDetailPanle(Context context) {
        super(context);
        setupPanel();
    }

    public TransferMapActivityDetailPanle(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupPanel();
    }

    /**
     * refresh runs here before any data is set, so the navigation bar starts hidden.
     */
    private void setupPanel() {
        int padding = getResources().getDimensionPixelSize(
                R.dimen.transfer_map_detail_panel_padding);
        this.setPadding(padding, padding, padding, padding);
        rebuildViews();
        refresh();
    }

    public void setDetailClickListener(View.OnClickListener listener) {
        System.out.println("setDetailClickListener");
        // Only the background image carries the detail click, so rebuildViews must have created it
        // first.
        backgroundView.setOnClickListener(listener);
    }

    /**
     * 设置navbar的监听方案
     *
     * @param listener
     */
    public void setOnFlingListener(FlingListener listener) {
        this.flingListener = listener;
    }

    FlingListener flingListener;

    public void refresh() {
        // Texts change only when data has been set; the navigation bar is recomputed on every
        // call.
        if (panelData != null) {
            titleView.setText(panelData.getTitle());
            subtitleView.setText(panelData.getSubtitle());
        }
        updateNavBar();
    }

    private boolean hasMultipleRoutes() {
        return this.panelData != null && this.panelData.routeCount > 1;
    }

    private void updateNavBar() {
        // With routeCount 3, index 0 disables previous, index 2 disables next, and index 1 enables
        // both.
        if (hasMultipleRoutes()) {
            this.navBar.setVisibility(LinearLayout.VISIBLE);
            if (this.panelData != null) {
                this.indexLabel.setText(this.panelData.getIndexText());
            }
            if (this.panelData != null && this.panelData.currentIndex >= 1) {
                this.prevButton.setEnabled(true);
            } else {
                this.prevButton.setEnabled(false);
            }
            if (this.panelData != null
                    && this.panelData.currentIndex < this.panelData.routeCount - 1) {
                this.nextButton.setEnabled(true);
            } else {
                this.nextButton.setEnabled(false);
            }
        } else {
            this.navBar.setVisibility(LinearLayout.GONE);
        }
    }

    private void rebuildViews() {
        // The background is added after the detail views so it is drawn above them.
        this.removeAllViews();
        addDetailViews();
        addBackground();
    }

    private void addBackground() {
        backgroundView = new ImageView(getContext());
        backgroundView.setImageResource(R.drawable.bg_gotransfer_detail);
        LayoutParams layoutParams = new LayoutParams(-2, -2);
        layoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        addView(backgroundView, layoutParams);
    }

    private void addDetailViews() {
        // 添加到Layout中
        LinearLayout parent = new LinearLayout(getContext());
        parent.setOrientation(LinearLayout.VERTICAL);
        this.addView(parent, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.FILL_PARENT,
                FrameLayout.LayoutParams.FILL_PARENT));

        // 添加标题
        titleView = new TextView(getContext());
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        // The title width is two thirds of the screen in integer math, so a width of 1080 gives
        // 720; the height comes from the weight.
        LinearLayout.LayoutParams titleViewParams = new LinearLayout.LayoutParams(
                DeviceUtil.getScreenWidth() / 3 * 2,
                0, 1.0f);
        parent.addView(titleView, titleViewParams);
        // 添加子标题
        subtitleView = new TextView(getContext());
        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        subtitleView.setTextColor(getResources().getColor(R.color.gray));
        LinearLayout.LayoutParams summaryViewParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                0, 1.0f);
        parent.addView(subtitleView, summaryViewParams);

        // 添加上下导航
        initNavBar(parent);
    }

    private void initNavBar(LinearLayout parent) {
        // Both arrow buttons get listeners built with this panel; the label reads 方案1 until
        // updateNavBar sets it.
        this.navBar = new LinearLayout(getContext());
        this.navBar.setGravity(Gravity.CENTER);
        this.navBar.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams navBarParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        navBarParams.topMargin = UiHelper.dpToPx(getContext(), 5);
        parent.addView(this.navBar, navBarParams);
        prevButton = new ImageView(getContext());
        prevButton.setOnClickListener(new PanelSecondClickListener(this));
        prevButton.setPadding(10, 0, 10, 0);
        prevButton.setImageResource(R.drawable.bg_btn_switch_transfer_map_left);
        LinearLayout.LayoutParams prevParams = new LinearLayout.LayoutParams(
                -2, -2);
        this.navBar.addView(prevButton, prevParams);
        indexLabel = new TextView(getContext());
        indexLabel.setText("方案1");
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                -2, -2);
        textParams.leftMargin = UiHelper.dpToPx(getContext(), 20);
        textParams.rightMargin = UiHelper.dpToPx(getContext(), 20);
        this.navBar.addView(indexLabel, textParams);
        nextButton = new ImageView(getContext());
        nextButton.setOnClickListener(new PanelFirstClickListener(this));
        nextButton.setPadding(10, 0, 10, 0);
        nextButton
                .setImageResource(R.drawable.bg_btn_switch_transfer_map_right);
        LinearLayout.LayoutParams nextParams = new LinearLayout.LayoutParams(
                -2, -2);
        this.navBar.addView(nextButton, nextParams);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returns true for every event so the panel keeps receiving the rest of each gesture.
        gestureDetector.onTouchEvent(ev);
        return true;
    }

    public void setData(PanelData data) {
        // A null argument is ignored, so the previous data stays.
        if (data != null) {
            this.panelData = data;
        }
    }

    /**
     * Defaults of -1 mean no routes and no index: the navigation bar stays hidden and getIndexText
     * returns an empty string.
     */
    public static class PanelData {
        public int routeCount = -1;
        public int currentIndex = -1;
        private String title = "";
        private String subtitle = "";

        public String getIndexText() {
            // The zero-based index is shown one-based, so 0 gives 方案1.
            return currentIndex >= 0 ? "方案" + (currentIndex + 1) : "";
        }

        public String getTitle() {
            return title;
        }

        public CharSequence getSubtitle() {
            return subtitle;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }
    }

    /**
     * Set by the host through setOnFlingListener, to move to the previous or next plan.
     */
    public interface FlingListener {

        public void onPrevious();

        public void onNext();
    }

}
