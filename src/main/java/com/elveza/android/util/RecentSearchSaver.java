/*
 * Copies the shared search history while holding its list's lock, turns each entry's four strings
 * into attributes of one XML element, and overwrites the private app file with the text. The lock
 * covers only the copy, so building the XML and writing the file run outside it. I/O failures are
 * logged rather than thrown.
 */
package com.elveza.android.util;

import android.content.Context;
import android.util.Xml;

import com.elveza.android.display2.SearchHistory;
import com.elveza.android.util.log.Logger;

import org.xmlpull.v1.XmlSerializer;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Saves the recent stock searches ({@link SearchHistory}, newest first) to the app file
 * "recent_search.xml" as {@code <stocks><stock code="" name="" type="" market=""/>...</stocks>};
 * run it on a worker thread.
 */
public class RecentSearchSaver implements Runnable {

    public static final String FILE_NAME = "recent_search.xml";

    private final Context context;

    public RecentSearchSaver(Context context) {
        // The application context is kept so the task does not hold on to an activity while it
        // runs on a worker thread.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** Writes {@code content} to the app file {@code fileName}, replacing it. */
    public boolean save(String fileName, String content) {
        try (FileOutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            Logger.error("RecentSearchSaver", "save " + fileName, e);
            return false;
        }
    }

    /** The recent searches as XML. */
    static String toXml(List<String[]> items) throws IOException {
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        serializer.setOutput(writer);
        serializer.startDocument("UTF-8", true);
        serializer.startTag(null, "stocks");
        // Each item must have at least four elements, read as code, name, type and market; a null
        // element is written as an empty attribute.
        for (String[] item : items) {
            serializer.startTag(null, "stock");
            serializer.attribute(null, "code", item[0] == null ? "" : item[0]);
            serializer.attribute(null, "name", item[1] == null ? "" : item[1]);
            serializer.attribute(null, "type", item[2] == null ? "" : item[2]);
            serializer.attribute(null, "market", item[3] == null ? "" : item[3]);
            serializer.endTag(null, "stock");
        }
        serializer.endTag(null, "stocks");
        serializer.endDocument();
        return writer.toString();
    }

    @Override
    public void run() {
        List<String[]> items;
        // Copying under the list's own lock gives a snapshot that code changing the list under the
        // same lock cannot tear.
        synchronized (SearchHistory.getInstance().getItems()) {
            items = new ArrayList<>(SearchHistory.getInstance().getItems());
        }
        try {
            save(FILE_NAME, toXml(items));
        } catch (IOException e) {
            // When the XML can't be built nothing is written and the earlier file stays.
            Logger.error("RecentSearchSaver", "write recent searches", e);
        }
    }
}
