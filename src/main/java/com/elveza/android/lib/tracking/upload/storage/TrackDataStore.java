/*
 * Writes tracking payloads to local files and builds crash records. Event and passive writes
 * append to a current file until an entity holds 100 or more events; that file is then moved into
 * the log or passive directory under a name from StringUtils.createFileName(100). getLogFilePath
 * and getPassiveFilePath choose the current file by looking for a name whose part before the first
 * '_' parses to an integer below 100. The three writers are synchronized static methods that share
 * the class lock, so their calls run one at a time, and crash records join device data from
 * UploadService.basicInfo with per-crash fields and a random id.
 */
package com.elveza.android.lib.tracking.upload.storage;

import com.elveza.android.lib.tracking.core.data.BasicInfoEntity;
import com.elveza.android.lib.tracking.core.data.CrashEntity;
import com.elveza.android.lib.tracking.core.data.PageEntity;
import com.elveza.android.lib.tracking.core.log.LogUtils;
import com.elveza.android.lib.tracking.core.utils.TrackingDeviceInfo;
import com.elveza.android.lib.tracking.core.utils.FileUtils;
import com.elveza.android.lib.tracking.core.utils.JsonUtils;
import com.elveza.android.lib.tracking.core.utils.NetworkUtils;
import com.elveza.android.lib.tracking.core.utils.StringUtils;
import com.elveza.android.lib.tracking.core.utils.TimeUtils;
import com.elveza.android.lib.tracking.upload.UploadPaths;
import com.elveza.android.lib.tracking.upload.UploadService;
import com.elveza.android.lib.tracking.upload.data.AppTrackEventEntity;

import java.io.File;
import java.util.UUID;

public class TrackDataStore {

    /**
     * 保存埋点数据到属于自己的文件
     *
     * @param path   文件路径
     * @param entity 事件数据
     */
    public static void saveEvents(String path, AppTrackEventEntity entity) {
        // This entry point is not synchronized; writeEvents takes the lock.
        writeEvents(path, entity);
    }

    /**
     * A null entity, or one whose events are null, writes nothing.
     */
    private synchronized static void writeEvents(String path, AppTrackEventEntity entity) {
        try {
            if (entity != null && !entity.isEventsNull()) {
                File file = new File(path);
                // Below 100 events the payload goes to path, and the file is created when missing.
                // At 100 or more, a missing file means the payload goes straight to a fresh name
                // in the log directory, while an existing file is appended to and then renamed
                // there; getLogFilePath will skip the new name if its prefix parses to 100 or
                // more.
                if (entity.getEventsSize() < 100) {
                    if (!file.exists()) {
                        FileUtils.writeNewFile(path, entity.toJson());
                    } else {
                        FileUtils.appendToFile(file, entity.toJson());
                    }
                } else {
                    if (!file.exists()) {
                        FileUtils.writeNewFile((UploadPaths.getLogDir() + StringUtils.createFileName(100)), entity.toJson());
                    } else {
                        FileUtils.appendToFile(file, entity.toJson());
                        boolean renameResult = file.renameTo(new File(UploadPaths.getLogDir() + StringUtils.createFileName(100)));
                        // A failed rename is only logged, so the file stays at its old path and
                        // can be appended to again.
                        LogUtils.log("renameResult:" + renameResult);
                    }
                }
            }
        } catch (Throwable throwable) {
            // Any failure, including I/O errors, is logged and swallowed, so callers get no sign
            // that the write did not happen.
            LogUtils.log("throwable:" + throwable.getMessage());
        }
    }

    /**
     * 保存被动埋点数据到属于自己的文件
     *
     * @param path   文件路径
     * @param entity 事件数据
     */
    public static void savePassiveEvents(String path, AppTrackEventEntity entity) {
        writePassiveEvents(path, entity);
    }

    /**
     * Works like writeEvents but moves full files into the passive directory, and it shares the
     * class lock with writeEvents.
     */
    private synchronized static void writePassiveEvents(String path, AppTrackEventEntity entity) {
        try {
            if (entity != null && !entity.isEventsNull()) {
                File file = new File(path);
                if (entity.getEventsSize() < 100) {
                    if (!file.exists()) {
                        FileUtils.writeNewFile(path, entity.toJson());
                    } else {
                        FileUtils.appendToFile(file, entity.toJson());
                    }
                } else {
                    if (!file.exists()) {
                        FileUtils.writeNewFile((UploadPaths.getPassiveDir() + StringUtils.createFileName(100)), entity.toJson());
                    } else {
                        FileUtils.appendToFile(file, entity.toJson());
                        boolean renameResult = file.renameTo(new File(UploadPaths.getPassiveDir() + StringUtils.createFileName(100)));
                        LogUtils.log("renameResult:" + renameResult);
                    }
                }
            }
        } catch (Throwable throwable) {
            LogUtils.log("throwable:" + throwable.getMessage());
        }
    }

    /**
     * 将数据写入指定文件
     *
     * @param path  文件路径
     * @param value 事件数据
     */
    public synchronized static void saveTrackData(String path, String value) {
        // Unlike the event writers, this method writes the value whatever its size and never
        // renames the file.
        try {
            File file = new File(path);
            if (!file.exists()) {
                FileUtils.writeNewFile(path, value);
            } else {
                FileUtils.appendToFile(file, value);
            }
            LogUtils.log("saveTrackData:" + path);
        } catch (Throwable throwable) {
            LogUtils.log("throwable:" + throwable.getMessage());
        }
    }

    /**
     * 返回存储事件数据的文件路径
     */
    public static String getLogFilePath() {
        // Returns null when the directory cannot be created, when no name qualifies, or when
        // anything throws.
        try {
            String path = null;
            File file = new File(UploadPaths.getLogDir());
            if (!file.exists()) {
                boolean result = file.mkdirs();
                if (!result) {
                    return null;
                }
            }
            if (file.exists()) {
                // File.list gives no fixed order, so the first qualifying name in listing order
                // wins. Example: among 150_a, tmp and 12_b, 150_a is skipped, tmp fails to parse
                // and is logged, and 12_b is returned.
                String[] fs = file.list();
                if (fs != null && fs.length > 0) {
                    for (int i = 0; i < fs.length; i++) {
                        String value = fs[i];
                        String[] values = value.split("_");
                        if (values.length > 0) {
                            try {
                                if (Integer.parseInt(values[0]) < 100) {
                                    path = UploadPaths.getLogDir() + value;
                                    break;
                                }
                            } catch (Throwable throwable) {
                                // Parse errors are caught for each name, so one unparsable name
                                // does not stop the scan.
                                LogUtils.log("throwable:" + throwable.getMessage());
                            }
                        }
                    }
                }
            }
            return path;
        } catch (Throwable throwable) {
            LogUtils.log("throwable:" + throwable.getMessage());
        }
        return null;
    }

    /**
     * 返回存储被动埋点数据的文件路径
     */
    public static String getPassiveFilePath() {
        // Uses the same selection rule as getLogFilePath, applied to the passive directory.
        try {
            String path = null;
            File file = new File(UploadPaths.getPassiveDir());
            if (!file.exists()) {
                boolean result = file.mkdirs();
                if (!result) {
                    return null;
                }
            }
            if (file.exists()) {
                String[] fs = file.list();
                if (fs != null && fs.length > 0) {
                    for (int i = 0; i < fs.length; i++) {
                        String value = fs[i];
                        String[] values = value.split("_");
                        if (values.length > 0) {
                            try {
                                if (Integer.parseInt(values[0]) < 100) {
                                    path = UploadPaths.getPassiveDir() + value;
                                    break;
                                }
                            } catch (Throwable throwable) {
                                LogUtils.log("throwable:" + throwable.getMessage());
                            }
                        }
                    }
                }
            }
            return path;
        } catch (Throwable throwable) {
            LogUtils.log("throwable:" + throwable.getMessage());
        }
        return null;
    }


    /**
     * Returns null for an unreadable file, text that does not parse, or an entity whose events are
     * null, so a non-null result always has events.
     */
    public static AppTrackEventEntity readEvents(String path) {
        try {
            AppTrackEventEntity trackEventEntity = null;
            String data = FileUtils.readText(path);
            trackEventEntity = JsonUtils.fromJson(data, AppTrackEventEntity.class);
            if (trackEventEntity != null && !trackEventEntity.isEventsNull()) {
                return trackEventEntity;
            }
        } catch (Throwable throwable) {
            LogUtils.log("throwable:" + throwable.getMessage());
        }
        return null;
    }

    /**
     * 创建并返回崩溃日志实体
     */
    public static CrashEntity createCrashEntity(String crashTitle, String crashContent, String processName, String threadName) {
        try {
            CrashEntity crashEntity = new CrashEntity();
            // fillBasicInfo runs first and catches its own errors, so the per-crash fields below
            // are set even when device info is missing.
            fillBasicInfo(crashEntity);
            crashEntity.logId = UUID.randomUUID().toString();
            crashEntity.deviceBrand = TrackingDeviceInfo.getBrand();
            crashEntity.network = NetworkUtils.getNetworkType().toString();
            crashEntity.crashLogTime = TimeUtils.getCurrentTime() + TrackingDeviceInfo.getTimeZoneOffset();
            crashEntity.crashTitle = crashTitle;
            crashEntity.crashContent = crashContent;
            crashEntity.processName = processName;
            crashEntity.threadName = threadName;
            return crashEntity;
        } catch (Throwable throwable) {
            // Any failure here returns null rather than a partly filled entity.
            LogUtils.log("throwable:" + throwable.getMessage());
        }
        return null;
    }

    /**
     * 崩溃实体基本属性赋值
     *
     * @param crashEntity 崩溃实体
     */
    private static void fillBasicInfo(CrashEntity crashEntity) {
        try {
            // If UploadService.basicInfo is null, the first getter throws and the catch logs it,
            // so the entity keeps default device fields; a throw partway through keeps the fields
            // set before it.
            BasicInfoEntity basicInfoEntity = UploadService.basicInfo;
            crashEntity.deviceId = basicInfoEntity.getDeviceId();
            crashEntity.androidId = basicInfoEntity.getAndroidId();
            crashEntity.euid = basicInfoEntity.getEuid();
            crashEntity.oaid = basicInfoEntity.getOAID();
            crashEntity.emInstanceId = basicInfoEntity.getInstanceID();
            crashEntity.deviceType = "ANDROID";
            crashEntity.deviceName = basicInfoEntity.getDeviceName();
            crashEntity.deviceModel = basicInfoEntity.getDeviceModel();
            crashEntity.osVersion = basicInfoEntity.getOsVersion();
            crashEntity.imei = basicInfoEntity.getImei();
            crashEntity.imei2 = basicInfoEntity.getImei2();
            crashEntity.resolution = basicInfoEntity.getResolution();
            crashEntity.serialNo = basicInfoEntity.getSerialNo();
            crashEntity.deviceScreen = basicInfoEntity.getDeviceScreen();
            crashEntity.language = basicInfoEntity.getLanguage();
            crashEntity.xPosed = basicInfoEntity.xPosed();
            crashEntity.abi = basicInfoEntity.getAbi();
            crashEntity.carrier = basicInfoEntity.getCarrier();
            crashEntity.timezone = basicInfoEntity.getTimezone();
            crashEntity.appVersion = basicInfoEntity.getAppVersion();
            crashEntity.sdkVersion = basicInfoEntity.getSdkVersion();
            crashEntity.channel = basicInfoEntity.getChannel();
            crashEntity.productId = basicInfoEntity.getProductId();
            // gToken and keyChainId come only from the page entity, so they stay unset when it is
            // null.
            PageEntity pageEntity = basicInfoEntity.getUpdateInfoEntity();
            if (pageEntity != null) {
                crashEntity.gToken = pageEntity.getGToken();
                crashEntity.keyChainId = pageEntity.getKeyChainId();
                // pageEntity 中的 deviceId 不为空时优先使用
                if (!StringUtils.isEmpty(pageEntity.getDeviceId())) {
                    crashEntity.deviceId = pageEntity.getDeviceId();
                }
            }
        } catch (Throwable throwable) {
            LogUtils.log("throwable:" + throwable.getMessage());
        }
    }
}
