/*
 * Holds the A/B/H switch groups in one static list guarded by the class lock. init fills it from
 * the private file on first use, getAHBSwitchList calls init and returns a copy, and
 * updateAHBSwitchInfo swaps in new entries and rewrites the file. The stored bean keeps the a, b
 * and h codes, which the update copies from the model's getCode, getBCode and getName. Once loaded
 * is set the file is not read again, so an update made before any read also stops the file from
 * being loaded.
 */
package com.elveza.stock.util.xml.outer;

import android.content.Context;
import android.util.Xml;

import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.log.Logger;
import com.elveza.stock.util.xml.outer.bean.AhbSwitchItem;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the A/B/H share switch list: loaded from the app file "ahb_switch.xml"
 * ({@code <items><item a b h/></items>}), replaced and saved when the related-stock table
 * is updated.
 */
public class EmOuterXmlManager {
    private static final String TAG = "EmOuterXmlManager";
    static final String FILE_NAME = "ahb_switch.xml";

    private static final List<AhbSwitchItem> ahbSwitchList = new ArrayList<>();
    private static boolean loaded;

    private EmOuterXmlManager() {
    }

    /** Loads the saved switch list once. */
    public static synchronized void init(Context context) {
        if (loaded) {
            return;
        }
        // Set before the read, so a missing or broken file is tried once per process and later
        // calls return at once.
        loaded = true;
        List<AhbSwitchItem> items = new ArrayList<>();
        try (FileInputStream in = context.getApplicationContext().openFileInput(FILE_NAME)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "item".equals(parser.getName())) {
                    items.add(new AhbSwitchItem(parser.getAttributeValue(null, "a"),
                            parser.getAttributeValue(null, "b"), parser.getAttributeValue(null, "h")));
                }
            }
        } catch (Exception e) {
            Logger.info(TAG, "no saved A/B/H switch list: " + e);
            return;
        }
        // Only an empty list is filled, so entries already present are not replaced by the file's.
        if (ahbSwitchList.isEmpty()) {
            ahbSwitchList.addAll(items);
        }
    }

    /** A copy of the switch list; callers may change it. */
    @SuppressWarnings("unchecked")
    public static synchronized <T extends com.elveza.stock.util.xml.outer.model.AhbSwitchItem> List<T> getAHBSwitchList(Context context) {
        init(context);
        return (List<T>) new ArrayList<>(ahbSwitchList);
    }

    /** Replaces the switch list and saves it. */
    public static void updateAHBSwitchInfo(List<com.elveza.stock.util.xml.outer.model.AhbSwitchItem> items) {
        // Built outside the lock; a null code stays null here and is later written without its
        // attribute.
        List<AhbSwitchItem> copy = new ArrayList<>(items.size());
        for (com.elveza.stock.util.xml.outer.model.AhbSwitchItem item : items) {
            copy.add(new AhbSwitchItem(item.getCode(), item.getBCode(), item.getName()));
        }
        synchronized (EmOuterXmlManager.class) {
            loaded = true;
            ahbSwitchList.clear();
            ahbSwitchList.addAll(copy);
        }
        // Without an app context the new list lives only in memory until the process ends.
        Context context = AppContextHolder.getContext();
        if (context == null) {
            return;
        }
        // MODE_PRIVATE overwrites the whole file; on a write error the in-memory list still holds
        // the new entries.
        try (FileOutputStream out = context.openFileOutput(FILE_NAME, Context.MODE_PRIVATE)) {
            XmlSerializer serializer = Xml.newSerializer();
            serializer.setOutput(out, "UTF-8");
            serializer.startDocument("UTF-8", true);
            serializer.startTag(null, "items");
            for (AhbSwitchItem item : copy) {
                serializer.startTag(null, "item");
                attribute(serializer, "a", item.getACode());
                attribute(serializer, "b", item.getBCode());
                attribute(serializer, "h", item.getHCode());
                serializer.endTag(null, "item");
            }
            serializer.endTag(null, "items");
            serializer.endDocument();
        } catch (IOException e) {
            Logger.error(TAG, "save A/B/H switch list", e);
        }
    }

    /**
     * An omitted attribute comes back as null from getAttributeValue in init, so missing codes
     * survive a save and reload.
     */
    private static void attribute(XmlSerializer serializer, String name, String value) throws IOException {
        if (value != null) {
            serializer.attribute(null, name, value);
        }
    }
}
