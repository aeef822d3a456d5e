package com.elveza.android.gubainfo.photo;

import java.io.Serializable;

/**
 * One photo on the device and whether the user has picked it.
 */
public class ImageItem implements Serializable {

    private static final long serialVersionUID = 1L;

    public String imagePath;
    public boolean isSelected;
}
