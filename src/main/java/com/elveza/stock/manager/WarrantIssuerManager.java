/*
 * Keeps the list of Hong Kong warrant issuers, with the checksum of its version, in memory and in
 * the database cache. Class load restores the cached copy. getWarrantIssuerList sends the local
 * checksum in a 5532 socket request, and when the reply carries new data, its checksum and issuers
 * replace the cache. Readers use getCache and look issuers up by code.
 */
package com.elveza.stock.manager;

import android.text.TextUtils;

import com.elveza.android.data.DataBundle;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.sdk.net.socket.job.SocketJobBuilder;
import com.elveza.android.sdk.net.socket.protocol.p5532.Protocol5532;
import com.elveza.android.sdk.net.socket.protocol.p5532.dto.WarrantIssuer;
import com.elveza.android.util.log.Logger;
import com.elveza.library.cache.db.DbCache;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 香港权证发行人信息管理类，包括从网络获取及存取缓存信息
 */
public class WarrantIssuerManager implements Serializable {

    private static final String KEY_CACHE_WIM_MD5_AND_CONTENT = "WarrantIssuerManager";
    // 成员变量只记录一次query，而不是历史总和
    private static WarrantIssuerCache cached;

    static {
        try {
            WarrantIssuerCache result = getFromDB();
            if (result != null) {
                // Load errors are only printed, leaving cached null until a request succeeds.
                cached = result;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static WarrantIssuerCache getCache() {
        return cached;
    }

    public static String getMd5() {
        String md5 = null;
        if (cached != null && cached.getMd5() != null) {
            md5 = cached.getMd5();
        }
        // Returns "" rather than null when nothing is cached.
        return md5 == null ? "" : md5;
    }

    private static void saveToCache(WarrantIssuerCache cache) {
        // A reply without a checksum or with no issuers is not stored, so the previous list stays
        // in use in memory and in the database.
        if (cache == null || cache.getMd5() == null || cache.getWarrantIssuerList() == null || cache.getWarrantIssuerList().size() == 0) {
            return;
        }
        cached = cache;

        DbCache.with(KEY_CACHE_WIM_MD5_AND_CONTENT).put(cache);
    }


    private static WarrantIssuerCache getFromDB() {
        return DbCache.with(KEY_CACHE_WIM_MD5_AND_CONTENT).get(WarrantIssuerCache.class);
    }

    /**
     * 获取权证发行人列表, 主要是从网络获取5532协议的列表，然后缓存。
     */
    public static void getWarrantIssuerList() {
        // The checksum field is always 33 bytes. With no local checksum, or if the encoding is
        // unsupported, it stays zero-filled; otherwise copyOf pads a shorter checksum with zero
        // bytes or cuts a longer one.
        byte[] md5Bytes = new byte[33];
        String localMd5 = getMd5();
        if (!TextUtils.isEmpty(localMd5)) {
            try {
                md5Bytes = Arrays.copyOf(localMd5.getBytes("ISO-8859-1"), 33);
            } catch (UnsupportedEncodingException e) {
            }
        }

        DataBundle protocolDataBundle = new DataBundle();
        protocolDataBundle.put(Protocol5532.KEY_TOKEN, 123456);
        protocolDataBundle.put(Protocol5532.KEY_MD5, md5Bytes);

        // The job runs once and only its success callback is set, so a failed request leaves the
        // cache as it was.
        SocketJobBuilder.create(new Protocol5532(), "WarrantIssuerList5532")
                .request(protocolDataBundle) // 需要提交给 5532 的内容
                .build()
                .life(LoopJob.ONCE)
                .onSuccess(new JobCallback() {  // 设置收到返回数据的回调
                    @Override
                    public void run(Job job) {
                        DataBundle result = job.getResponse();
                        // Only when KEY_UPDATED is 1 are the checksum and issuers read; any other
                        // value keeps the current cache.
                        if (result.get(Protocol5532.KEY_UPDATED) == 1) {
                            byte[] md5 = result.get(Protocol5532.KEY_MD5);
                            // The bytes are decoded with the platform charset. trim() also drops
                            // the zero bytes padding the fixed-size field, since it removes every
                            // character up to U+0020.
                            final String serverMd5 = new String(md5).trim();
                            int fileSize = result.get(Protocol5532.KEY_FILE_SIZE);
                            Logger.info("WarrantIssuerList5532", "5532 returned fileSize=" + fileSize);
                            // A null issuer array gives an empty list, which saveToCache then
                            // ignores.
                            WarrantIssuerCache tempCache = createWarrantIssuerCacheFromResult(serverMd5, result.get(Protocol5532.KEY_ISSUERS));
                            Logger.info("WarrantIssuerList5532", "5532 total warrantIssuer number: " + tempCache.getWarrantIssuerList().size());
                            saveToCache(tempCache);
                            Logger.info("WarrantIssuerList5532", "5532 returned, md5=" + serverMd5 + ", warrantIssuerMap size=" + tempCache.getWarrantIssuerList().size());
                        } else {
                            Logger.info("WarrantIssuerList5532", "5532 returned, no need to update!");
                        }
                    }
                })
                .build()
                .start(); // 执行。
        // Logged right after the job starts, before any reply arrives.
        Logger.info("WarrantIssuerList5532", "5532 warrantIssuer request sent, md5=" + new String(md5Bytes));
    }

    /**
     * Copies the array into a new ArrayList in order and stores the checksum as given.
     */
    private static WarrantIssuerCache createWarrantIssuerCacheFromResult(String md5, WarrantIssuer[] result) {
        WarrantIssuerCache tempCache = new WarrantIssuerCache();
        tempCache.md5 = md5;
        ArrayList<WarrantIssuer> list = new ArrayList<>();
        if (result != null) {
            Collections.addAll(list, result);
        }
        tempCache.setWarrantIssuerList(list);
        return tempCache;
    }

    /**
     * 缓存文件
     */
    public static class WarrantIssuerCache implements Serializable {
        @SerializedName("md5")
        private String md5;

        @SerializedName("warrantIssuerList")
        private List<WarrantIssuer> warrantIssuerList;

        public WarrantIssuerCache() {
        }

        public String getMd5() {
            return md5;
        }

        void setWarrantIssuerList(List<WarrantIssuer> warrantIssuerList) {
            this.warrantIssuerList = warrantIssuerList;
        }

        public List<WarrantIssuer> getWarrantIssuerList() {
            return warrantIssuerList;
        }

        /**
         * A linear scan that returns the first issuer with a matching code. It returns null when
         * none matches or the list is null.
         */
        public WarrantIssuer findWarrantIssuerByCode(long code) {
            if (warrantIssuerList != null)
                for (WarrantIssuer issuer : warrantIssuerList) {
                    if (issuer.issuerCode == code)
                        return issuer;
                }
            return null;
        }
    }
}
