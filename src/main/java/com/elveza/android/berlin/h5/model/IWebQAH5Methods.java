/*
 * Declares bridge methods a web page can call to start and stop playback and recording, and to
 * open a real-name dialog from a link.
 */
package com.elveza.android.berlin.h5.model;

import com.elveza.android.lib.h5.H5Bridge;

@H5Bridge
public interface IWebQAH5Methods {


    @H5Bridge
    void startPlay();

    @H5Bridge
    void stopPlay();

    @H5Bridge
    void startRecord();

    @H5Bridge
    void stopRecord();

    @H5Bridge
    void emOpenOptRealNameDialog(String link);
}
