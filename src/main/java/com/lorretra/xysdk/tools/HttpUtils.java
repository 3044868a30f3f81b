/*
 * Sends a POST with a UTF-8 body and reads the whole response into a string. requestHttp with a
 * parameter list builds a URL-encoded form body, and requestHttps sends a form body already built.
 * requestHttp with a string and postJson send JSON. All of them end in post. Each call blocks its
 * caller while it connects and reads, with a 10-second limit on each, so it belongs off the main
 * thread.
 */
package com.lorretra.xysdk.tools;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * POST requests to the platform server; every method answers the response body, or null when
 * the server cannot be reached.
 */
public class HttpUtils {

    private static final int TIMEOUT_MS = 10000;

    public static String requestHttps(URI uri, String params) {
        return post(uri.toString(), params, "application/x-www-form-urlencoded");
    }

    public static String requestHttp(URI uri, List<ParamPair> params) {
        StringBuilder sb = new StringBuilder();
        try {
            for (ParamPair param : params) {
                // The separator goes before every pair but the first: [a=1, b="x y"] gives
                // a=1&b=x+y.
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // Names and values are encoded separately, so an & or = inside them cannot split a
                // pair.
                sb.append(URLEncoder.encode(param.getName(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), "UTF-8"));
            }
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return post(uri.toString(), sb.toString(), "application/x-www-form-urlencoded");
    }

    public static String requestHttp(URI uri, String jsonData) {
        return postJson(uri.toString(), jsonData);
    }

    public static String postJson(String url, String json) {
        return post(url, json, "application/json; charset=utf-8");
    }

    private static String post(String url, String body, String contentType) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", contentType);
            OutputStream out = conn.getOutputStream();
            out.write((body == null ? "" : body).getBytes(StandardCharsets.UTF_8));
            out.close();
            // For status 400 and above the error stream is read, so the server's error body is
            // returned instead of null. If there is no error body, in stays null and the result is
            // "".
            InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            while (in != null && (n = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, n);
            }
            return buffer.toString("UTF-8");
        } catch (Exception e) {
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
