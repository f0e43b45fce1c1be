package com.belrevex.overseas.sdk.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.belrevex.overseas.sdk.HLSdk;
import com.belrevex.overseas.sdk.model.BelrevexChannelInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Pattern;

public class Util {
    /**
     * Anchored and ASCII only: "abc_12" passes, while "abc12" (five long) and accented letters
     * fail.
     */
    private static final Pattern ACCOUNT = Pattern.compile("^[A-Za-z0-9_]{6,20}$");
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
    /**
     * Only digits may follow the optional "+"; spaces, dashes and brackets fail.
     */
    private static final Pattern PHONE = Pattern.compile("^\\+?[0-9]{6,15}$");

    /**
     * A user name: 6 to 20 letters, digits or underscores.
     */
    public static boolean checkAccount(String text) {
        return text != null && ACCOUNT.matcher(text).matches();
    }

    public static boolean checkEmail(String text) {
        return text != null && EMAIL.matcher(text).matches();
    }

    /**
     * A phone number: 6 to 15 digits, with an optional leading "+".
     */
    public static boolean checkPhone(String text) {
        return text != null && PHONE.matcher(text).matches();
    }

    /**
     * Formats a time given as milliseconds in text.
     */
    public static String dateFormat(String millis, String pattern) {
        // millis must parse as a long or NumberFormatException is thrown; the device's default
        // time zone applies, and English keeps month and day names the same on every device.
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(new Date(Long.parseLong(millis)));
    }

    public static String getTimeZoneID() {
        return TimeZone.getDefault().getID();
    }

    /**
     * The id of a resource of this app by name, or 0 when there is none.
     */
    public static int getResID(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * A text meta-data value of the application, or null.
     */
    public static String getAppStringMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // Bundle.getString gives null for a missing key and for a value that is not text, such
            // as a number.
            return metaData == null ? null : metaData.getString(key);
        } catch (Exception e) {
            // A missing package or any other error is logged and read as null.
            LogUtil.e("meta-data " + key, e);
            return null;
        }
    }

    /**
     * The global build is the one that carries the channel layer.
     */
    public static boolean isGlobal() {
        try {
            // Class.forName also runs the class's static initialisation the first time it finds
            // it.
            Class.forName("com.belrevex.open.fastaccess.channel.FastSdk");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * Reads the advertising id in the background when Google Play services are present; it is kept
     * in HLSdk.googleADID and sent as a header. Returns the id known so far.
     */
    public static String getGoogleAdid(final Context context) {
        // The lookup may not run on the main thread, so it is started here, and this call returns
        // only the id an earlier lookup stored.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Reflection keeps Google Play services optional; if they are absent the catch
                    // below ends the thread.
                    Class<?> client = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
                    Object info = client.getMethod("getAdvertisingIdInfo", Context.class).invoke(null, context);
                    String id = (String) info.getClass().getMethod("getId").invoke(info);
                    HLSdk.googleADID = id;
                    AccessHttpService.putGoogleAdidHeader(id);
                } catch (Throwable e) {
                    LogUtil.print("no advertising id: " + e);
                }
            }
        }).start();
        return HLSdk.googleADID;
    }

    /**
     * The device's own number when the app may read it, else "".
     */
    public static String readPhoneNumber(Context context) {
        if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String number = manager == null ? null : manager.getLine1Number();
            // Never null: a missing number, or a SecurityException from a permission rule on newer
            // systems, gives "".
            return number == null ? "" : number;
        } catch (SecurityException e) {
            return "";
        }
    }

    public static boolean isScreenOrientationLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static void setStatusBarColor(Activity activity, int color) {
        activity.getWindow().setStatusBarColor(color);
    }

    /**
     * Keeps the game's full screen while a dialog shows.
     */
    public static void setDialogFullScreen(Dialog dialog) {
        Window window = dialog.getWindow();
        if (window != null) {
            // Sticky immersive mode: a swipe shows the bars briefly, and they hide again on their
            // own.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    /**
     * The keyboard's done key on the text field presses the button.
     */
    public static void processKeyDone(TextView textView, final View button) {
        textView.setImeOptions(EditorInfo.IME_ACTION_DONE);
        textView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // performClick runs the button's own listener, so the same checks apply as for
                    // a tap; returning true consumes the action.
                    button.performClick();
                    return true;
                }
                return false;
            }
        });
    }

    public static void logMap(Map<String, String> map) {
        if (map == null) {
            LogUtil.print("map=null");
            return;
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            LogUtil.print(entry.getKey() + "=" + entry.getValue());
        }
    }

    /**
     * Shows the parameters of a call in a dialog, for checking an integration, when the channel
     * info asks for it.
     */
    public static void showParams2Check(Context context, Map<String, String> params) {
        BelrevexChannelInfo info = BelrevexChannelInfo.getInstance();
        // An AlertDialog needs an activity window, so other contexts show nothing. params must not
        // be null while the dialog is on.
        if (info == null || !info.isShowParamsDialog() || !(context instanceof Activity)) {
            return;
        }
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            text.append(entry.getKey()).append(" = ").append(entry.getValue()).append('\n');
        }
        new AlertDialog.Builder(context).setMessage(text).setPositiveButton(android.R.string.ok, null).show();
    }
}
