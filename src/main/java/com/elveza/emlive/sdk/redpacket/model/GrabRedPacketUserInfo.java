package com.elveza.emlive.sdk.redpacket.model;

/**
 * One viewer who grabbed a share of a red packet: who (uid, nick name, avatar version, whether
 * identified), when, and how many diamonds.
 */
public class GrabRedPacketUserInfo {

    private String grabUid;
    private String grabNickName;
    private int grabQfaceVersion;
    private boolean grabIsIdentified;
    private String grabTime;
    private int grabDiamondNum;

    public String getGrabUid() {
        return grabUid;
    }

    public String getGrabNickName() {
        return grabNickName;
    }

    public int getGrabQfaceVersion() {
        return grabQfaceVersion;
    }

    public boolean isGrabIsIdentified() {
        return grabIsIdentified;
    }

    public String getGrabTime() {
        return grabTime;
    }

    public int getGrabDiamondNum() {
        return grabDiamondNum;
    }
}
