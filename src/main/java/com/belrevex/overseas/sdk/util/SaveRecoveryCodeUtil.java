/*
 * Shows a full-screen notice dialog after login and also renders the account's recovery id and
 * code into an offscreen layout, snapshots it as a PNG and saves it to shared storage.
 * alertRecoveryCode sets up the dialog first and then calls saveIamge, so an exception in either
 * part is caught and logged by alertRecoveryCode's catch. On Android 10 and later the image goes
 * through MediaStore, falling back to a plain file write when that path fails or on older
 * releases.
 */
package com.belrevex.overseas.sdk.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belrevex.overseas.sdk.HLSdk;
import com.belrevex.overseas.sdk.login.R;
import com.belrevex.overseas.sdk.model.User;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 找回码截屏显示处理
 *
 */
public class SaveRecoveryCodeUtil {

    public static void alertRecoveryCode(final Activity activity, User userLoginResponse) {
        try {
            final AlertDialog alertDialog = new AlertDialog.Builder(activity, 3).create();
            alertDialog.show();
            Util.setDialogFullScreen(alertDialog);
            // Dismissal, whether from the commit button or any other route, finishes the hosting
            // activity unless it is HLSdk.mGameActivity, so the game's own activity stays open.
            alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    if(activity != HLSdk.mGameActivity){
                        activity.finish();
                    }
                }
            });
            // Only outside touches are blocked; the commit button is the in-layout way to close
            // it, and its cancel also fires the dismiss listener above.
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.getWindow().setContentView(R.layout.hl_alert_guest);
            // The button is looked up after the layout is set, so R.id.hl_commit must exist in
            // hl_alert_guest or the listener call below throws and is only logged.
            Button commitView = (Button) alertDialog.getWindow().findViewById(R.id.hl_commit);

            commitView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    alertDialog.cancel();
                }
            });

            // Runs synchronously right after the dialog is shown, so the image is saved even if
            // the user never presses the button.
            saveIamge(activity, userLoginResponse);
        } catch (Exception e) {
            LogUtil.e(e.getMessage(), e);
        }
    }

    private static void saveIamge(final Activity activity, User loginModel) {
        // Id and code are drawn into the image exactly as the User object returns them.
        final String id = loginModel.getRecovery_id();
        final String code = loginModel.getRecovery_code();
        String appName = activity.getPackageManager().getApplicationLabel(activity.getApplicationInfo())
                .toString();
        String allString = activity.getResources().getString(R.string.hl_note_msg_guest_recovery,
                UISwitchUtil.getCompanyName(activity), appName);

        // Only the first occurrence of appName in the formatted note is coloured red; if the note
        // does not contain it, indexOf gives -1, setSpan throws, and saving ends with the caller
        // logging the exception.
        int start = allString.indexOf(appName);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(allString);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.RED);
        spannableStringBuilder.setSpan(foregroundColorSpan, start, start + appName.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Landscape picks a separate layout so the snapshot matches the screen's shape.
        int orientation = activity.getResources().getConfiguration().orientation;
        boolean isLand = orientation == Configuration.ORIENTATION_LANDSCAPE;
        LayoutInflater inflater = LayoutInflater.from(activity);
        View iamgeView = inflater.inflate(
                isLand ? R.layout.hl_alert_recovery_account_land : R.layout.hl_alert_recovery_account,
                null);

        ImageView ivLogo = (ImageView) iamgeView.findViewById(R.id.id_logo);
        UISwitchUtil.switchLogo(ivLogo);
        ((TextView) iamgeView.findViewById(R.id.id_recovery_id)).setText(id);
        ((TextView) iamgeView.findViewById(R.id.id_recovery_code)).setText(code);

        ((TextView) iamgeView.findViewById(R.id.id_note_desc)).setText(spannableStringBuilder);

        // The view is never attached to a window, so it must be measured and laid out by hand
        // before the drawing cache can hold a bitmap.
        iamgeView.setDrawingCacheEnabled(true);
        WindowManager wm = (WindowManager) activity
                .getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        // MeasureSpec.EXACTLY is a high mode bit, so adding the pixel size gives the same spec as
        // makeMeasureSpec(size, EXACTLY); for example a 1080 by 2340 display forces the view to
        // exactly that size.
        iamgeView.measure(View.MeasureSpec.EXACTLY + width,
                View.MeasureSpec.EXACTLY + height);
        iamgeView.layout(0, 0, iamgeView.getMeasuredWidth(), iamgeView.getMeasuredHeight());
        Bitmap b = iamgeView.getDrawingCache();     // 获取View的绘制缓存

        String sdCard = Environment.getExternalStorageDirectory().getPath();
        // The name embeds the current time, so separate saves get distinct names unless two fall
        // in the same second; on Android 10 and later only the name part is used, as the
        // MediaStore display name.
        String photo_url = sdCard + "/belrevex_account_recovery_" + Util.dateFormat(System.currentTimeMillis() + "", "yyyy_MM_dd_hh:mm:ss") + ".png";// 存储路径
        File file = new File(photo_url);

        // Any exception here, such as insert returning no Uri, is printed and execution falls
        // through to the direct file write below; only a successful compress returns early.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
            contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/*");
            // Places the entry in an Account folder under the shared Pictures directory.
            contentValues.put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/Account");
            ContentResolver contentResolver = activity.getContentResolver();
            ParcelFileDescriptor descriptor = null;
            try {
                Uri uri = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
                Uri insertUri = contentResolver.insert(uri, contentValues);
                descriptor = contentResolver.openFileDescriptor(insertUri, "w", null);
                // b.compress，就是把bitmap写入outputstream中
                boolean compressSuc = b.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(descriptor.getFileDescriptor()));
                if (compressSuc) {
                    Toast.makeText(activity, R.string.hl_toast_print_screen, Toast.LENGTH_LONG).show();
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The descriptor is closed whether the write succeeded or threw, and errors from
                // close are ignored.
                try {
                    if (descriptor != null) {
                        descriptor.close();
                    }
                } catch (Exception e) {}
            }
        }

        // 媒体库写入失败或低版本时直接写文件
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The fallback writes to the path built above under the external storage root; the
            // stream is closed by try-with-resources, and failures are only printed, with no
            // toast.
            if (b.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                Toast.makeText(activity, R.string.hl_toast_print_screen, Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the long side divided by the short side of the display metrics, e.g. 2340 by 1080
     * gives about 2.17; any exception leaves the default of 1.
     */
    private static float getRate(Activity context) {
        float rate = 1;
        try {
            int width = getM(context).widthPixels;
            int height = getM(context).heightPixels;

            rate = width > height ? 1f * width / height : 1f * height / width;
        } catch (Exception e) {
        }
        return rate;
    }

    private static DisplayMetrics getM(Activity context) {
        // A fresh DisplayMetrics is filled from the activity's default display on each call.
        DisplayMetrics outMetrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics;
    }
}
