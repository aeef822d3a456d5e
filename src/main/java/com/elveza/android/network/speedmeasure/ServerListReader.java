package com.elveza.android.network.speedmeasure;

import com.elveza.android.network.connect.http.client.NetworkConnector;
import com.elveza.android.network.log.NetworkLogger;
import com.elveza.config.ServerListConfig;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads the remote configuration files of the quote servers from their configured addresses:
 * the server list, the checksum file and the quote remark file. Each call blocks, so it runs off
 * the main thread; a failed download gives null.
 */
public class ServerListReader {

    private static final String TAG = "ServerListReader";

    /** The preference under which the quote remark file is kept. */
    public static final String PHONE_QUOTE_REMARK_FILENAME = "PhoneQuoteRemark.xml";

    public String getRemoteServerFile() {
        return download(ServerListConfig.getRealServerListURL());
    }

    public RemoteFileSum getRemoteFileSum() {
        String text = download(ServerListConfig.getRealFileSumURL());
        return text == null ? null : RemoteFileSum.parse(text);
    }

    public String getRemotePhoneQuoteRemarkFile() {
        return download(ServerListConfig.phoneQuoteRemarkURL.get());
    }

    private String download(String url) {
        try {
            Request request = new Request.Builder().url(url).build();
            try (Response response = NetworkConnector.getClient().newCall(request).execute()) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    NetworkLogger.debug(TAG, "download " + url + " failed: HTTP " + response.code());
                    return null;
                }
                return body.string();
            }
        } catch (Exception e) {
            NetworkLogger.error(TAG, "download " + url + " failed", e);
            return null;
        }
    }
}
