package com.belrevex.overseas.sdk.service.base;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * The busy indicator shown while a request runs.
 */
public class MyProgressDialog extends Dialog {
    public MyProgressDialog(Context context) {
        super(context);
        setContentView(new ProgressBar(context));
        // The user cannot dismiss it, even with the back key; only ProgressObserver dismisses it.
        setCancelable(false);
    }
}
