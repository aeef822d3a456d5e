/*
 * Collects a URI plus an optional MIME type and Content-Disposition, then on start works out a
 * file name and passes all three to DownloadTasksService in an Intent. The name comes from the
 * filename field if it is set, else from the quoted filename in the Content-Disposition, else from
 * the URI's last path segment. Any of these may leave it null, and the service then replaces it
 * with a default.
 */
package com.elveza.android.module.download.internal.impl;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.elveza.android.module.download.api.DownloadRequest;
import com.elveza.android.module.download.internal.task.DownloadTasksService;
import com.elveza.android.util.ServiceUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DownloadRequestImpl extends DownloadRequest {

    private String mimeType;
    private String filename;
    private String contentDisposition;

    public DownloadRequestImpl(String uri) {
        super(uri);
    }

    @Override
    public DownloadRequest setMimeType(String mimeType) {
        this.mimeType = mimeType;
        return this;
    }

    @Override
    public DownloadRequest setContentDisposition(String contentDisposition) {
        this.contentDisposition = contentDisposition;
        return this;
    }

    @Override
    public void start(Context context) throws InvalidParamsException {
        String uri = getUri();

        String filename = this.filename;
        if (filename == null && !TextUtils.isEmpty(this.contentDisposition)) {
            filename = parseFilename(this.contentDisposition);
        }
        if (filename == null && !TextUtils.isEmpty(uri)) {
            filename = Uri.parse(uri).getLastPathSegment();
        }

        // These extra keys must match the ones DownloadTasksService reads in handleIntent.
        Intent intent = new Intent(context, DownloadTasksService.class);
        intent.putExtra("uri", uri);
        intent.putExtra("mimeType", this.mimeType);
        intent.putExtra("filename", filename);
        ServiceUtil.startService(context, intent);
    }

    /**
     * Takes the text between the first filename=" and the next quote, trimmed. For attachment;
     * filename=" a.pdf " it returns a.pdf. An unquoted value, no match or a blank name all give
     * null.
     */
    private static String parseFilename(String contentDisposition) {
        String pattern = "(?<=filename=\").*?(?=\")";
        Pattern r = Pattern.compile(pattern);
        Matcher m = r.matcher(contentDisposition);

        String filename = null;
        if (m.find()) {
            filename = m.group();
            if (filename != null) {
                filename = filename.trim();
                if (filename.length() == 0) {
                    filename = null;
                }
            }
        }
        return filename;
    }
}
