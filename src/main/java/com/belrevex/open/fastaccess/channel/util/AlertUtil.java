/*
 * Builds and shows a dialog whose view tree is made entirely in code. The tree is a white vertical
 * panel with a title, a thin red divider, one text block per non-empty message, and a row of up to
 * two equal-width buttons. The panel is 320dp wide, centred, wrapped in a ScrollView, and
 * installed as the window content only after the dialog is shown. Each button carries the dialog
 * as its view tag so the caller's listeners can reach it.
 */
package com.belrevex.open.fastaccess.channel.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class AlertUtil {

    /**
     * Returns a dialog that is already showing, and canCancel governs both back-key and
     * touch-outside cancelling. A button appears only when its listener is non-null and its label
     * is non-empty. Neither button dismisses the dialog by itself, so the supplied listener must
     * do that, for example through the dialog in the button's tag.
     */
    public static AlertDialog showAlertDialog(Activity context, boolean canCancel, String tit, View.OnClickListener ok, String okText, View.OnClickListener cancel, String cancelText, String... msg) {
        AlertDialog alertDialog = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT).setCancelable(canCancel).create();

        LinearLayout linearLayoutRoot = new LinearLayout(context);
        int dp15 = UpdateSdkUtil.dipToPx(context, 15);
        int dp20 = UpdateSdkUtil.dipToPx(context, 20);
        int dp40 = UpdateSdkUtil.dipToPx(context, 40);
        linearLayoutRoot.setPadding(dp15, dp15, dp15, dp15);
        linearLayoutRoot.setGravity(Gravity.CENTER_HORIZONTAL);
        linearLayoutRoot.setOrientation(LinearLayout.VERTICAL);
        linearLayoutRoot.setBackgroundColor(Color.WHITE);
        TextView title = new TextView(context);
        title.setText(tit);
        title.setTextColor(Color.BLACK);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        LinearLayout.LayoutParams titleLL = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayoutRoot.addView(title, titleLL);

        View view = new View(context);
        view.setBackgroundColor(Color.RED);
        LinearLayout.LayoutParams vLL = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 1);
        // One pixel tall, spaced 15dp below the title and 20dp above the messages.
        vLL.setMargins(0, dp15, 0, dp20);
        linearLayoutRoot.addView(view, vLL);

        // One LayoutParams object is shared by every message view, each given the same 15dp bottom
        // margin.
        LinearLayout.LayoutParams mLL = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        if (msg != null && msg.length > 0) {
            for (String s : msg) {
                // Null or empty entries are skipped, so msg may be null or contain gaps without
                // leaving blank lines.
                if (!TextUtils.isEmpty(s)) {
                    TextView message = new TextView(context);
                    message.setText(s);
                    message.setTextColor(Color.BLACK);
                    message.setLineSpacing(0, 1.3f);
                    message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                    mLL.bottomMargin = dp15;
                    linearLayoutRoot.addView(message, mLL);
                }
            }
        }

        LinearLayout btnLayout = new LinearLayout(context);
        btnLayout.setOrientation(LinearLayout.HORIZONTAL);
        if (cancel != null && !TextUtils.isEmpty(cancelText)) {
            Button cancelBtn = new Button(context);
            cancelBtn.setBackgroundColor(0xff3189ea);
            cancelBtn.setText(cancelText);
            cancelBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            cancelBtn.setTextColor(Color.WHITE);
            cancelBtn.setOnClickListener(cancel);
            cancelBtn.setTag(alertDialog);
            // Zero width with weight 1 splits the row evenly, and a lone button fills it. The 10dp
            // right margin only separates cancel from ok when both are present.
            LinearLayout.LayoutParams cancelLP = new LinearLayout.LayoutParams(
                    0,
                    dp40);
            cancelLP.rightMargin = UpdateSdkUtil.dipToPx(context, 10);
            cancelLP.weight = 1;
            btnLayout.addView(cancelBtn, cancelLP);
        }
        if (ok != null && !TextUtils.isEmpty(okText)) {
            Button okBtn = new Button(context);
            okBtn.setBackgroundColor(0xff3189ea);
            okBtn.setText(okText);
            okBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            okBtn.setTextColor(Color.WHITE);
            okBtn.setOnClickListener(ok);
            okBtn.setTag(alertDialog);
            LinearLayout.LayoutParams okLP = new LinearLayout.LayoutParams(
                    0,
                    dp40);
            okLP.weight = 1;
            btnLayout.addView(okBtn, okLP);
        }

        linearLayoutRoot.addView(btnLayout);

        if (!canCancel) {
            alertDialog.setCancelable(false);
            alertDialog.setCanceledOnTouchOutside(false);
        } else {
            alertDialog.setCancelable(true);
            alertDialog.setCanceledOnTouchOutside(true);
        }
        // Content is replaced after show() because AlertDialog installs its own layout when first
        // shown, which would override anything set earlier.
        alertDialog.show();
        Window window = alertDialog.getWindow();
        ViewGroup.LayoutParams rootParams = new ViewGroup.LayoutParams(
                UpdateSdkUtil.dipToPx(context, 320),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The fixed-width panel is centred inside a wrapper, and the ScrollView lets content
        // taller than the screen scroll.
        LinearLayout rootParentLayout = new LinearLayout(context);
        rootParentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        rootParentLayout.addView(linearLayoutRoot, rootParams);
        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(rootParentLayout);
        // If no window is available, the dialog is still shown and returned without this custom
        // content.
        if (window != null) {
            window.setContentView(scrollView);
        }
        return alertDialog;
    }
}
