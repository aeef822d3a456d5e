package com.elveza.android.hybrid.internal.api.app.modules2;

import com.elveza.android.lib.hybrid.core.HybridModule;

import java.util.List;

/**
 * Request of emOpenImages: the images to show in the viewer, the one to start at, and the guba
 * post they belong to.
 */
@HybridModule.Model
public class EmOpenImagesRequest {
    public List<Datum> data;
    public double pos;
    public String gubaData;

    /**
     * One image: its url and title.
     */
    @HybridModule.Model
    public static class Datum {
        public String url;
        public String title;
    }
}
