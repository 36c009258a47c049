/*
 * Footer view for LoadMoreListView. It inflates a 40 dp row and switches the progress bar and hint
 * text among normal, ready and loading states. It exposes the row's bottom margin as the pull
 * distance that the list grows and scrolls back. hide and show collapse or restore the row by
 * changing its height, not its visibility.
 */
package com.draronia.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draronia.abbus.bus.R;
import com.draronia.abbus.ui.UiHelper;

/*
 * 分页滚动和点击加载更多 底部封装去状态类
 */
public class LoadMoreListViewFooter extends LinearLayout {
    public static final int STATUS_NORMAL = 0;
    public static final int STATUS_READY = 1;
    public static final int STATUS_LOADING = 2;

    /**
     * Scroll-back duration in milliseconds; READY_HEIGHT is the bottom margin in pixels beyond
     * which a release starts a load.
     */
    public static final int SCROLL_BACK_SHORT_TIME = 400;
    public static final int READY_HEIGHT = 50;

    private Context context;
    private View contentView;
    private View progressBar;
    private TextView hintView;

    private void init(Context context) {
        this.context = context;
        LinearLayout moreView = (LinearLayout) LayoutInflater.from(this.context).inflate(
                R.layout.loadmore_listview_footer, null);
        addView(moreView);
        // Params are set after addView and are LinearLayout params, which is what setBottomMargin,
        // getBottomMargin, hide and show cast to.
        moreView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, UiHelper.dpToPx(
                getContext(), 40)));

        contentView = moreView;
        progressBar = moreView.findViewById(R.id.xlistview_footer_progressbar);
        hintView = (TextView) moreView.findViewById(R.id.xlistview_footer_hint_textview);

    }

    public LoadMoreListViewFooter(Context context) {
        super(context);
        init(context);
    }

    public LoadMoreListViewFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /*
     * 根据不同的状态显示不同的提示
     */
    public void setState(int state) {
        // The progress bar is hidden first, so only the loading state shows it; any unknown state
        // value is treated as normal.
        progressBar.setVisibility(GONE);
        if (state == STATUS_READY) {
            hintView.setText(R.string.load_listview_footer_hint_ready);
        } else if (state == LoadMoreListViewFooter.STATUS_LOADING) {
            progressBar.setVisibility(VISIBLE);
            hintView.setText(R.string.load_listview_header_hint_loading);
        } else {
            hintView.setText(R.string.load_listview_footer_hint_normal);
        }
    }

    public void setBottomMargin(int height) {
        // Negative heights are ignored and the previous margin is kept; the scroll-back's final
        // value is 0, which is applied.
        if (height < 0) {
            return;
        }
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) contentView.getLayoutParams();
        lp.bottomMargin = height;
        contentView.setLayoutParams(lp);
    }

    public int getBottomMargin() {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) contentView.getLayoutParams();
        return lp.bottomMargin;
    }

    /*
     * 隐藏底部
     */
    public void hide() {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) contentView.getLayoutParams();
        lp.height = 0;
        contentView.setLayoutParams(lp);
    }

    /*
     * 显示底部
     */
    public void show() {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) contentView.getLayoutParams();
        // WRAP_CONTENT replaces the 40 dp height set in init.
        lp.height = LayoutParams.WRAP_CONTENT;
        contentView.setLayoutParams(lp);
    }

}
