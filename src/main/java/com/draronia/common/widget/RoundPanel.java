/*
 * A vertical panel of grouped rows. Callers add Item objects; each addition clears the panel and
 * rebuilds every row, asking each item to create its view. By position, each row gets a top,
 * middle, bottom or single background, 1 px grey dividers separate the rows, and each view is
 * tagged with its item's key. Clickable rows share one click listener built with this panel, and
 * findItem looks items up by key. BaseItem holds the key and the clickable flag, and its
 * subclasses build a title row with an optional value, toggle or arrow.
 */
package com.draronia.common.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.bus.R;
import com.draronia.abbus.ui.UiHelper;

import java.util.ArrayList;
import java.util.List;

public class RoundPanel extends LinearLayout {
    private List<Item> items;
    PanelItemListener itemClickListener;

    private int itemMinHeight;
    private int itemPaddingH;
    private int itemPaddingV;

    private View.OnClickListener clickListener = new PanelClickListener(this);

    public RoundPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        // Converted with UiHelper.dpToPx: rows are at least 44 dp high with 8 dp of padding on
        // each side. The other constructor repeats this setup, so a change must be made in both.
        itemMinHeight = UiHelper.dpToPx(context, 44);
        itemPaddingH = UiHelper.dpToPx(context, 8);
        itemPaddingV = UiHelper.dpToPx(context, 8);
        items = new ArrayList<Item>();
    }

    public RoundPanel(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        itemMinHeight = UiHelper.dpToPx(context, 44);
        itemPaddingH = UiHelper.dpToPx(context, 8);
        itemPaddingV = UiHelper.dpToPx(context, 8);
        items = new ArrayList<Item>();
    }

    public void addItems(Item... items) {
        // Items are appended in order and never deduplicated; with two items under the same key,
        // both get rows but findItem returns the first.
        for (Item i : items) {
            this.items.add(i);
        }
        // Every item's createView runs again, so item fields that hold views, such as the toggle,
        // point at the newest views.
        rebuildItems();
    }

    public Item findItem(String key) {
        // A null or empty key returns null; otherwise the first item with an equal key is
        // returned.
        if (!TextUtils.isEmpty(key)) {
            for (Item i : items) {
                if (key.equals(i.getKey()))
                    return i;
            }
        }
        return null;
    }

    public void setOnItemClickListener(
            PanelItemListener listener) {
        this.itemClickListener = listener;
    }

    private void rebuildItems() {
        // The whole child list, dividers included, is recreated, because each background depends
        // on the item's position and on the total count.
        removeAllViews();
        int len = items.size();
        for (int i = 0; i < len; i++) {
            addItemView(items.get(i), i, len);
        }
    }

    private void addItemView(Item item, int idx, int total) {
        // A null view skips the item, but it still counts in idx and total when backgrounds and
        // dividers are chosen for the rest.
        View v = item.createView(this);
        if (v != null) {
            if (idx > 0) {
                addDivider();
            }

            android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
                    android.widget.LinearLayout.LayoutParams.FILL_PARENT,
                    android.widget.LinearLayout.LayoutParams.FILL_PARENT);
            params.gravity = Gravity.CENTER;

            // Padding is applied after the background, because setting a background drawable can
            // replace the view's padding with the drawable's own.
            v.setMinimumHeight(itemMinHeight);
            v.setBackgroundDrawable(getItemBackground(idx, total));
            v.setPadding(itemPaddingH, itemPaddingV, itemPaddingH, itemPaddingV);
            if (item.isClickable()) {
                v.setClickable(true);
                v.setOnClickListener(clickListener);
            } else {
                v.setClickable(false);
            }
            // The key as tag lets code that is handed only the view map it back to its item with
            // findItem.
            v.setTag(item.getKey());
            addView(v, params);
        }

    }

    private void addDivider() {
        View v = new View(getContext());
        // An opaque grey line, 1 px high and as wide as the panel.
        v.setBackgroundColor(0xffababab);
        addView(v, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, 1));
    }

    private Drawable getItemBackground(int idx, int total) {
        int resId;
        // A single item gets the whole shape. With three items, idx 0 gets top, 1 gets center and
        // 2 gets bottom.
        if (total == 1) {
            resId = R.drawable.bg_section_item_whole;
        } else if (idx == 0) {
            resId = R.drawable.bg_section_item_top;
        } else if (idx == total - 1) {
            resId = R.drawable.bg_section_item_bottom;
        } else {
            resId = R.drawable.bg_section_item_center;
        }

        return getContext().getResources().getDrawable(resId);

    }

    /**
     * createView may return null to skip the row; getKey feeds the view tag and findItem;
     * isClickable decides whether the row gets the shared click listener.
     */
    public static interface Item {
        View createView(RoundPanel parent);

        String getKey();

        boolean isClickable();
    }

    public static class SwitchItem extends BaseItem {
        private String title;
        private CompoundButton.OnCheckedChangeListener checkListener;

        private ToggleButton toggle;

        public SwitchItem(String key, String title,
                          CompoundButton.OnCheckedChangeListener checkListener, boolean clickable) {
            super(key, clickable);
            this.title = title;
            this.checkListener = checkListener;
        }

        @Override
        public View createView(RoundPanel parent) {
            // The title takes weight 1, which pushes the toggle and the optional arrow to the
            // right.
            LinearLayout layout = new LinearLayout(parent.getContext());
            layout.setGravity(Gravity.CENTER_VERTICAL);

            TextView textView = new TextView(parent.getContext());
            textView.setText(title);
            textView.setTextSize(16);
            // Text is white while pressed and enabled, black otherwise.
            ColorStateList textColor = createTextColorList(0xffffffff,
                    0xff000000);
            textView.setTextColor(textColor);
            layout.addView(textView, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            /**
             * 添加switch按钮
             */
            toggle = new ToggleButton(parent.getContext());
            // The starting state comes from the application's wifi offline-data setting, not from
            // the item's key or constructor arguments, so every SwitchItem shows that setting. The
            // background is picked once here, and the listener is attached after setChecked, so
            // the initial state does not fire it.
            boolean isSettingOpen = AbbusApplication.getInstance().getFavoriteManager().isWifiAutoUpdateOfflineData();
            toggle.setTextOn("");
            toggle.setTextOff("");
            toggle.setMaxHeight(20);
            toggle.setMaxWidth(120);
            if (isSettingOpen) {
                toggle.setBackgroundResource(R.drawable.switch_on_normal);
            } else {
                toggle.setBackgroundResource(R.drawable.switch_off_normal);
            }
            toggle.setChecked(isSettingOpen);
            toggle.setOnCheckedChangeListener(checkListener);
            android.widget.LinearLayout.LayoutParams param = new android.widget.LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            param.rightMargin = UiHelper.dpToPx(parent.getContext(), 5);
            layout.addView(toggle, param);
            if (isClickable()) {
                ImageView image = new ImageView(parent.getContext());
                image.setImageResource(R.drawable.icon_arrow);
                layout.addView(image, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));

            }
            return layout;
        }

        /**
         * Returns the toggle from the latest createView, or null before the first build.
         */
        public ToggleButton getToggle() {
            return toggle;
        }
    }

    public static class ArrowItem extends BaseItem {
        private String title;
        private int titleColor;

        public ArrowItem(String key, String title, boolean clickable) {
            // The title colour defaults to black.
            this(key, title, 0xff000000, clickable);
        }

        public ArrowItem(String key, String title,
                         int titleColor, boolean clickable) {
            super(key, clickable);
            this.title = title;
            this.titleColor = titleColor;
        }

        @Override
        public View createView(RoundPanel parent) {
            LinearLayout layout = new LinearLayout(parent.getContext());
            layout.setGravity(Gravity.CENTER_VERTICAL);

            TextView textView = new TextView(parent.getContext());
            textView.setText(title);
            textView.setTextSize(16);
            // White while pressed, titleColor otherwise.
            ColorStateList textColor = createTextColorList(0xffffffff,
                    titleColor);
            textView.setTextColor(textColor);
            layout.addView(textView, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            if (isClickable()) {
                ImageView image = new ImageView(parent.getContext());
                image.setImageResource(R.drawable.icon_arrow);
                layout.addView(image, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));

            }
            return layout;
        }
    }

    public static class TextItem extends BaseItem {
        private String title;
        private String value;
        private int leftIconRes;
        private int valueBackground;
        private boolean hideArrow;
        private TextView titleView;
        private TextView valueView;

        public TextItem(String key, String title, String value,
                        boolean clickable) {
            super(key, clickable);
            this.title = title;
            this.value = value;
        }

        @Override
        public View createView(RoundPanel parent) {
            LinearLayout layout = new LinearLayout(parent.getContext());
            layout.setGravity(Gravity.CENTER_VERTICAL);

            titleView = new TextView(parent.getContext());
            titleView.setText(title);
            titleView.setTextSize(16);
            ColorStateList textColor = createTextColorList(0xffffffff,
                    0xff000000);
            titleView.setTextColor(textColor);
            // A non-zero leftIconRes puts that icon to the left of the title, centred vertically.
            if (leftIconRes != 0) {
                titleView.setCompoundDrawablesWithIntrinsicBounds(leftIconRes, 0, 0, 0);
                titleView.setGravity(Gravity.CENTER_VERTICAL);
            }
            layout.addView(titleView, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 1));

            valueView = new TextView(parent.getContext());
            valueView.setText(value);
            valueView.setTextSize(15);
            // Value text is grey, or white while pressed.
            textColor = createTextColorList(0xffffffff, 0xff8a8a8a);
            valueView.setTextColor(textColor);
            if (valueBackground != 0 && value != "") {
                valueView.setBackgroundResource(valueBackground);
                valueView.setTextColor(0xffffffff);
                valueView.setGravity(Gravity.CENTER);
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.rightMargin = UiHelper.dpToPx(parent.getContext(), 5);
            layout.addView(valueView, params);
            // The arrow appears only for clickable items that do not set hideArrow.
            if (isClickable() && !hideArrow) {
                ImageView image = new ImageView(parent.getContext());
                image.setImageResource(R.drawable.icon_arrow);
                layout.addView(image, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));

            }
            return layout;
        }

        /**
         * valueView is assigned in createView, so this needs a prior build; it colours only the
         * current view, and a rebuild restores grey.
         */
        public void setValueColor(int color) {
            valueView.setTextColor(color);
        }
    }

    public abstract static class BaseItem implements Item {
        private String key;
        private boolean clickable;

        public BaseItem(String key, boolean clickable) {
            this.key = key;
            this.clickable = clickable;
        }

        @Override
        public String getKey() {
            return key;
        }

        @Override
        public boolean isClickable() {
            return clickable;
        }

        protected static ColorStateList createTextColorList(int pressed,
                                                            int disPressed) {
            // The first state set needs both pressed and enabled; the empty set matches any other
            // state. ColorStateList takes the first match, so a pressed but disabled row gets
            // disPressed.
            int[][] state = new int[][]{
                    new int[]{android.R.attr.state_pressed,
                            android.R.attr.state_enabled}, new int[]{}};

            return new ColorStateList(state, new int[]{pressed, disPressed});

        }

    }
}
