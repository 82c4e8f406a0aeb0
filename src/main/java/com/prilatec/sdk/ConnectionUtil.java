/*
 * Holds the SDK's HTTP access. Each request is built on getServerUrl(), which a system property
 * can override, and is fetched by getJSONDataFromUrl, a blocking GET that turns any failure into
 * null. send_Log fires one such GET on a new thread and drops the answer; the shown callers run
 * the GET on RxJava's io scheduler.
 */
package com.prilatec.sdk;

import android.content.Context;
import android.net.Uri;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ConnectionUtil {
    /** System property that points the SDK at another ad server, e.g. a local stand-in. */
    public static final String SERVER_URL_PROPERTY = "prilatec.server.url";
    private static final String DEFAULT_SERVER_URL = "https://api.prilatec.example";

    public static String getServerUrl() {
        // The property is read on each call, so setting it takes effect for the next request.
        return System.getProperty(SERVER_URL_PROPERTY, DEFAULT_SERVER_URL);
    }

    /**
     * Sends one event log for an entry in the background; the answer is not read.
     */
    public static void send_Log(Context context, String adType, String logType, AdEntry entry) {
        String url = Uri.parse(getServerUrl() + "/log").buildUpon()
                .appendQueryParameter("adtype", adType)
                .appendQueryParameter("logtype", logType)
                .appendQueryParameter("zoneid", entry.getZoneid())
                .appendQueryParameter("network", entry.getAdtype())
                .appendQueryParameter("ssid", entry.getSsid())
                .appendQueryParameter("country", entry.getCountry())
                .appendQueryParameter("app", context.getPackageName())
                .build().toString();
        // Uri.Builder encodes each query value. A new thread per log keeps the caller from
        // blocking, and the result is discarded.
        new Thread(() -> getJSONDataFromUrl(url)).start();
    }

    /**
     * Blocking GET; the body as JSON, or null on any failure.
     */
    public static JSONObject getJSONDataFromUrl(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // A non-200 status returns null without reading the body or logging.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
                // A body that is not a JSON object, such as "[]", throws here and ends in the
                // catch as null.
                return new JSONObject(body.toString("UTF-8"));
            }
        } catch (Exception e) {
            LogUtil.write_Log("", "getJSONDataFromUrl error : " + url + " : " + e);
            return null;
        } finally {
            // Runs on every path, including the early null return.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
