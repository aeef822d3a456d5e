/*
 * Sends locally stored tracking data to every server in UploadService.basicInfo's service list,
 * Snappy-compressing each payload and posting it through HttpUploader with encryption set by
 * CryptoUtils.enabled. The per-file entry points copy a source file into a subdirectory numbered
 * by the server's index in the list, upload each copy, then delete the source, so each server's
 * copy is deleted separately once that server answers without reTry. File uploads share the
 * in-flight map and an attempt counter kept in preferences under the file's path, and
 * uploadCachedFiles re-sends copies still on disk. In-memory events are posted directly and
 * re-posted on error or on a reTry reply.
 */
package com.elveza.android.lib.tracking.upload;

import com.elveza.android.lib.tracking.core.data.UploadResultEntity;
import com.elveza.android.lib.tracking.core.log.LogUtils;
import com.elveza.android.lib.tracking.core.network.HttpUploader;
import com.elveza.android.lib.tracking.core.network.callback.UploadCallback;
import com.elveza.android.lib.tracking.core.utils.CryptoUtils;
import com.elveza.android.lib.tracking.core.utils.FileUtils;
import com.elveza.android.lib.tracking.core.utils.JsonUtils;
import com.elveza.android.lib.tracking.core.utils.PreferenceUtils;
import com.elveza.android.lib.tracking.upload.data.AppTrackEventEntity;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.iq80.snappy.Snappy;

public class FileUploader {

    /**
     * Holds paths with an upload in flight. An entry is removed when a callback fires or when no
     * post is made, so the path is skipped until the post reports back.
     */
    private static final HashMap<String, Boolean> uploadingFiles = new HashMap<>();

    /**
     * 上传数据记录到服务
     *
     * @param url      接口地址
     * @param filePath 本地日志所在的文件路径
     */
    public static void uploadInfoToService(final String url, final String filePath) {
        LogUtils.log("uploadInfoToService||url:" + url + "||filePath:" + filePath);
        // A path already marked in flight is skipped so the same file is not posted twice at once;
        // the null check keeps the Boolean from being unboxed when it is null.
        if (uploadingFiles.get(filePath) != null && uploadingFiles.get(filePath)) {
            return;
        }
        uploadingFiles.put(filePath, true);
        // The attempt counter is stored in preferences under the path, so it survives restarts and
        // is separate for each server's copy. It is raised before the post whatever the result, so
        // a file is posted at most four times: calls that read 0 to 3 post, and the call that
        // reads 4 drops the file, its counter and its in-flight mark.
        int currentUploadCount = PreferenceUtils.getInt(filePath, 0);
        if (currentUploadCount > 3) {
            uploadingFiles.remove(filePath);
            PreferenceUtils.remove(filePath);
            FileUtils.deleteByPath(filePath);
            return;
        }
        byte[] content = FileUtils.readBytes(filePath);
        PreferenceUtils.putInt(filePath, currentUploadCount + 1);
        // An empty or unreadable file is not posted; the else branch clears the in-flight mark so
        // a later call can try again, with the counter already raised.
        if (content != null && content.length > 0) {
            content = Snappy.compress(content);
            if (content != null && content.length > 0) {
                HttpUploader.post(url, content, new UploadCallback() {
                    @Override
                    public void onSuccess(String response) {
                        LogUtils.log("url:" + url + "||onSuccess:" + response);
                        uploadingFiles.remove(filePath);
                        UploadResultEntity resultEntity = JsonUtils.fromJson(response, UploadResultEntity.class);
                        // Only a reply that parses and has reTry false counts as delivered, which
                        // removes the copy and its counter; an unparsable reply or reTry true
                        // keeps the file for a later uploadCachedFiles pass.
                        if (resultEntity != null && !resultEntity.reTry) {
                            FileUtils.deleteByPath(filePath);
                            PreferenceUtils.remove(filePath);
                        }
                    }

                    @Override
                    public void onError(String error) {
                        LogUtils.log("url:" + url + "||onError:" + error);
                        // An error only clears the in-flight mark; the file and its raised counter
                        // stay, so later calls retry until the counter limit drops the file.
                        uploadingFiles.remove(filePath);
                    }
                }, CryptoUtils.enabled);
            }
        } else {
            uploadingFiles.remove(filePath);
        }
    }

    /**
     * 上传新增用户事件数据到服务
     *
     * @param url      接口地址
     * @param filePath 本地日志所在的文件路径
     */
    public static void uploadInfoToServiceForNewUser(final String url, final String filePath) {
        // Unlike uploadInfoToService, this method has no in-flight guard and no attempt counter,
        // so repeated calls can post the same file again; the file is removed only on a parsed
        // reply with reTry false.
        LogUtils.log("uploadInfoToServiceForNewUser||url:" + url + "||filePath:" + filePath);
        byte[] content = FileUtils.readBytes(filePath);
        if (content != null && content.length > 0) {
            content = Snappy.compress(content);
            if (content != null && content.length > 0) {
                HttpUploader.post(url, content, new UploadCallback() {
                    @Override
                    public void onSuccess(String response) {
                        LogUtils.log("url:" + url + "||onSuccess:" + response);
                        UploadResultEntity resultEntity = JsonUtils.fromJson(response, UploadResultEntity.class);
                        if (resultEntity != null && !resultEntity.reTry) {
                            FileUtils.deleteByPath(filePath);
                        }
                    }

                    @Override
                    public void onError(String error) {
                        LogUtils.log("url:" + url + "||onError:" + error);
                    }
                }, CryptoUtils.enabled);
            }
        }
    }

    /**
     * Lists the files under the given directory and passes each to uploadRecordFile, which sends
     * it to every server; a null or empty listing does nothing.
     */
    public static void uploadRecordFiles(String server) {
        File[] files = FileUtils.listFiles(server);
        if (files != null && files.length > 0) {
            for (File file : files) {
                if (file != null) {
                    uploadRecordFile(file);
                }
            }
        }
    }

    /**
     * Works like uploadRecordFiles but sends each file through uploadPassiveFile to the
     * passive_events endpoints.
     */
    public static void uploadPassiveFiles(String server) {
        File[] files = FileUtils.listFiles(server);
        if (files != null && files.length > 0) {
            for (File file : files) {
                if (file != null) {
                    uploadPassiveFile(file);
                }
            }
        }
    }


    /**
     * count is the attempt number, and uploadEventLog starts it at 1. Attempts 1, 2 and 3 post and
     * attempt 4 returns, so one event is posted at most three times per server, and nothing is
     * saved to disk if all three fail.
     */
    public static void uploadEventLogActual(final String url, final AppTrackEventEntity entity, final int count) {
        LogUtils.log("uploadEventLogActual||url:" + url + "||count:" + count);
        if (count > 3) {
            return;
        }
        String json = JsonUtils.toJson(entity);
        if (json == null) {
            return;
        }
        byte[] content = json.getBytes();
        if (content.length > 0) {
            content = Snappy.compress(content);
            if (content != null && content.length > 0) {
                HttpUploader.post(url, content, new UploadCallback() {
                    @Override
                    public void onSuccess(String response) {
                        LogUtils.log("url:" + url + "||onSuccess:" + response);
                        UploadResultEntity resultEntity = JsonUtils.fromJson(response, UploadResultEntity.class);
                        // A parsed reply with reTry true re-posts at once with the next count; an
                        // unparsable reply ends the attempts.
                        if (resultEntity != null && resultEntity.reTry) {
                            uploadEventLogActual(url, entity, count + 1);
                        }
                    }

                    @Override
                    public void onError(String error) {
                        // An error re-posts straight away with no delay, before logging, so the
                        // three attempts can run back to back.
                        uploadEventLogActual(url, entity, count + 1);
                        LogUtils.log("url:" + url + "||onError:" + error + "||count:" + count);
                    }
                }, CryptoUtils.enabled);
            }
        }
    }

    /**
     * 上传服务埋点数据
     */
    public static void uploadRecordFile(File uploadFile) {
        if (!uploadFile.exists()) {
            return;
        }
        // Server index i gets its own copy under records/i/, so each server's upload, counter and
        // deletion run separately. The source is deleted afterwards even when the list is null or
        // empty.
        List<String> urls = UploadService.basicInfo.getServiceList();
        if (urls != null && urls.size() > 0) {
            for (int i = 0; i < urls.size(); i++) {
                String path = UploadPaths.getServiceRecordsDir() + i + "/" + uploadFile.getName();
                File newFile = new File(path);
                FileUtils.copyFile(uploadFile, newFile);
                uploadInfoToService(urls.get(i) + "records", path);
            }
        }
        FileUtils.deleteFile(uploadFile);
    }

    /**
     * 上传被动埋点数据
     */
    public static void uploadPassiveFile(File uploadFile) {
        if (!uploadFile.exists()) {
            return;
        }
        List<String> urls = UploadService.basicInfo.getServiceList();
        if (urls != null && urls.size() > 0) {
            for (int i = 0; i < urls.size(); i++) {
                // Works like uploadRecordFile with copies under passive/i/ and the passive_events
                // endpoint.
                String path = UploadPaths.getServicePassiveDir() + i + "/" + uploadFile.getName();
                File newFile = new File(path);
                FileUtils.copyFile(uploadFile, newFile);
                uploadInfoToService(urls.get(i) + "passive_events", path);
            }
        }
        FileUtils.deleteFile(uploadFile);
    }

    /**
     * 上传服务崩溃数据
     */
    public static void uploadCrashFile(File uploadFile) {
        if (!uploadFile.exists()) {
            return;
        }
        List<String> urls = UploadService.basicInfo.getServiceList();
        if (urls != null && urls.size() > 0) {
            for (int i = 0; i < urls.size(); i++) {
                // Unlike the record and passive variants, the source is deleted only inside the
                // list check, so it stays on disk when no server is configured.
                String path = UploadPaths.getServiceCrashDir() + i + "/";
                File newFile = new File(path + uploadFile.getName());
                FileUtils.copyFile(uploadFile, newFile);
                uploadInfoToService(urls.get(i) + "breakdowns", newFile.getAbsolutePath());
            }
            FileUtils.deleteFile(uploadFile);
        }
    }

    /**
     * 上传新增用户事件数据
     */
    public static void uploadNewUserFile(File uploadFile) {
        if (!uploadFile.exists()) {
            return;
        }
        List<String> urls = UploadService.basicInfo.getServiceList();
        if (urls != null && urls.size() > 0) {
            for (int i = 0; i < urls.size(); i++) {
                String path = UploadPaths.getServiceNewUserDir() + i + "/";
                File newFile = new File(path + uploadFile.getName());
                FileUtils.copyFile(uploadFile, newFile);
                // First sends go through uploadInfoToServiceForNewUser, which has no counter;
                // later re-sends from uploadCachedFiles go through uploadInfoToService, which
                // counts attempts.
                uploadInfoToServiceForNewUser(urls.get(i) + "new_users", newFile.getAbsolutePath());
            }
            FileUtils.deleteFile(uploadFile);
        }
    }

    public static void uploadEventLog(AppTrackEventEntity eventEntity, String server) {
        // server is a path suffix added to each base URL, and each server gets its own retry chain
        // starting at attempt 1.
        List<String> urls = UploadService.basicInfo.getServiceList();
        if (urls != null && urls.size() > 0) {
            for (int i = 0; i < urls.size(); i++) {
                uploadEventLogActual(urls.get(i) + server, eventEntity, 1);
            }
        }
    }

    /**
     * @param uploadPassed 为 true 时只上传通过检查的埋点记录文件
     */
    public static void uploadCachedFiles(boolean uploadPassed) {
        List<String> urls = UploadService.basicInfo.getServiceList();
        if (urls == null || urls.size() <= 0) {
            return;
        }
        // Index i must match the subdirectory numbering used when the copies were made, so the URL
        // at position i re-sends only the copies made for it; a reordered service list would send
        // old copies to a different server.
        for (int i = 0; i < urls.size(); i++) {

            File uploadFile = new File(UploadPaths.getServiceRecordsDir() + i + "/");
            if (uploadFile.exists()) {
                File[] files = uploadFile.listFiles();
                if (files == null) {
                    return;
                }
                for (File file : files) {
                    // With uploadPassed true, record files are sent only when
                    // UploadFilter.shouldUpload accepts them; crash and passive files are sent in
                    // both cases.
                    if (uploadPassed) {
                        if (UploadFilter.shouldUpload(file)) {
                            uploadInfoToService(urls.get(i) + "records", file.getAbsolutePath());
                        }
                    } else {
                        uploadInfoToService(urls.get(i) + "records", file.getAbsolutePath());
                    }
                }
            }

            File crashUploadFile = new File(UploadPaths.getServiceCrashDir() + i + "/");
            if (crashUploadFile.exists()) {
                File[] crashFiles = crashUploadFile.listFiles();
                if (crashFiles == null) {
                    return;
                }
                for (File crashFile : crashFiles) {
                    uploadInfoToService(urls.get(i) + "breakdowns", crashFile.getAbsolutePath());
                }
            }
            File passiveUploadFile = new File(UploadPaths.getServicePassiveDir() + i + "/");
            if (passiveUploadFile.exists()) {
                File[] passiveFiles = passiveUploadFile.listFiles();
                if (passiveFiles == null) {
                    return;
                }
                for (File passiveFile : passiveFiles) {
                    uploadInfoToService(urls.get(i) + "passive_events", passiveFile.getAbsolutePath());
                }
            }
            // 新增用户事件数据处理
            if (PreferenceUtils.getBoolean("isNewUserFirst", false)) {
                File newUserUploadFile = new File(UploadPaths.getServiceNewUserDir() + i + "/");
                if (newUserUploadFile.exists()) {
                    File[] newUserFiles = newUserUploadFile.listFiles();
                    for (File newUser : newUserFiles) {
                        uploadInfoToService(urls.get(i) + "new_users", newUser.getAbsolutePath());
                    }
                }
            }
            // The flag is set inside the loop, so on the first call ever, index 0 skips the
            // new-user block above while indexes 1 and up run it; on later calls every index
            // re-sends its new-user copies.
            PreferenceUtils.putBoolean("isNewUserFirst", true);
        }
    }
}
