/*
 * Wraps a title-less Dialog built from one inflated layout. The constructor sizes it and looks up
 * the title, message, custom-content and button-bar views. Setters fill these views, and
 * showMessage or showCustomView displays the dialog. Buttons are created in code and added to the
 * button bar.
 */
package com.draronia.abbus.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draronia.abbus.bus.R;
import com.draronia.common.util.DeviceUtil;

public class MessageDialog {

    Context context;
    Dialog dialog;;
    View dialogView;

    TextView titleView;
    TextView messageView;

    LinearLayout messageLayout;
    LinearLayout buttonLayout;

    public MessageDialog(Context context) {
        this.context = context;

        dialog = new Dialog(context);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        // The title feature has to be requested before content is set on the window.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        Window window = dialog.getWindow();
        dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_line_detail_attention, null);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        int screenWidth = DeviceUtil.getScreenWidth();
        int padding = UiHelper.dpToPx(context, 50);

        // The width is the screen width less 50 dp converted to pixels, leaving a margin around
        // the dialog.
        params.width = screenWidth - padding;
        dialogView.setLayoutParams(params);

        window.setContentView(dialogView);

        // These lookups must follow setContentView, since the views exist only once the layout is
        // attached.
        titleView = (TextView) window.findViewById(R.id.title);
        messageView = (TextView) window.findViewById(R.id.message);
        messageLayout = (LinearLayout) window.findViewById(R.id.ll_message);
        buttonLayout = (LinearLayout) window.findViewById(R.id.buttonLayout);

    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void showMessage(String message) {
        messageView.setText(message);
        // Hides the custom-content container so only the text shows.
        messageLayout.setVisibility(View.GONE);

        dialog.show();
    }

    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    public void showCustomView(View customView) {
        // Hides the text and appends the view; calling this twice stacks both views in the
        // container.
        messageView.setVisibility(View.GONE);
        messageLayout.addView(customView);
        dialog.show();
    }

    public void addCancelButton(String text, android.view.View.OnClickListener listener) {
        Button btn = new Button(context);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.weight = 1;
        btn.setLayoutParams(params);

        int margin = UiHelper.dpToPx(context, 15);
        // The margins are set on the params object already attached to the button, so they still
        // take effect.
        params.setMargins(margin, margin, margin, margin);

        btn.setBackgroundColor(context.getResources().getColor(R.color.where_bus_dialog_cancel));

        btn.setText(text);
        btn.setTextColor(Color.WHITE);
        btn.setTextSize(20);

        btn.setOnClickListener(listener);

        buttonLayout.addView(btn);
    }

    public void addOkButton(String text, android.view.View.OnClickListener listener) {
        Button btn = new Button(context);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.weight = 1;
        btn.setLayoutParams(params);

        btn.setBackgroundColor(context.getResources().getColor(R.color.where_bus_dialog_ok));

        btn.setText(text);
        btn.setTextColor(Color.WHITE);
        btn.setTextSize(20);

        btn.setOnClickListener(listener);

        int margin = UiHelper.dpToPx(context, 15);
        // When a button is already present, OK goes to index 1, right of the first child, with no
        // left margin so the gap is not doubled. Alone it gets no margins at all. Add the cancel
        // button first for that order.
        if (buttonLayout.getChildCount() > 0) {
            params.setMargins(0, margin, margin, margin);
            btn.setLayoutParams(params);
            buttonLayout.addView(btn, 1);

        } else {
            btn.setLayoutParams(params);
            buttonLayout.addView(btn);
        }
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void setButtonBarColor(int color) {
        buttonLayout.setBackgroundColor(color);
    }
}
