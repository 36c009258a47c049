/*
 * Horizontal strip of exchangeable goods that starts loading as soon as it is built; it holds a
 * root row with a small progress bar followed by a padded container of goods items. GoodsLoader
 * runs an ExchangeGoodsTask, shows the bar when the task starts and hides it when it completes. If
 * the task fails or returns nothing, it falls back to goods cached by the favorite manager. Each
 * usable result is added to the loader's list, and the container is cleared and filled again from
 * that whole list.
 */
package com.draronia.abbus.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.bus.R;
import com.draronia.abbus.personalcenter.ExchangeGoodsTask;
import com.draronia.abbus.types.ExchangeGoods;
import com.draronia.abbus.types.ExchangeGoodsResult;
import com.draronia.abbus.ui.UiHelper;
import com.draronia.common.task.TaskCallback;
import com.github.droidfu.widgets.WebImageView;

import java.util.ArrayList;
import java.util.List;

public class ExchangeGoodsView extends HorizontalScrollView {

    private LinearLayout rootLayout;
    private ProgressBar loadingBar;
    private GoodsLoader goodsLoader;
    private LinearLayout goodsContainer;

    public ExchangeGoodsView(Context context) {
        super(context);
        setup();
    }

    public ExchangeGoodsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    /**
     * Order matters: the loading bar and goods container are added to rootLayout, so it must exist
     * first, and the bar is added before the container so it sits left of the goods; refresh()
     * goes last because it uses the loader and may show the bar.
     */
    private void setup() {
        setupBackground();
        createRootLayout();
        addLoadingBar();
        createGoodsContainer();
        createLoader();
        refresh();
    }

    private void setupBackground() {
        setBackgroundColor(getResources().getColor(R.color.light_gray));
        setHorizontalScrollBarEnabled(false);
    }

    private void createLoader() {
        goodsLoader = new GoodsLoader();
    }

    private void addLoadingBar() {
        loadingBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleSmall);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        rootLayout.addView(loadingBar, params);
    }

    private void createRootLayout() {
        rootLayout = new LinearLayout(getContext());
        rootLayout.setGravity(Gravity.CENTER_VERTICAL);
        rootLayout.setMinimumHeight(UiHelper.dpToPx(getContext(), 120));
        rootLayout.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams params = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT);
        // HorizontalScrollView takes a single direct child, so rootLayout holds all other views.
        addView(rootLayout, params);
    }

    private void createGoodsContainer() {
        goodsContainer = new LinearLayout(getContext());
        goodsContainer.setGravity(Gravity.CENTER_VERTICAL);
        goodsContainer.setOrientation(LinearLayout.HORIZONTAL);
        int padding = UiHelper.dpToPx(getContext(), 10);
        goodsContainer.setPadding(padding, padding, padding, padding);
        LayoutParams params = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT);
        rootLayout.addView(goodsContainer, params);
    }

    private void showLoading() {
        loadingBar.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        loadingBar.setVisibility(View.GONE);
    }

    /**
     * Each call starts a new task; the loader is created here if it is absent.
     */
    public void refresh() {
        if (goodsLoader == null) {
            goodsLoader = new GoodsLoader();
        }
        goodsLoader.requestGoods();
    }

    class GoodsLoader implements TaskCallback {
        private List<ExchangeGoods> goods = new ArrayList<ExchangeGoods>();

        @Override
        @SuppressWarnings("unchecked")
        public void onTaskComplete(TaskCallback callback, Object result, Exception e) {
            // Casts to ExchangeGoodsResult, so the task is expected to hand back that type or
            // null.
            onResult(callback, (ExchangeGoodsResult) result, e);
        }

        public GoodsLoader() {
        }

        public void requestGoods() {
            ExchangeGoodsTask task = new ExchangeGoodsTask(this, new ExchangeGoodsTask.ExchangeParams(1, 100, 0));
            task.execute();
        }

        @Override
        public void onTaskStart(TaskCallback callback) {
            showLoading();
        }

        public void onResult(TaskCallback<ExchangeGoodsResult> callback, ExchangeGoodsResult result,
                Exception e) {
            hideLoading();
            // An exception and a null result both fall back to the cache; nothing is added or
            // redrawn if the cache also parses to null.
            if (e != null || result == null) {
                // error
                result = getCachedGoods();
            }
            if (result != null) {
                addGoods(result);
                refreshViews();
            }
        }

        private ExchangeGoodsResult getCachedGoods() {
            AbbusApplication app = AbbusApplication.getInstance();
            return ExchangeGoodsResult.parse2(app.getFavoriteManager().getExchangeGoods());
        }

        private void refreshViews() {
            goodsContainer.removeAllViews();
            renderGoods();
        }

        private void renderGoods() {
            LayoutInflater inflator = (LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            for (ExchangeGoods g : goods) {
                // Inflated with a null parent, so the layout's root params are ignored and the
                // params built below apply when the item is added.
                View v = inflator.inflate(R.layout.list_item_exchange_goods_h, null);
                v.setOnClickListener(new GoodsClickListener(this));
                WebImageView pic = (WebImageView) v.findViewById(R.id.icon);
                // The image URL may contain the HTML entity &amp;. It is unescaped before loading,
                // and the change is stored back on the item.
                if (g.category.contains("&amp;")) {
                    g.category = g.category.replace("&amp;", "&");
                }
                // The category field is loaded as the image URL with a default drawable, id is
                // shown as the name, and exchangedCount followed by 积分 as the cost.
                UiHelper.loadImageUrl(null, pic, g.category, R.drawable.ic_exchange_good_default);
                TextView nameTV = (TextView) v.findViewById(R.id.goods_name);
                nameTV.setText(g.id);
                TextView coastTV = (TextView) v.findViewById(R.id.coast);
                coastTV.setText(new StringBuilder().append(g.exchangedCount).append("积分")
                        .toString());

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Items are spaced 15dp apart by a right margin.
                params.rightMargin = UiHelper.dpToPx(getContext(), 15);

                goodsContainer.addView(v, params);
            }

        }

        private void addGoods(ExchangeGoodsResult result) {
            // The list is never cleared in this class, so results from later refreshes are added
            // after earlier ones and all of them are rendered.
            goods.addAll(result.goods);
        }

    }
}
