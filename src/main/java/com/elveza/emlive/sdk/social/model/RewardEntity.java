package com.elveza.emlive.sdk.social.model;

/**
 * One reward on offer: its number, name, image and price in diamonds or shells; selected is
 * local state of the reward dialog.
 */
public class RewardEntity {

    private String rewardNo;
    private String rewardName;
    private String giftImg;
    private int diamondNum;
    private int shellNum;
    private transient boolean selected;

    public String getRewardNo() {
        return rewardNo;
    }

    public String getRewardName() {
        return rewardName;
    }

    public String getGiftImg() {
        return giftImg;
    }

    public int getDiamondNum() {
        return diamondNum;
    }

    public int getShellNum() {
        return shellNum;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
