/*
 * Shows a dialog with newly issued account credentials and, on request, renders them into an
 * offscreen view saved as a PNG image. alertAndSave returns early when the logged-in user already
 * has a bound phone. Otherwise it fills the dialog's account, password and date fields and wires
 * the screenshot button to saveImage, which is followed by cancelling the dialog. Dismissing the
 * dialog finishes the hosting activity unless it is the game activity. saveImage first tries the
 * MediaStore on Android 10 and later, then falls back to writing a file in the external storage
 * root.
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
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belrevex.overseas.sdk.HLSdk;
import com.belrevex.overseas.sdk.login.R;
import com.belrevex.overseas.sdk.model.BelrevexChannelInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class SaveAccountInfoUtil {

	public static void alertAndSave(final Activity activity, final String account, final String password) {

		if (BelrevexChannelInfo.getInstance().getUserLoginInfo() != null && BelrevexChannelInfo.getInstance().getUserLoginInfo().isBindPhone()) {
			return ;
		}

		// show runs before the window's content view is replaced below, so the views looked up
		// afterwards come from the custom layout.
		AlertDialog mDialog = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT).create();
		mDialog.show();
		final AlertDialog alertDialog = mDialog;
		Util.setDialogFullScreen(alertDialog);
		alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				// Any dismissal, whether from the close button or the screenshot button, finishes
				// a separate host activity; the game activity itself stays open.
				if (activity != HLSdk.mGameActivity) {
					activity.finish();
				}
			}
		});

		alertDialog.setCanceledOnTouchOutside(false);
		final Window window = alertDialog.getWindow();
		window.setContentView(R.layout.hl_alert_regist_success);

		TextView sNotice = ((TextView) window.findViewById(R.id.hl_success_notice));
		if (HLSdk.isPhone(activity)) {
			sNotice.setText(R.string.hl_alert_regist_success_notice_phone);
		} else {
			sNotice.setText(R.string.hl_alert_regist_success_notice);
		}
		ImageView logo = ((ImageView) window.findViewById(R.id.id_logo));
		UISwitchUtil.switchLogo(logo);
		View switchView = window.findViewById(R.id.hl_sdk_switch);
		// The switch and the normal close controls are hidden, leaving the second close button and
		// the screenshot button as the dialog's actions.
		switchView.setVisibility(View.INVISIBLE);
		View close = window.findViewById(R.id.Hl_Sdk_Close);
		close.setVisibility(View.INVISIBLE);
		View cancel = window.findViewById(R.id.Hl_Sdk_Close2);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.cancel();
			}
		});

		// These ids are resolved by name at runtime through Util.getResID instead of the R class.
		TextView hl_account = (TextView) window.findViewById(Util.getResID(activity, "hl_account", "id"));

		hl_account.setText(account);
		TextView hl_pwd = (TextView) window.findViewById(Util.getResID(activity, "hl_pwd", "id"));
		hl_pwd.setText(password);

		TextView hl_opp_time = (TextView) window.findViewById(Util.getResID(activity, "hl_opp_time", "id"));
		hl_opp_time.setText(Util.dateFormat(System.currentTimeMillis() + "", "yyyy-MM-dd"));

		Button hl_screen_shot = (Button) window.findViewById(Util.getResID(activity, "hl_screen_shot", "id"));
		hl_screen_shot.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Saving runs first, so the image is written before cancel fires the dismiss
				// listener that may finish the activity.
				saveImage(activity, account, password);
				alertDialog.cancel();
			}
		});

	}

	private static void saveImage(final Activity activity, final String account, final String password) {
		String gameName = activity.getPackageManager().getApplicationLabel(activity.getApplicationInfo()).toString();
		String time = Util.dateFormat(System.currentTimeMillis() + "", "yyyy-MM-dd HH:mm:ss");
		String noteDescStart = activity.getString(R.string.hl_note_msg_account_recovery, UISwitchUtil.getCompanyName(activity), gameName);
		// Finds the first occurrence of the game name in the formatted note so that only that part
		// turns red. Example: a name of length 4 at index 10 colours characters 10 to 13.
		int startIndex = noteDescStart.indexOf(gameName);
		// The timestamp is appended after the span range, so it stays uncoloured.
		SpannableStringBuilder colorText = new SpannableStringBuilder(noteDescStart + time);
		ForegroundColorSpan span = new ForegroundColorSpan(Color.RED);
		colorText.setSpan(span, startIndex, startIndex + gameName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		// The current orientation picks the landscape or the portrait layout for the image.
		boolean isLand = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		View view = LayoutInflater.from(activity).inflate(isLand ? R.layout.hl_alert_recovery_account_land : R.layout.hl_alert_recovery_account, null);

		ImageView logo = ((ImageView) view.findViewById(R.id.id_logo));
		UISwitchUtil.switchLogo(logo);
		((TextView) view.findViewById(R.id.id_recovery_id)).setText(account);
		((TextView) view.findViewById(R.id.id_recovery_code)).setText(password);

		((TextView) view.findViewById(R.id.id_note_desc)).setText(colorText);

		// Lets getDrawingCache below return a bitmap of this view, which is never attached to a
		// window.
		view.setDrawingCacheEnabled(true);

		WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
		// The view is measured to exactly the display size, so the saved image has the screen's
		// dimensions in the current orientation.
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		// 测量使得view指定大小
		int measuredWidth = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
		int measuredHeight = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
		view.measure(measuredWidth, measuredHeight);
		// 调用layout方法布局后，可以得到view的尺寸大小
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

		Bitmap bmp = view.getDrawingCache();
		String filePath = Environment.getExternalStorageDirectory().getPath();
		// The name carries the time down to the second, so two saves within the same second share
		// a name.
		String photoUrl = filePath + "/belrevex_account_message_" + Util.dateFormat(System.currentTimeMillis() + "", "yyyy_MM_dd_hh:mm:ss") + ".png";
		File file = new File(photoUrl);

		// On Android 10 and later the image goes into Pictures/Account through the MediaStore
		// under the same display name; only a successful compress returns early.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, file.getName());
			values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/*");
			values.put(MediaStore.Images.ImageColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/Account");
			ContentResolver resolver = activity.getContentResolver();
			ParcelFileDescriptor pfd = null;
			try {
				// An exception at any step here is printed, and control falls through to the
				// direct file write below.
				Uri insert = resolver.insert(MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), values);
				pfd = resolver.openFileDescriptor(insert, "w", null);
				OutputStream fos = new FileOutputStream(pfd.getFileDescriptor());
				boolean compress = bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);

				if (compress) {
					Toast.makeText(activity, R.string.hl_toast_print_screen, Toast.LENGTH_LONG).show();
					return;
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					// The descriptor is closed whether the MediaStore write succeeded, failed or
					// threw.
					if (pfd != null) {
						pfd.close();
					}
				} catch (Exception e) {
				}
			}
		}

		// 媒体库保存失败或低版本时直接写入外部存储
		try (OutputStream fos = new FileOutputStream(file)) {
			// Reached on older versions, and after a MediaStore attempt that threw or did not
			// compress; try-with-resources closes the stream, and a failed compress shows no
			// message.
			boolean compress = bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
			if (compress) {
				Toast.makeText(activity, activity.getResources().getString(R.string.hl_toast_print_screen), Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
