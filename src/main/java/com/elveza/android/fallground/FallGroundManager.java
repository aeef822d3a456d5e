/*
 * Keeps per-module offline packages on disk, installing each from a bundled asset or a download
 * into one of two slots (FallGroundLocation A or B) and recording which one is valid.
 * checkAllModules queues checkAllTask on a shared executor, and that task queues one
 * ModuleCheckTask for each registered name not already in checkingModules. Each check first picks
 * a verified baseline: the persisted info, else the packaged asset in slot A. It then downloads a
 * changed package into the other slot, checks the zip's MD5, and persists the info through
 * saveModuleInfo when the config switch is on. getModuleInfo serves the same info from an
 * in-memory table, then the cache database, then the remote and packaged configs.
 */
package com.elveza.android.fallground;

import android.text.TextUtils;

import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.IOUtil;
import com.elveza.android.util.hex.HexUtil;
import com.elveza.android.util.log.Logger;
import com.elveza.config.AllAppConfig;
import com.elveza.intl.config.LocaleItemHelper;
import com.elveza.library.cache.db.CacheDatabase;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONObject;

/**
 * FallGroundManager: 离线包管理类。
 * @see FallGroundModuleInfo
 */
public class FallGroundManager {

    /**
     * 离线包存放的根路径。
     */
    public static final String baseDir = AppContextHolder.getContext().getFilesDir() + File.separator + "fallground";

    /**
     * 所有离线包的模块名称列表。
     */
    private static final List<String> moduleNames = new ArrayList<>();

    /**
     * 将每一个模块的名称注册到FallGroundManager。
     * @param name 模块名称
     * @return 模块名称
     */
    private static String registerModuleName(String name) {
        // Static fields initialize in textual order, so moduleNames is already built when the
        // constants below call this. Each call appends, so the list follows declaration order, and
        // that is the order checkAllTask walks.
        moduleNames.add(name);
        return name;
    }

    /**
     * 调试用。
     */
    public static final String debugModule = registerModuleName("debug");

    /**
     * 发帖离线包。
     */
    public static final String newTopicModule = registerModuleName("newtopic");

    /**
     * 吧帖详情离线包。
     */
    public static final String stockBarModule = registerModuleName("stockbar");

    /**
     * 交易离线包。
     */
    public static final String tradeModule = registerModuleName("trade");

    /**
     * 行情中心离线包。
     */
    public static final String stockMarketModule = registerModuleName("stockmarket");

    /**
     * 我的页面离线包。
     */
    public static final String myCenterModule = registerModuleName("mycenter");

    /**
     * Registering the name here is what puts it into every checkAllModules pass, like the
     * documented modules.
     */
    public static final String otherModule = registerModuleName("other");

    /**
     * 沪深F10离线包。
     */
    public static final String hsf10Module = registerModuleName("hsf10");

    /**
     * 港股F10离线包。
     */
    public static final String hkf10Module = registerModuleName("hkf10");

    /**
     * 美股F10离线包。
     */
    public static final String usf10Module = registerModuleName("usf10");

    public static final String cfhModule = registerModuleName("cfh");

    /**
     * 可转债F10离线包。
     */
    public static final String kzzf10Module = registerModuleName("kzzf10");

    /**
     * 期货F10离线包。
     */
    public static final String qhf10Module = registerModuleName("qhf10");

    public static final String ggzdModule = registerModuleName("ggzd");

    /**
     * Offline package of the stock research page.
     */
    public static final String MODULE_RESEARCH = registerModuleName("research");

    /**
     * 用于异步更新离线包。
     */
    private static final ExecutorService executor =
            new ThreadPoolExecutor(0, 2, 15, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

    private static FallGroundManager instance = new FallGroundManager();

    /**
     * 缓存每个模块的离线包信息。
     */
    private static Hashtable<String, FallGroundModuleInfo> moduleInfoCache = new Hashtable<>();

    /**
     * Used as a set of module names whose check is queued or running. Key and value are the same
     * name; checkAllTask puts it and ModuleCheckTask.run removes it.
     */
    private static Hashtable<String, String> checkingModules = new Hashtable<>();

    /**
     * 构造ModuleCheckTask，用于后台更新离线包。
     */
    private static class ModuleCheckTask implements Runnable {

        private final String moduleName;

        public ModuleCheckTask(String moduleName) {
            this.moduleName = moduleName;
        }

        @Override
        public void run() {
            // Any exception from the check is logged, not propagated. The finally block clears the
            // in-flight mark even on failure, so the next checkAllModules pass can queue this
            // module again.
            try {
                checkOrUpdate2();
            } catch (Exception e) {
                Logger.error("FallGroundManager", "[" + moduleName + "] fallground check error in checkOrUpdate()", e);
            } finally {
                checkingModules.remove(moduleName);
            }
        }

        /**
         * 检查并更新某个模块
         */
        private void checkOrUpdate2() {
            boolean success;
            Logger.info("FallGroundManager", "[" + moduleName + "] start check update...");

            /* Read module infos from local and net */
            FallGroundModuleInfo newModuleInfo =
                    parseModuleInfo(
                            "read new config",
                            moduleName,
                            LocaleItemHelper.getLocaleString(AllAppConfig.fallgroundConfig.get())
                    );

            // Describes the package shipped in the app assets; it is only installed when the
            // persisted info is missing or fails to unzip or verify.
            FallGroundModuleInfo originalModuleInfo =
                    parseModuleInfo(
                            "read package config",
                            moduleName,
                            LocaleItemHelper.getLocaleString(AllAppConfig.fallgroundConfig.getOriginalDefaultConfig()));

            // Persisted record of the last saved package, including the slot it was installed
            // into.
            FallGroundModuleInfo currentModuleInfo = loadModuleInfoFromCache(moduleName);

            // The switch is on only when the remote config exists and reports 1. With it off,
            // packages are still installed and verified, but saveModuleInfo is never called, so
            // neither the memory table nor the database changes.
            boolean isActive = (newModuleInfo != null) && (newModuleInfo.getSwitchOn() == 1);
            Logger.info("FallGroundManager",
                    "[" + moduleName + "] checkOrUpdate: isFallGroundSwitchOn=" + isActive + ", newModuleInfo=" + newModuleInfo + ", originalModuleInfo=" + originalModuleInfo + ", currentModuleInfo=" + currentModuleInfo);
            /************************* 优先使用当前版本 **************************************/

            /* 如果currentModuleInfo存在，使用A/B版本 */
            FallGroundLocation finalLocation = null;
            String finalMd5 = null;
            boolean currentVerified = false;
            // The persisted package wins if its zip in its recorded slot unzips again and matches
            // its MD5; unzipping runs before the check. Its MD5 and slot become the baseline for
            // the update step below.
            if (currentModuleInfo != null && unzipModule(currentModuleInfo) && verifyModule(currentModuleInfo)) {
                finalMd5 = currentModuleInfo.getMd5();
                currentVerified = true;
                finalLocation = currentModuleInfo.getLocation();
                if (isActive) {
                    saveModuleInfo(currentModuleInfo);
                } else {
                    Logger.warn("FallGroundManager", "[" + moduleName + "] [1]module will not use fallground, switch is not on!");
                }
            } else if (originalModuleInfo != null) {
                /* 否则尝试使用原包 */
                originalModuleInfo.setLocation(FallGroundLocation.LOCATION_A);
                // The asset always goes to slot A. If copy, unzip or MD5 check fails, finalMd5 and
                // finalLocation stay null, so any download below also targets slot A.
                if (releaseAsset(originalModuleInfo) && verifyModule(originalModuleInfo)) {
                    finalMd5 = originalModuleInfo.getMd5();
                    finalLocation = originalModuleInfo.getLocation();
                    if (isActive) {
                        saveModuleInfo(originalModuleInfo);
                    } else {
                        Logger.warn("FallGroundManager", "[" + moduleName + "] [2]module will not use fallground, switch is not on!");
                    }
                }
            } else {
                Logger.warn("FallGroundManager", "[" + moduleName + "] local package config is incorrect, skip installing from asset!");
            }

            /****************************** 尝试更新 ********************************************/
            /* 检查配置信息 */
            if (newModuleInfo == null) {
                // Without a usable remote config the check ends here, leaving whatever baseline
                // was chosen above.
                Logger.warn("FallGroundManager", "[" + moduleName + "] new config is incorrect, skip updating from net!");
                return;
            }

            /* 此时 finalLocation 表示原来的模块位于哪个目录，finalMd5 表示原来的包的MD5值 */
            success = false;
            // Downloads only when the remote MD5 is present and differs from the baseline. For
            // example, with no verified baseline finalMd5 is null, so any non-null remote MD5
            // triggers a download.
            if (newModuleInfo.getMd5() != null && !newModuleInfo.getMd5().equals(finalMd5)) {
                /* 弄清楚新版本模块存放的位置 */
                if (finalLocation == null || finalLocation == FallGroundLocation.LOCATION_B) {
                    // Slots alternate: a baseline in B, or no baseline, sends the new package to
                    // A, and a baseline in A sends it to B. The download therefore never
                    // overwrites the slot holding the verified baseline.
                    newModuleInfo.setLocation(FallGroundLocation.LOCATION_A);
                } else {
                    newModuleInfo.setLocation(FallGroundLocation.LOCATION_B);
                }
                /* 下载并验证新模块版本 */
                if (this.installModuleFromNet2(newModuleInfo) && verifyModule(newModuleInfo)) {
                    // Success needs the download, the unzip and the MD5 of the downloaded zip to
                    // all pass. On failure nothing is saved, so the persisted info still points at
                    // the baseline.
                    success = true;
                    Logger.info("FallGroundManager", "[" + moduleName + "] new module verified OK! " + newModuleInfo.getLocation() + ", isFallGroundSwitchOn=" + isActive);
                    if (isActive) {
                        saveModuleInfo(newModuleInfo);
                    } else {
                        Logger.warn("FallGroundManager", "[" + moduleName + "] [3]module will not use fallground, switch is not on!");
                    }
                }
                if (!success) {
                    Logger.warn("FallGroundManager", "[" + moduleName + "] new module update failed!");
                }
            } else {
                // Same package as the baseline, so at most the module's config payload is
                // refreshed.
                Logger.info("FallGroundManager", "[" + moduleName + "] config is same as local, not updated. " + newModuleInfo.getMd5() + "-" + finalMd5);
                // update config
                if (isActive && currentVerified && newModuleInfo.getConfig() != null && currentModuleInfo != null && !currentModuleInfo.getConfig().toString().equals(newModuleInfo.getConfig().toString())) {
                    // Only runs when the switch is on and the persisted package was verified in
                    // this run, and the configs differ by their toString text. The record is
                    // rewritten through update and persisted; exceptions are printed and
                    // swallowed.
                    try {
                        currentModuleInfo.update(currentModuleInfo.getName(), newModuleInfo.getConfig().toString());
                        saveModuleInfo(currentModuleInfo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }

        /**
         * Hashes the zip file named "<module>.zip" in the slot's zip directory, not the extracted
         * files. The result is null if the file cannot be read.
         */
        private String computeZipMd5(FallGroundModuleInfo moduleInfo) {
            String moduleName = moduleInfo.getName();
            FallGroundLocation location = moduleInfo.getLocation();
            return FallGroundManager.computeMd5(new File(location.getZipDirPath(), moduleName + ".zip"));
        }

        /**
         * 校验zip包的下载是否正确。
         * @param moduleInfo 模块信息
         * @return 校验是否OK
         */
        private boolean verifyModule(FallGroundModuleInfo moduleInfo) {
            // The comparison ignores case. A null expected MD5 is compared against "", and a null
            // computed MD5 always fails.
            String md5HaveToBe = moduleInfo.getMd5();
            String zipMd5 = this.computeZipMd5(moduleInfo);
            if (zipMd5 == null || !zipMd5.toLowerCase().equals(md5HaveToBe == null ? "" : md5HaveToBe.toLowerCase())) {
                Logger.warn("FallGroundManager", "[" + moduleInfo.getName() + "] verifyModule failed! " + moduleInfo.getLocation() + ", md5HaveToBe=" + md5HaveToBe + ", but zip md5 is " + zipMd5);
                return false;
            } else {
                Logger.info("FallGroundManager", "[" + moduleInfo.getName() + "] verifyModule OK! " + moduleInfo.getLocation());
                return true;
            }
        }

        /**
         * 从资源目录下面拷贝某个模块的离线包并解压。
         * @param moduleInfo 模块信息
         * @return 拷贝并解压是否成功
         */
        private boolean releaseAsset(FallGroundModuleInfo moduleInfo) {
            // Copies the asset "<module>.zip" into the slot's zip directory. Unzipping only starts
            // if an existing regular file comes back.
            File targetFile = IOUtil.copyAssetToFile(moduleInfo.getName() + ".zip", moduleInfo.getLocation().getZipDirPath());
            if (targetFile == null || !targetFile.exists() || !targetFile.isFile()) {
                Logger.warn("FallGroundManager", "[" + moduleName + "] release asset Failed!");
                return false;
            } else {
                Logger.info("FallGroundManager", "[" + moduleInfo.getName() + "] release asset OK! try unzip now...");
                return unzipModule(moduleInfo);
            }
        }

        /**
         * 从网上下载某个模块的离线包并解压。
         * @param moduleInfo 模块信息
         * @return 下载并解压是否成功
         */
        private boolean installModuleFromNet2(FallGroundModuleInfo moduleInfo) {
            // Rejects an empty URL and the literal text "null" before attempting a download.
            if (TextUtils.isEmpty(moduleInfo.getZipFileUrl()) || "null".equals(moduleInfo.getZipFileUrl())) {
                Logger.warn("FallGroundManager", "[" + moduleInfo.getName() + "] invalid url in installModuleFromNet(): " + moduleInfo.getZipFileUrl());
                return false;
            }
            // The download is saved as "<module>.zip" in the slot's zip directory, the same path
            // computeMd5 and unzipModule read.
            File finalFile = IOUtil.downloadFile(moduleInfo.getZipFileUrl(), moduleInfo.getLocation().getZipDirPath(), moduleInfo.getName() + ".zip");
            if(finalFile != null && finalFile.exists() && finalFile.isFile()) {
                Logger.info("FallGroundManager", "[" + moduleInfo.getName() + "] download OK!  url: " + moduleInfo.getZipFileUrl());
                return unzipModule(moduleInfo);
            } else {
                Logger.warn("FallGroundManager", "[" + moduleInfo.getName() + "] download Failed! url: " + moduleInfo.getZipFileUrl());
                return false;
            }
        }

        /**
         * 从net或asset下载好模块之后，将zip包解压。
         * @param moduleInfo 模块信息
         * @return 解压是否正确
         */
        private boolean unzipModule(FallGroundModuleInfo moduleInfo) {
            // The zip is read from the slot's zip directory. Its contents go into a subdirectory
            // named after the module under the slot's unzip directory.
            String srcPath = moduleInfo.getLocation().getZipDirPath() + File.separator + moduleInfo.getName() + ".zip";
            String dstPath = moduleInfo.getLocation().getUnzipDirPath() + File.separator + moduleInfo.getName();
            boolean success = unzipFile(srcPath, dstPath);
            if (success) {
                Logger.info("FallGroundManager", "[" + moduleInfo.getName() + "] unzip OK!");
                return true;
            } else {
                Logger.warn("FallGroundManager", "[" + moduleInfo.getName() + "] unzip Failed!");
                return false;
            }
        }
    }

    /**
     * 解压zip包，输入src路径，输出dst路径。
     * @param srcFileName 源文件路径
     * @param outputDir 输出路径
     * @return 解压是否成功
     */
    private static boolean unzipFile(String srcFileName, String outputDir) {
        ZipInputStream zipFile = null;
        try {
            // Any exception, including a rejected entry, ends extraction and returns false.
            // Entries already written stay on disk.
            IOUtil.ensureDirectory(outputDir);
            zipFile = new ZipInputStream(new FileInputStream(srcFileName));
            // 解压出的文件必须位于输出目录之内
            String outputRoot = new File(outputDir).getCanonicalPath() + File.separator;
            ZipEntry entry;
            while ((entry = zipFile.getNextEntry()) != null) {
                String entryName = entry.getName();

                if (entry.isDirectory()) {
                    // Directory entry names end with a separator, so the last character is dropped
                    // before building the path.
                    String dirName = entryName.substring(0, entryName.length() - 1);
                    File newDirFile = new File(outputDir + File.separator + dirName);
                    // outputRoot ends with a separator and the candidate gets one appended. With
                    // output /d, entry "../x" resolves to /x/ and fails the prefix /d/. A sibling
                    // such as /d2/x/ also fails, while the root /d/ itself passes.
                    if (!(newDirFile.getCanonicalPath() + File.separator).startsWith(outputRoot)) {
                        throw new IOException("illegal zip entry: " + entryName);
                    }
                    newDirFile.mkdirs();
                } else {
                    File newFile = new File(outputDir + File.separator + entryName);
                    if (!(newFile.getCanonicalPath() + File.separator).startsWith(outputRoot)) {
                        throw new IOException("illegal zip entry: " + entryName);
                    }
                    IOUtil.ensureDirectory(newFile.getParent());
                    // Existing files are overwritten because FileOutputStream truncates them.
                    // Files from an earlier package that this zip does not name are left in place.
                    newFile.createNewFile();
                    FileOutputStream outputStream = null;
                    try {
                        outputStream = new FileOutputStream(newFile);
                        byte[] outData = new byte[1024];
                        int len = 0;
                        // read returns -1 at the end of the current entry, not the whole archive,
                        // so this loop copies exactly one entry in 1024-byte chunks.
                        while ((len = zipFile.read(outData)) != -1) {
                            outputStream.write(outData, 0, len);
                            outputStream.flush();
                        }
                    } finally {
                        if (outputStream != null) outputStream.close();
                    }
                }
            }

        } catch (Exception e) {
            Logger.error("FallGroundManager", "error unzip file [" + srcFileName + "] to [" + outputDir + "]", e);
            return false;
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                }
            }
        }
        // Reached only after every entry was processed without an exception.
        return true;
    }

    /**
     * 计算文件的MD5值。
     * @param file 文件输入
     * @return 文件的MD5值
     */
    private static String computeMd5(File file) {
        String md5 = null;
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            FileChannel channel = in.getChannel();
            // Maps the whole file read-only and digests it in one update. A missing file or any
            // other failure is printed, and null is returned.
            MappedByteBuffer buffer = channel.map(FileChannel.MapMode.READ_ONLY, 0, file.length());

            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(buffer);
            byte[] bytes = messageDigest.digest();
            md5 = HexUtil.toHexString(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return md5;
    }

    /**
     * 从缓存中读取某个模块对应的模块信息。
     * @param moduleName 模块名称
     * @return 模块信息
     */
    private static FallGroundModuleInfo loadModuleInfoFromCache(String moduleName) {
        try {
            // Reads the record from the "fallgroundconfig" table under the module name, the same
            // table and key that saveModuleInfo writes. Failures are logged and turned into null.
            return CacheDatabase.with("fallgroundconfig").key(moduleName).get(FallGroundModuleInfo.class);
        } catch (Exception e ) {
            Logger.error("FallGroundManager", "error in getModuleInfoFromCache", e);
            return null;
        }
    }

    /**
     * 解析某个模块对应的模块信息。
     * @param info 模块信息
     * @param moduleName 模块名称
     * @param jsonStr 服务端返回的模块信息
     * @return 模块信息
     */
    static FallGroundModuleInfo parseModuleInfo(String info, String moduleName, String jsonStr) {
        FallGroundModuleInfo moduleInfo = null;
        try {
            // Expects a top-level object with a "fallgroundconfig" object whose member named after
            // the module is read as text. If the inner object is absent, the call on null throws,
            // is caught, and null is returned.
            JSONObject jo = new JSONObject(jsonStr);
            JSONObject joInfo = jo.optJSONObject("fallgroundconfig");
            String config = joInfo.optString(moduleName);
            // A missing or empty member yields null. An exception from the FallGroundModuleInfo
            // constructor is also caught and yields null.
            moduleInfo = TextUtils.isEmpty(config) ? null : new FallGroundModuleInfo(moduleName, config);
            if (moduleInfo == null) {
                Logger.warn("FallGroundManager", "[" + moduleName + "][" + info + "] config not exists!");
            }
        } catch (Exception e) {
            Logger.error("FallGroundManager", "[" + moduleName + "] fallground config error", e);
        }
        return moduleInfo;
    }

    /**
     * 将某个模块信息保存至缓存
     * @param moduleInfo 模块信息
     */
    private static synchronized void saveModuleInfo(FallGroundModuleInfo moduleInfo) {
        // Shares the class lock with getModuleInfo. The memory table is updated before the
        // database, so readers get the new info even if persisting is slow.
        moduleInfoCache.put(moduleInfo.getName(), moduleInfo);
        CacheDatabase.with("fallgroundconfig").key(moduleInfo.getName()).put(moduleInfo);
    }

    /**
     * 从FallGroundManager获取某个模块对应的模块信息。
     * @param name 模块名称
     * @return 模块信息
     */
    public static synchronized FallGroundModuleInfo getModuleInfo(String name) {
        // Lookup order is memory table, then database, then remote config, then packaged config.
        // The first non-null result is stored in the memory table, so later calls return it until
        // saveModuleInfo replaces it.
        FallGroundModuleInfo moduleInfo = moduleInfoCache.get(name);
        if (moduleInfo != null) {
            return moduleInfo;
        }
        moduleInfo = loadModuleInfoFromCache(name);
        if (moduleInfo != null) {
            // A record loaded from the database has its location cleared before it is cached and
            // returned.
            moduleInfo.setLocation(null);
        } else {
            moduleInfo = parseModuleInfo(
                    "read new config",
                    name,
                    LocaleItemHelper.getLocaleString(AllAppConfig.fallgroundConfig.get())
            );
            if (moduleInfo == null) {
                Logger.warn("FallGroundManager", "[" + name + "] new config not available, try reading package config...");
                moduleInfo = parseModuleInfo(
                        "read package config",
                        name,
                        LocaleItemHelper.getLocaleString(AllAppConfig.fallgroundConfig.getOriginalDefaultConfig()));
            }
        }
        if (moduleInfo == null) {
            Logger.warn("FallGroundManager", "module [" + name + "] config is not correct!");
            return null;
        } else {
            moduleInfoCache.put(moduleInfo.getName(), moduleInfo);
        }
        return moduleInfo;
    }

    /**
     * There is a single instance, so overlapping passes lock the same object. The check-then-put
     * on checkingModules happens under that lock, so a name is queued at most once until its task
     * removes it.
     */
    private static Runnable checkAllTask = new Runnable() {
        @Override
        public void run() {
            synchronized (this) {
                for (String name : moduleNames) {
                    if (!checkingModules.contains(name)) {
                        checkingModules.put(name, name);
                        Logger.info("FallGroundManager", "check module: " + name);
                        executor.submit(new ModuleCheckTask(name));
                    }
                }
            }
        }
    };

    /**
     * Returns at once; the scan and every module check run on executor threads.
     */
    public static void checkAllModules() {
        executor.submit(checkAllTask);
    }
}
