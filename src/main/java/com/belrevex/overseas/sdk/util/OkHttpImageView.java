/*
 * Downloads an image with one shared OkHttpClient and delivers the decoded Bitmap on the main
 * thread. The network callback runs on an OkHttp thread: it stores the raw bytes in the caller's
 * CommonCallBack and posts a message to a Handler on the main looper. The handler decodes the
 * bytes and calls callBack(true, bitmap). A network failure posts a message that calls
 * callBack(false, null).
 */
package com.belrevex.overseas.sdk.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.belrevex.overseas.sdk.api.CommonCallBack;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 类说明：使用OKhttp加载图片
 */

public class OkHttpImageView {

	/**
	 * Only used to tell the two message kinds apart in handleMessage.
	 */
	private static final int SUCCESS = 0x000f0001;
	private static final int FAIL = 0x000f0002;

	private static OkHttpClient okHttpClient = new OkHttpClient();

	/**
	 *
	 * @param src   url地址
	 * @param callback  回调
	 */
	public static void loadingImage(String src, CommonCallBack<Bitmap, Bitmap, Object> callback) {
		Request request = new Request.Builder().url(src).build();
		Call call = okHttpClient.newCall(request);
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				Message message = handler.obtainMessage();
				message.what = FAIL;
				message.obj = callback;
				handler.sendMessage(message);
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {

				// Runs for every HTTP status, not only 2xx responses, and reads the full body into
				// memory before handing off to the main thread.
				byte[] picture = response.body().bytes();
				Message message = handler.obtainMessage();
				callback.setData(picture);
				message.obj = callback;
				message.what = SUCCESS;
				handler.sendMessage(message);
			}
		});
	}

	private static final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.obj == null || !(msg.obj instanceof CommonCallBack)) {
				return;
			}
			CommonCallBack callBack = (CommonCallBack) msg.obj;
			switch (msg.what) {
				case SUCCESS:
					byte[] image = (byte[]) callBack.getData();
					try {
						// decodeByteArray returns null for bytes it cannot decode, so the callback
						// can get true with a null bitmap; an exception here is swallowed and no
						// callback is made.
						Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
						callBack.callBack(true, bitmap);
					} catch (Exception e) {

					}
					break;

				case FAIL:
					callBack.callBack(false, null);
					break;
			}

		}
	};
}
