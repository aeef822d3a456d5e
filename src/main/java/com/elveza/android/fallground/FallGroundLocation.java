package com.elveza.android.fallground;

import java.io.File;

/**
 * The two slots an offline package can live in, so that a new version is installed into the one
 * not in use: each has a folder for the zip and one for its unzipped files.
 */
public enum FallGroundLocation {
    LOCATION_A("A"),
    LOCATION_B("B");

    private final String dirName;

    FallGroundLocation(String dirName) {
        this.dirName = dirName;
    }

    public String getZipDirPath() {
        return FallGroundManager.baseDir + File.separator + dirName + File.separator + "zip";
    }

    public String getUnzipDirPath() {
        return FallGroundManager.baseDir + File.separator + dirName + File.separator + "unzip";
    }
}
