/*
 * Horizontal bar of equal-width buttons built at runtime and kept in a map by string tag. All
 * buttons share one click listener and carry their tag as the view tag. setButtonState records a
 * button's state, swaps its icon and text between normal and alternate resources, and can notify a
 * PanelItemListener. The optional background attribute read in the constructor styles every button
 * created afterwards.
 */
package com.draronia.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draronia.abbus.bus.R;

import java.util.HashMap;
import java.util.Map;

public class ButtonBar extends LinearLayout {

    public static int STATE_DEFAULT = 1;
    public static int STATE_SELECTED = 1 << 1;
    public static int STATE_CHANGED = 3;
    
   
    PanelItemListener listener;
    private OnClickListener clickListener = new ButtonBarToggleListener(this);
    /**
     * Keyed by tag; adding the same tag twice replaces the entry while the earlier view stays in
     * the layout.
     */
    Map<String, ButtonEntry> buttons = new HashMap<String, ButtonEntry>();
    private int backgroundResId;

    public ButtonBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        // 读取自定义属性定义
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.ButtonBar, 0, 0);
        // Zero when the attribute is absent, which makes createButton fall back to a transparent
        // background.
        backgroundResId =a.getResourceId(R.styleable.ButtonBar_background, 0); 

        // 用完释放
        a.recycle();
    }
    /**
     * 设置监听.
     * */
    public void setOnButtonBarClickListener(PanelItemListener listener) {
        this.listener = listener;
    }

    /**
     * The tag must have been added earlier, since an unknown tag has no entry. Visuals change only
     * if the current state is SELECTED or CHANGED: asking for SELECTED shows the alternate icon
     * and text, asking for CHANGED restores the normal ones; any other combination just records
     * the state.
     */
    public void setButtonState(String tag, int state, boolean ifRaiseEvent) {
        ButtonEntry entry = buttons.get(tag);
        if (entry.state == STATE_SELECTED || entry.state == STATE_CHANGED) {
            if (state == STATE_SELECTED) {
                applyIconAndText((TextView) entry.view, entry.altIconResId, entry.altTextResId);
            } else if (state == STATE_CHANGED) {
                applyIconAndText((TextView) entry.view, entry.iconResId, entry.textResId);
            }
        }
        entry.state = state;

        // The event fires only when requested and a listener is set, so callers can change state
        // silently.
        if (listener != null && ifRaiseEvent) {
            listener.onItemSelected(tag, state);
        }
    }

    public View addButton(String tag, int drawableResId, int textResId) {
        View v = createButton(tag, drawableResId, textResId);
        buttons.put(tag, new ButtonEntry(v, drawableResId, textResId));
        return v;
    }

    public void addDetailedButton(String tag, int drawableResId, int textResId, int altDrawableResId, int altTextResId) {
        View v = createButton(tag, drawableResId, textResId);
        buttons.put(tag, new ButtonEntry(v, drawableResId, textResId, altDrawableResId, altTextResId));
    }

    private View createButton(String tag, int drawableResId, int textResId) {
        Button button = new Button(getContext());
        button.setText(textResId);
        button.setTextSize(12);
        if (backgroundResId != 0) {
            button.setBackgroundResource(backgroundResId);
        } else {
            button.setBackgroundColor(Color.TRANSPARENT);
        }      
        button.setTextColor(Color.WHITE);

        button.setPadding(0, 4, 0, 4);
        button.setCompoundDrawablePadding(0);
        button.setCompoundDrawablesWithIntrinsicBounds(0, drawableResId, 0, 0);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                0,
                android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        // Zero width plus weight 1 splits the bar's width evenly among all buttons.
        params.weight = 1;
        button.setOnClickListener(clickListener);
        // The string tag on the view ties it back to its map entry.
        button.setTag(tag);
        addView(button, params);
        return button;
    }

    void applyIconAndText(TextView tv, int drawableResId, int textResId) {
        tv.setCompoundDrawablesWithIntrinsicBounds(0, drawableResId,
                0, 0);
        tv.setText(textResId);
    }

    static class ButtonEntry {
        public int iconResId;
        public int textResId;
        public int altIconResId;
        public int altTextResId;
        public int state;
        public View view;

        ButtonEntry(View view, int drawableResId, int textResId) {
            // The delegated constructor sets STATE_CHANGED, so this line must come after it to
            // leave plain buttons in STATE_DEFAULT.
            this(view, drawableResId, textResId, 0, 0);
            this.state = STATE_DEFAULT;
        }

        ButtonEntry(View view, int drawableResId, int textResId,
                int altDrawableResId, int altTextResId) {
            this.view = view;
            this.iconResId = drawableResId;
            this.textResId = textResId;
            this.altIconResId = altDrawableResId;
            this.altTextResId = altTextResId;
            this.state = STATE_CHANGED;            
        }

    }

}
