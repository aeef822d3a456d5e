/*
 * Answers hybrid-page queries about app settings: the vibration switch, the skin mode, the quote
 * colour flag and the full table of skin colours. The first three each read one setting and call
 * onSuccess on the calling thread right away. The colour list is built on a new worker thread by
 * reflecting over R.color, and its result or error is posted back to the main thread through
 * MainThreadUtil. In debuggable builds the same map is ordered by ColorKeyComparator and also
 * written to colors.json in the external cache directory.
 */
package com.elveza.android.hybrid.internal.api.app.modules2;

import android.text.TextUtils;

import com.elveza.android.hybrid.internal.api.app.contract.module.AppSettingsHybridModule;
import com.elveza.android.lib.hybrid.core.HybridModuleBase;
import com.elveza.android.lib.hybrid.core.callback.Callback;
import com.elveza.android.lib.hybrid.core.util.MainThreadUtil;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppInfo;
import com.elveza.android.util.IOUtil;
import com.elveza.android.util.JsonUtil;
import com.elveza.android.util.ResourceUtil;
import com.elveza.config.SystemSettingConfig;
import com.elveza.emis.lib.ui.R;
import com.elveza.stock.util.QuoteColorSettings;
import com.elveza.threadpool.EMThreadFactory;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Comparator;
import java.util.TreeMap;

/**
 * 用于Hybrid上获取应用状态的各种设置的Module
 */
public class AppSettingsModule extends AppSettingsHybridModule {
    private final HybridModuleBase context;

    public AppSettingsModule(HybridModuleBase context) {
        this.context = context;
    }

    @Override
    public void isVibrateEnabled(Callback<IsVibrateEnabledResponse> callback) {
        IsVibrateEnabledResponse response = new IsVibrateEnabledResponse();
        // The switch is read on every call with no caching here, so a change to it shows up on the
        // next query.
        response.enabled = SystemSettingConfig.dzSwitch.get();
        callback.onSuccess(response);
    }

    @Override
    public void getSkin(Callback<GetSkinResponse> callback) {
        GetSkinResponse response = new GetSkinResponse();
        response.mode = ResourceUtil.getSkinMode();
        callback.onSuccess(response);
    }

    @Override
    public void getHQColorFlag(Callback<GetHQColorFlagResponse> callback) {
        GetHQColorFlagResponse response = new GetHQColorFlagResponse();
        // Colour mode 0 yields "rugd", and every other mode value, for example 1, yields "rdgu".
        response.flag = QuoteColorSettings.QuoteColorPrefs.getColorMode() == 0 ?
                "rugd" : "rdgu";
        callback.onSuccess(response);
    }


    @Override
    public void getSkinColorList(final Callback<GetSkinColorListResponse> callback) {
        // Reflection and resource lookups for every R.color field run off the calling thread, but
        // the callback is still delivered on the main thread below.
        EMThreadFactory.newThread().start(new Runnable() {
            @Override
            public void run() {
                try {
                    boolean isDebuggable = AppInfo.isDebuggable();
                    // A null comparator makes the TreeMap use natural String order, so only
                    // debuggable builds get the numeric ordering.
                    Comparator comparator = isDebuggable ? new ColorKeyComparator() : null;
                    final TreeMap<String, String> colorMap = new TreeMap<>(comparator);
                    for (Field field : R.color.class.getDeclaredFields()) {
                        try {
                            // Each field's static int is a resource id, which getColor turns into
                            // the ARGB value that gets formatted.
                            int color = field.getInt(R.color.class);
                            // The color is always written as eight hex digits. For example 0xFF1A2B3C gives
                            // "ff1a2b3c", and a fully transparent 0x00000000 gives "00000000".
                            String colorStr
                                    = String.format("%08x", AppContextHolder.getContext().getResources().getColor(color));
                            if (!TextUtils.isEmpty(colorStr)) {
                                colorStr = '#' + colorStr;
                                // A field is kept only if its name has the em_skin_color_ prefix
                                // and contains neither a lowercase p nor HK; any other field is
                                // dropped without an error.
                                if (field.getName().startsWith("em_skin_color_")
                                        && !field.getName().contains("p")
                                        && !field.getName().contains("HK")) {
                                    // For example, em_skin_color_3_blackmode becomes the key
                                    // 3_black. If two fields map to the same key, the last put
                                    // wins.
                                    colorMap.put(field.getName()
                                            .replaceAll("em_skin_color_", "")
                                            .replaceAll("blackmode", "black")
                                            .replaceAll("whitemode", "white"), colorStr);
                                }
                            }
                        } catch (Exception e) {
                            // A failure on one field skips only that field, and the loop goes on
                            // with the rest.
                            e.printStackTrace();
                        }
                    }

                    // colorMap is not changed after this point, so the main-thread callback and
                    // the file write below both read the same finished map.
                    MainThreadUtil.post(new Runnable() {
                        @Override
                        public void run() {
                            GetSkinColorListResponse response
                                    = new GetSkinColorListResponse();
                            response.list = colorMap;
                            callback.onSuccess(response);
                        }
                    });

                    if (isDebuggable) {
                        File colorsFile = new File(AppContextHolder.getContext().getExternalCacheDir(), "colors.json");
                        IOUtil.writeFile(colorsFile, JsonUtil.toJson(colorMap), "UTF-8");
                    }

                } catch (final Exception e) {
                    // Any failure outside the per-field catch becomes an ERR_UNSPECIFIED error
                    // that carries the exception message and is posted to the main thread; an
                    // exception thrown by the callback itself is printed and swallowed.
                    e.printStackTrace();
                    MainThreadUtil.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                callback.onError("ERR_UNSPECIFIED", e.getMessage());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        });
    }


    class ColorKeyComparator implements Comparator<String> {
        @Override
        public int compare(String o1, String o2) {
            return compareColorKeys(o1, o2);
        }

        /**
         * 对{@link com.elveza.emis.lib.ui.R.color}中颜色的资源名进行排序
         */
        public int compareColorKeys(String o1, String o2) {
            // Keys are compared by the number before the first underscore. For 10_black and
            // 9_white, the numbers 10 and 9 give a positive result, so 9 sorts first, whereas
            // plain string order would put 10 first.
            String key1 = o1.replaceAll("em_skin_color_", "");
            String key2 = o2.replaceAll("em_skin_color_", "");

            if (key1.indexOf("_") != -1) {
                key1 = key1.substring(0, key1.indexOf("_"));
            }
            if (key2.indexOf("_") != -1) {
                key2 = key2.substring(0, key2.indexOf("_"));
            }
            try {
                // Equal numbers fall back to full-string order, and a part that is not an integer
                // makes parseInt throw, which also falls back to string order.
                if (Integer.parseInt(key1) == Integer.parseInt(key2)) {
                    return o1.compareTo(o2);
                } else {
                    return Integer.parseInt(key1) - Integer.parseInt(key2);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return o1.compareTo(o2);
            }
        }
    }
}
