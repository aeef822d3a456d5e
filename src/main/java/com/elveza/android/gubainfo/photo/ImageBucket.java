package com.elveza.android.gubainfo.photo;

import java.util.ArrayList;
import java.util.List;

/**
 * One album (folder) of photos on the device.
 */
public class ImageBucket {

    public String bucketName;
    public List<ImageItem> imageList = new ArrayList<ImageItem>();
}
