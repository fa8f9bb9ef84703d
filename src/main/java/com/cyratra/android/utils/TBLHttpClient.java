/*
 * Performs a blocking GET and returns the body as a UTF-8 string, which is why the shown callers
 * run it on EXECUTOR.
 */
package com.cyratra.android.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's requests to the recommendations server: GET with the values as query parameters.
 */
public class TBLHttpClient {

    /** Network work runs here, off the main thread. */
    public static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public static String get(String serverUrl, String path, Map<String, String> params) throws IOException {
        StringBuilder query = new StringBuilder();
        // Example: {publisher=p, viewId=null, count=3} becomes "?publisher=p&count=3". Null values
        // are skipped, values are URL-encoded as UTF-8, and keys are appended unchanged.
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (param.getValue() != null) {
                query.append(query.length() == 0 ? '?' : '&').append(param.getKey()).append('=')
                        .append(URLEncoder.encode(param.getValue(), "UTF-8"));
            }
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl + path + query).openConnection();
        // Connecting waits up to 5000 ms and each read up to 10000 ms before throwing
        // SocketTimeoutException, which is an IOException.
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(10000);
        try {
            // Any status other than 200, including other 2xx codes, becomes an IOException
            // carrying the code.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("Server answered " + connection.getResponseCode() + " for " + path);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                return out.toString("UTF-8");
            }
        } finally {
            // Runs on both the returning and the throwing paths.
            connection.disconnect();
        }
    }
}
