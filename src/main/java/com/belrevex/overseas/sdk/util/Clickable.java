package com.belrevex.overseas.sdk.util;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A link span in the SDK's button colour that hands the tap to its listener.
 */
public class Clickable extends ClickableSpan {
    private final View.OnClickListener listener;
    private final Context context;

    Clickable(View.OnClickListener listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

    @Override
    public void onClick(View widget) {
        // listener must not be null, or a tap throws.
        listener.onClick(widget);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // The base call sets the link colour and underline; only the colour is replaced, so the
        // underline stays.
        super.updateDrawState(ds);
        ds.setColor(context.getResources().getColor(com.belrevex.overseas.sdk.R.color.hl_pay_base_color));
    }
}
