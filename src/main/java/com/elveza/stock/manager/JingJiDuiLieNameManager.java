/*
 * Resolves numeric broker codes to names from a static map, which also holds an extra entry under
 * a reserved negative key that carries the content digest. The class initializer fills the map
 * from the cache database, or from a bundled asset file when the database has nothing.
 * getBrokerNameList sends the current digest through a socket job. When the reply marks new
 * content, the callback indexes the returned brokers, and saveToCacheWithMd5 swaps them in as the
 * live map and writes them to the database.
 */
package com.elveza.stock.manager;

import com.elveza.android.sdk.net.socket.protocol.P5541.dto.Broker;
import android.text.TextUtils;

import com.elveza.android.data.DataBundle;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.sdk.net.socket.job.SocketJobBuilder;
import com.elveza.android.sdk.net.socket.protocol.P5541.FileTransferData;
import com.elveza.android.sdk.net.socket.protocol.brokername.model.BrokerEntry;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.log.Logger;
import com.elveza.library.cache.db.CacheDatabase;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class JingJiDuiLieNameManager implements Serializable {

    /**
     * Key under which saveToCacheWithMd5 stores the digest entry, alongside the broker entries in
     * the same map.
     */
    private static final int KEY_JJDL_MD5 = -9999;

    private static final String TAG = "JingJiDuiLieNameManager";
    private static final String KEY_CACHE_JJDL_MD5_AND_CONTENT = "JingJiDuiLieNameManager";
    /**
     * Replaced wholesale rather than edited in place, so readers always see one complete map. If
     * both sources fail it stays empty, and every name lookup then returns "--".
     */
    private static Map<Integer, BrokerEntry> cached = new HashMap<>();

    static {
        // Any exception during loading is printed and swallowed, so class initialization still
        // succeeds with the empty map.
        try {
            Map<Integer, BrokerEntry> temp = getFromDB(); // load from database as a cache

            // if database is still not ready
            if (temp == null) {
                temp = getFromLocalFile();
            }

            // if local record found
            if (temp != null) {
                cached = temp;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getNameByCode(int brokerCode) {
        // Unknown codes return "--" rather than null.
        if (cached.containsKey(brokerCode)) {
            return cached.get(brokerCode).getName();
        }
        return "--";
    }

    public static String getMd5() {
        if (cached.containsKey(KEY_JJDL_MD5)) {
            String md5 = cached.get(KEY_JJDL_MD5).md5;
            // Returns "" both when no digest entry exists and when its md5 field is null, so
            // callers only need an empty check.
            return (md5 == null) ? "" : md5;
        }

        return "";
    }

    public static void saveToCacheWithMd5(String md5, Map<Integer, BrokerEntry> map) {
        // Null or empty input is ignored, and the current map is kept.
        if (md5 == null || map == null || map.size() == 0) {
            return;
        }

        // Mutates the caller's map, which then becomes the live cache itself, so the caller must
        // not change it afterwards.
        map.put(KEY_JJDL_MD5, new BrokerEntry(KEY_JJDL_MD5, md5, ""));

        // update the cache immediately
        cached = map;

        CacheDatabase.with(KEY_CACHE_JJDL_MD5_AND_CONTENT).put(map);
    }

    private static Map<Integer, BrokerEntry> getFromDB() {
        return CacheDatabase.with(KEY_CACHE_JJDL_MD5_AND_CONTENT).get(new TypeToken<Map<Integer, BrokerEntry>>() {
        });
    }

    /**
     * load the local record as default
     *
     * @return broker code to broker name
     */
    private static Map<Integer, BrokerEntry> getFromLocalFile() {

        InputStream is = null;
        Map<Integer, BrokerEntry> bm = null;
        try {
            is = AppContextHolder.getContext().getAssets().open("BrokerCode&CompanysName");
            // Each asset line is read as "code,name", where the name is everything after the first
            // comma, trimmed; "1234, Foo, Ltd" maps 1234 to "Foo, Ltd".
            BufferedReader br = new BufferedReader(new InputStreamReader(is, "utf-8"));
            bm = new HashMap<>(4000);

            String tmp = br.readLine();
            while (tmp != null) {
                String[] words = tmp.split(",");
                // Lines without a comma are skipped, and a non-numeric code throws inside the
                // inner try, which drops only that line.
                if (words.length > 1) {
                    try {
                        BrokerEntry be = new BrokerEntry(Integer.parseInt(words[0]), tmp.substring(words[0].length() + 1).trim(), "");
                        bm.put(Integer.parseInt(words[0]), be);
                    } catch (Exception e) {
                        // just ignore
                    }
                }
                tmp = br.readLine();
            }
            return bm;
        } catch (Exception e) {
            // On a read error the entries parsed so far are returned. If the asset could not be
            // opened, bm is still null and the caller keeps the empty map.
            Logger.logException(TAG, "error in getFromLocalFile()", e);
            return bm;
        } finally {
            try {
                if (is != null)
                    is.close();
            } catch (Exception e2) {
                // do nothing
            }
        }
    }

    public static void getBrokerNameList() {
        // compute the md5 before sending the request
        byte[] md5 = new byte[33]; // 32 + \0
        String cachedMd5 = getMd5();
        // With a cached digest, its ISO-8859-1 bytes are copied into a 33-byte array, either
        // padded with zero bytes or cut to length.
        if (!TextUtils.isEmpty(cachedMd5)) {
            try {
                md5 = Arrays.copyOf(cachedMd5.getBytes("ISO-8859-1"), 33);
            } catch (UnsupportedEncodingException ignored) {
            }
        }

        DataBundle data = new DataBundle();
        data.put(FileTransferData.requestIdField, 123456);
        data.put(FileTransferData.md5Field, md5);
        SocketJobBuilder.create(new FileTransferData(), "BrokerNameList5541").request(data).build()
                .life(LoopJob.DEFAULT_LOOP)
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataBundle data = job.getResponse();

                        byte md5_flag = data.get(FileTransferData.md5FlagField).byteValue();
                        // A flag of 1 means the reply carries new content; any other value keeps
                        // the current map.
                        if (md5_flag == (byte) 1) {

                            byte[] md5 = data.get(FileTransferData.md5Field);
                            // trim removes trailing characters up to and including space, zero
                            // bytes among them, so padding does not end up in the stored digest.
                            final String md5Str = new String(md5).trim();

                            Broker[] content = data.get(FileTransferData.brokersField);
                            int fileSize = data.get(FileTransferData.fileRawSizeField);
                            Logger.info("BrokerNameList5541", "5541 returned fileSize=" + fileSize);
                            // Copied into a new HashMap because saveToCacheWithMd5 adds the digest
                            // entry to the map it receives and then keeps that map.
                            Map<Integer, BrokerEntry> brokerEntryMap = new java.util.HashMap<>(FileTransferData.indexBrokers(content));
                            Logger.info("BrokerNameList5541", "5541 total broker number: " + brokerEntryMap.size());
                            saveToCacheWithMd5(md5Str, brokerEntryMap);
                            Logger.info("BrokerNameList5541", "5541 returned, md5=" + md5Str + ", broker-name.length=" + brokerEntryMap.size());
                        } else {
                            Logger.info("BrokerNameList5541", "5541 returned, no need to update!");
                        }
                    }
                }).start().execute();

        // Runs right after the job is started, before any reply arrives, and logs the digest that
        // was sent.
        Logger.info("BrokerNameList5541", "5541 broker name request sent, md5=" + new String(md5));
    }
}
