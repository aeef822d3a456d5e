package com.elveza.emlive.sdk.statistics.model;

/**
 * A share to report for a reward: what was shared (id and type) and the platform it went to.
 */
public class ShareRewardBody {

    private String id;
    private int type;
    private String target_plat;

    public ShareRewardBody(String id, int type, String target_plat) {
        this.id = id;
        this.type = type;
        this.target_plat = target_plat;
    }

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getTarget_plat() {
        return target_plat;
    }
}
