/*
 * load() registers the listener in loads with an empty call slot and queues doLoad on a
 * single-thread executor, so loads run one at a time. doLoad reports the saved copy and fetches
 * the fresh manifest. When the version or md5 differs, it downloads and unpacks the zip into a
 * folder named by the version, writes manifest.json and deletes the older folder; any failure
 * falls back to the saved copy. Every event goes through post(), which delivers on the main thread
 * only while the listener is still in loads. start() and a manifest provider are both needed
 * before anything is fetched.
 */
package com.elveza.android.lib.bundle;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Keeps the app's downloadable bundles up to date on the device. {@link #load} reports the copy
 * saved under the bundle folder, fetches the bundle's manifest through the
 * {@link ManifestProvider}, downloads and unpacks a new version (its zip checked against the
 * manifest's md5) and hands the folder to run to the {@link BundleLoadListener}. When the server
 * can't be reached, the saved copy is used. Each bundle lives in
 * {@code <files>/<bundleDir>/<name>/}: its manifest.json and one folder per version.
 */
public class BundleManager {

    private static final String TAG = "BundleManager";
    private static final String MANIFEST_FILE = "manifest.json";

    private static volatile BundleManager defaultManager;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * One worker thread, so the download zip and version folders are never written by two loads at
     * once.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /** The listeners still told about their load, each with the call in flight for it. */
    private final Map<BundleLoadListener, Call[]> loads = new ConcurrentHashMap<>();
    private String bundleDir = "bundles";
    private OkHttpClient downloadClient;
    private ManifestProvider manifestProvider;
    private BundleNetworkListener networkListener;
    /**
     * Set by start() on the caller's thread and read by doLoad on the worker thread.
     */
    private volatile boolean started;

    BundleManager(Context context) {
        this.context = context;
    }

    /** The manager of {@link BundleSystem#getManager}, or null before it is made. */
    public static BundleManager getDefault() {
        return defaultManager;
    }

    static void setDefault(BundleManager manager) {
        defaultManager = manager;
    }

    public void setBundleDir(String bundleDir) {
        this.bundleDir = bundleDir;
    }

    public void setManifestClient(OkHttpClient client) {
        // This sets a static field, so it changes the client of every ManifestUtils.parse call,
        // not only this manager's.
        ManifestUtils.client = client;
    }

    public void setDownloadClient(OkHttpClient client) {
        this.downloadClient = client;
    }

    public void setManifestProvider(ManifestProvider provider) {
        this.manifestProvider = provider;
    }

    public void setNetworkListener(BundleNetworkListener listener) {
        this.networkListener = listener;
    }

    /** Makes the bundle folder; loads may run from now on. */
    public void start() {
        getRootDir().mkdirs();
        started = true;
    }

    /** Loads the named bundle, reporting to the listener on the main thread. */
    public void load(final String name, final BundleLoadListener listener) {
        // The one-slot array lets download() publish its call so that cancel() on another thread
        // can abort it; until a download begins the slot is null and cancel only unregisters.
        final Call[] call = new Call[1];
        // The listener is registered before the work is queued, so the first posted event finds
        // it; loading again with the same listener replaces its slot.
        loads.put(listener, call);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                doLoad(name, listener, call);
            }
        });
    }

    /** Stops telling the listener about its load; the load itself goes on and saves its result. */
    public void detach(BundleLoadListener listener) {
        loads.remove(listener);
    }

    /** Stops the listener's load and tells it no more. */
    public void cancel(BundleLoadListener listener) {
        Call[] call = loads.remove(listener);
        if (call != null && call[0] != null) {
            // The aborted call makes doLoad fall back, but those events are dropped because the
            // listener was removed first.
            call[0].cancel();
        }
    }

    private void doLoad(String name, BundleLoadListener listener, Call[] call) {
        File bundleRoot = new File(getRootDir(), name);
        File manifestFile = new File(bundleRoot, MANIFEST_FILE);
        BundleManifest local = readManifest(manifestFile);
        File localDir = local == null ? null : new File(bundleRoot, String.valueOf(local.version));
        // A manifest whose version folder is gone counts as no saved copy, so no fallback is
        // offered.
        if (local != null && localDir.isDirectory()) {
            // The timestamp is the manifest file's modification time, that is, when writeManifest
            // last saved it.
            post(listener, Event.LOCAL, localDir, local, manifestFile.lastModified(), null);
        } else {
            local = null;
        }
        // Without start() or a provider nothing is fetched; the saved copy runs, or the listener
        // gets a ManifestException.
        if (!started || manifestProvider == null) {
            finishWithLocal(listener, local, localDir, new ManifestException("bundle system not started"));
            return;
        }
        BundleManifest remote;
        long begin = System.currentTimeMillis();
        try {
            remote = manifestProvider.parseManifest(name, manifestProvider.getManifestUrl(name));
            report(true, true, name, "ok", begin);
        } catch (Exception e) {
            // String.valueOf turns a null message into "null" rather than failing.
            report(true, false, name, String.valueOf(e.getMessage()), begin);
            finishWithLocal(listener, local, localDir, e);
            return;
        }
        // Sent before the comparison, so the listener sees the fresh manifest even when nothing is
        // downloaded.
        post(listener, Event.MANIFEST, null, remote, 0, null);
        // Example: saved version "12" with md5 "ab" and the same values on the server gives ready
        // with the saved folder and updated false; a new md5 under the same version downloads
        // again into the same folder.
        if (local != null && eq(local.version, remote.version) && eq(local.md5, remote.md5)) {
            post(listener, Event.READY, localDir, remote, 0, Boolean.FALSE);
            return;
        }
        begin = System.currentTimeMillis();
        File versionDir = new File(bundleRoot, String.valueOf(remote.version));
        try {
            download(remote, bundleRoot, versionDir, call);
            // Written only after the zip is checked and unpacked, so a failed download leaves the
            // previous manifest in place.
            writeManifest(manifestFile, remote);
            report(false, true, name, "ok", begin);
        } catch (Exception e) {
            report(false, false, name, String.valueOf(e.getMessage()), begin);
            finishWithLocal(listener, local, localDir, e);
            return;
        }
        // The old folder is removed only after success and only when its name differs, since an
        // unchanged version reuses it.
        if (local != null && !localDir.equals(versionDir)) {
            delete(localDir);
        }
        post(listener, Event.READY, versionDir, remote, 0, Boolean.TRUE);
    }

    /** Runs the saved copy when there is one, else reports the error. */
    private void finishWithLocal(BundleLoadListener listener, BundleManifest local, File localDir, Exception e) {
        // Every failure is logged, including a load before start().
        Log.w(TAG, "bundle update failed", e);
        if (local != null) {
            post(listener, Event.READY, localDir, local, 0, Boolean.FALSE);
        } else {
            post(listener, Event.ERROR, null, null, 0, e);
        }
    }

    private void download(BundleManifest manifest, File bundleRoot, File versionDir, Call[] call) throws IOException {
        bundleRoot.mkdirs();
        File zip = new File(bundleRoot, "download.zip");
        // Without a configured client, each download makes its own.
        OkHttpClient client = downloadClient != null ? downloadClient : new OkHttpClient();
        call[0] = client.newCall(new Request.Builder().url(manifest.url).build());
        try (Response response = call[0].execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("bundle download failed: HTTP " + response.code());
            }
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(zip)) {
                copy(in, out);
            }
        }
        try {
            // The check is skipped when the manifest has no md5; md5() gives lowercase hex, hence
            // the case-insensitive compare.
            if (manifest.md5 != null && !manifest.md5.isEmpty() && !manifest.md5.equalsIgnoreCase(md5(zip))) {
                throw new IOException("bundle md5 mismatch");
            }
            // Clearing the folder first keeps files of an earlier unpack from surviving into this
            // one.
            delete(versionDir);
            unzip(zip, versionDir);
        } finally {
            // The zip is removed whether the check and unpack pass or fail.
            zip.delete();
        }
    }

    private static void unzip(File zip, File dir) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File file = new File(dir, entry.getName());
                String base = dir.getCanonicalPath();
                String path = file.getCanonicalPath();
                // Entry names are resolved to canonical paths; for example, "../../x" lands
                // outside dir and is refused, and the separator keeps a sibling such as "3x"
                // beside "3" from passing the prefix test.
                if (!path.equals(base) && !path.startsWith(base + File.separator)) {
                    throw new IOException("bundle zip entry outside folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Parent folders are made here because a zip may list files without entries for
                // their folders.
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    // copy stops at the end of the current entry, where the zip stream reports end
                    // of input.
                    copy(in, out);
                }
            }
        }
    }

    private static String md5(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
            // %032x pads leading zeros, so a digest whose first byte is below 0x10 still gives 32
            // hex digits.
            return String.format("%032x", new BigInteger(1, digest.digest()));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }

    private static BundleManifest readManifest(File file) {
        if (!file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            // read may return fewer bytes than asked, hence the loop; offset bounds the text if
            // the file shrank while being read.
            byte[] bytes = new byte[(int) file.length()];
            int offset = 0;
            while (offset < bytes.length) {
                int n = in.read(bytes, offset, bytes.length - offset);
                if (n < 0) {
                    break;
                }
                offset += n;
            }
            return BundleManifest.fromJson(new JSONObject(new String(bytes, 0, offset, Charset.forName("UTF-8"))));
        } catch (Exception e) {
            Log.w(TAG, "saved manifest unreadable: " + file, e);
            return null;
        }
    }

    private static void writeManifest(File file, BundleManifest manifest) throws Exception {
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(manifest.toJson().toString().getBytes(Charset.forName("UTF-8")));
        }
    }

    private static void delete(File file) {
        // listFiles is null for a plain file or a missing path, so the recursion stops at leaves.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    /**
     * Null-safe equality; two nulls are equal.
     */
    private static boolean eq(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    private File getRootDir() {
        // Resolved on each call, so it follows setBundleDir; download() makes the bundle's own
        // folder itself.
        return new File(context.getFilesDir(), bundleDir);
    }

    private void report(boolean manifest, boolean success, String name, String msg, long begin) {
        // The listener is read once into a local, since it can be replaced from another thread
        // between the check and its use.
        BundleNetworkListener l = networkListener;
        if (l == null) {
            return;
        }
        long duration = System.currentTimeMillis() - begin;
        if (manifest) {
            if (success) {
                l.onManifestSuccess(name, msg, duration);
            } else {
                l.onManifestError(name, msg, duration);
            }
        } else if (success) {
            l.onBundleSuccess(name, msg, duration);
        } else {
            l.onBundleError(name, msg, duration);
        }
    }

    private enum Event { LOCAL, MANIFEST, READY, ERROR }

    /**
     * Tells the listener on the main thread, unless it has been detached by then; the last event
     * of a load (ready or error) ends its registration.
     */
    private void post(final BundleLoadListener listener, final Event event, final File dir,
                      final BundleManifest manifest, final long timestamp, final Object extra) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Checked at delivery on the main thread, so detach or cancel also drops events
                // already queued.
                if (!loads.containsKey(listener)) {
                    return;
                }
                if (event == Event.READY || event == Event.ERROR) {
                    // Removed before the callbacks, so a listener that calls load again from
                    // onBundleReady keeps its new registration.
                    loads.remove(listener);
                }
                switch (event) {
                    case LOCAL:
                        listener.onLocalBundle(dir, manifest, timestamp);
                        break;
                    case MANIFEST:
                        listener.onManifestUpdated(manifest);
                        break;
                    case READY:
                        // extra carries the updated flag for READY and the Throwable for ERROR.
                        listener.onBundleReady(dir, manifest, (Boolean) extra);
                        break;
                    default:
                        listener.onError((Throwable) extra);
                        break;
                }
                if (event == Event.READY || event == Event.ERROR) {
                    listener.onFinish();
                }
            }
        });
    }
}
