package com.elveza.android.lib.tracking.upload;

import com.elveza.android.lib.tracking.core.data.BasicInfoEntity;

/**
 * The device and app data of the running tracker, with the list of upload addresses; set when
 * tracking starts.
 */
public class UploadService {
    public static BasicInfoEntity basicInfo;
}
