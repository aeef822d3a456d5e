/*
 * Sends one IH5Req over HttpURLConnection and returns the response body as a string.
 * openConnection2 builds the connection: it adds a scheme when missing, sets default and
 * per-request headers and timeouts, and for POST writes the body. execute then reads the status,
 * unpacks gzip, decodes UTF-8 and joins the lines. An empty URL, a connection or write failure, a
 * non-200 status or a read error all give the string "0999".
 */
package com.elveza.android.h5.net;

import android.text.TextUtils;

import com.elveza.android.h5.util.H5Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.zip.GZIPInputStream;

/**
 * H5发送请求
 */
public class H5HttpRequester {
    /**
     * Both timeouts are in milliseconds and shared by every request: 100000 gives a 100-second
     * connect limit and 300000 a 5-minute read limit.
     */
    private static int connectTimeout = 100000;
    private static int readTimeout = 300000;

    /**
     * 执行请求，失败时返回"0999"
     *
     * @param req
     */
    public static String execute(IH5Req req) {
        // null here means the URL was empty or malformed, or opening or writing the POST body
        // failed; all of these fall through to "0999".
        HttpURLConnection conn = openConnection2(req);

        if (conn != null) {
            try {
                int respCode = conn.getResponseCode();

                // Any other status, including 2xx codes such as 204, also ends in "0999".
                if (respCode == HttpURLConnection.HTTP_OK) {
                    String ct = conn.getContentType();
                    String enc = conn.getContentEncoding();

                    H5Log.log("ContentEncoding:" + enc + " ContentType:" + ct);

                    StringBuffer resp = new StringBuffer();

                    InputStream in = conn.getInputStream();

                    // Only the exact lowercase value "gzip" is unpacked; any other encoding is
                    // read as plain bytes.
                    if (enc != null && enc.equals("gzip")) {
                        in = new GZIPInputStream(in);
                    }

                    BufferedReader reader = new BufferedReader(new InputStreamReader(in, "utf-8"));

                    String s;

                    // readLine strips line endings and nothing is added back, so a body of "a\nb"
                    // is returned as "ab".
                    while ((s = reader.readLine()) != null) {
                        resp.append(new String(s.getBytes(), "utf-8"));
                    }
                    reader.close();

                    H5Log.log("resp:" + resp.toString());

                    return resp.toString();
                }
            } catch (IOException e) {
                e.printStackTrace();
                H5Log.log("req error:" + e.toString());
            } finally {
                conn.disconnect();
            }
        }

        return "0999";
    }

    private static HttpURLConnection openConnection2(IH5Req req) {
        //url
        String url = req.getUrl();

        // An empty or null URL opens nothing and makes execute return "0999".
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        H5Log.log("req url:" + req.getUrl());
        if (!url.startsWith("http")) {
            url = "http://" + url;
        }

        try {
            URL u = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) u.openConnection();
            conn.setRequestProperty("accept", "*/*");
            conn.setRequestProperty("charset", "UTF-8");
            conn.setRequestProperty("user-agent", "android");

            // Request headers are set after the defaults, so one with the same key, such as
            // user-agent, overwrites the default value.
            Hashtable<String, String> headers = req.getHeaders();

            if (headers != null) {
                Enumeration<?> enu = headers.keys();
                String key = null;
                String value;

                while (enu.hasMoreElements()) {
                    key = (String) enu.nextElement();
                    value = headers.get(key);
                    conn.setRequestProperty(key, value);
                    H5Log.log("req setHeader   key:" + key + " value:" + value);
                }
            }

            conn.setConnectTimeout(connectTimeout);

            conn.setReadTimeout(readTimeout);

            // Only POST sends a body; any other method leaves the connection at its default GET.
            if (req.getMethod() == IH5Req.ReqMethod.POST) {
                conn.setRequestProperty("connection", "keep-alive");
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setDoInput(true);

                // The body is written before execute asks for the response code; a write failure
                // disconnects and is rethrown to the outer catch, which logs it and returns null.
                try (OutputStream os = conn.getOutputStream()) {
                    os.write(req.getBody());
                    os.flush();
                } catch (IOException e) {
                    conn.disconnect();
                    throw e;
                }
            }

            return conn;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }
}
