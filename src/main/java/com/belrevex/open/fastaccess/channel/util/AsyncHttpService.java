package com.belrevex.open.fastaccess.channel.util;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Posts a form to a channel URL in the background and answers on the main thread. Every URL is
 * checked with UrlUtil.checkUrl first; a refused one is not sent.
 */
public class AsyncHttpService {
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final int connectTimeout;
    private final int readTimeout;
    private final int attempts;

    /**
     * @param connectTimeout milliseconds to connect
     * @param readTimeout    milliseconds to wait for the answer
     * @param attempts       how many times a request is sent while it fails with an I/O error
     */
    public AsyncHttpService(int connectTimeout, int readTimeout, int attempts) {
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
        this.attempts = Math.max(1, attempts);
    }

    public void doPost(final String url, final Map<String, String> params, final Map<String, String> headers,
                       final Loadding loadding, final AsyncHttpResponse response) {
        if (loadding != null) {
            loadding.show();
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                int type;
                String msg;
                try {
                    UrlUtil.checkUrl(url);
                    msg = post(url, params, headers);
                    type = AsyncHttpResponse.SUCCESS;
                } catch (Exception e) {
                    LogUtil.e("request to " + url + " failed", e);
                    type = AsyncHttpResponse.FAILURE;
                    msg = e.getMessage();
                }
                final int finalType = type;
                final String finalMsg = msg;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (loadding != null) {
                            loadding.hidden();
                        }
                        if (response != null) {
                            response.getMsg(finalType, finalMsg);
                        }
                    }
                });
            }
        });
    }

    private String post(String url, Map<String, String> params, Map<String, String> headers) throws IOException {
        StringBuilder form = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
        }
        byte[] body = form.toString().getBytes(StandardCharsets.UTF_8);
        IOException failure = null;
        for (int attempt = 0; attempt < attempts; attempt++) {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                connection.setConnectTimeout(connectTimeout);
                connection.setReadTimeout(readTimeout);
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                if (headers != null) {
                    for (Map.Entry<String, String> header : headers.entrySet()) {
                        if (header.getKey() != null && header.getValue() != null) {
                            connection.setRequestProperty(header.getKey(), header.getValue());
                        }
                    }
                }
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
                int status = connection.getResponseCode();
                if (status / 100 != 2) {
                    throw new IOException("HTTP " + status);
                }
                try (InputStream in = connection.getInputStream()) {
                    ByteArrayOutputStream text = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        text.write(buffer, 0, n);
                    }
                    return text.toString("UTF-8");
                }
            } catch (IOException e) {
                failure = e;
            } finally {
                connection.disconnect();
            }
        }
        throw failure;
    }
}
