/*
 * Wraps a self-stock group together with its state in the picker: the current tick, the tick when
 * the picker opened, a full flag and an HK stock count, each set through a plain setter. Two items
 * are equal when both wrap groups with equal group ids, so lists and sets find an item by its
 * group alone, whatever its flags.
 */
package com.elveza.stock.selfstock.bean;

/**
 * A self-stock group in the group picker: the group, whether it is ticked now and whether it was
 * ticked when the picker opened, whether it is full, and how many HK stocks it holds.
 */
public class SelectableSelfStockGroupPo {
    private SelfStockGroupPo selfStockGroupPo;
    private boolean groupSelected;
    /**
     * Comparing this with groupSelected shows whether the tick changed since the picker opened.
     */
    private boolean groupSelectedAtBeforeAction;
    private boolean arriveMax;
    private int hKStockCount;

    public SelfStockGroupPo getSelfStockGroupPo() {
        return selfStockGroupPo;
    }

    public void setSelfStockGroupPo(SelfStockGroupPo selfStockGroupPo) {
        this.selfStockGroupPo = selfStockGroupPo;
    }

    public boolean isGroupSelected() {
        return groupSelected;
    }

    public void setGroupSelected(boolean groupSelected) {
        this.groupSelected = groupSelected;
    }

    public boolean isGroupSelectedAtBeforeAction() {
        return groupSelectedAtBeforeAction;
    }

    public void setGroupSelectedAtBeforeAction(boolean selected) {
        this.groupSelectedAtBeforeAction = selected;
    }

    public boolean isArriveMax() {
        return arriveMax;
    }

    public void setArriveMax(boolean arriveMax) {
        this.arriveMax = arriveMax;
    }

    public int gethKStockCount() {
        return hKStockCount;
    }

    public void sethKStockCount(int count) {
        this.hKStockCount = count;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // An item without a group is equal only to itself, because the identity check above is its
        // only path to true.
        if (!(o instanceof SelectableSelfStockGroupPo) || selfStockGroupPo == null) {
            return false;
        }
        SelfStockGroupPo other = ((SelectableSelfStockGroupPo) o).selfStockGroupPo;
        return other != null && java.util.Objects.equals(selfStockGroupPo.getGroupId(), other.getGroupId());
    }

    @Override
    public int hashCode() {
        // Consistent with equals: an item with no group hashes to 0, and otherwise the hash comes
        // from the group id alone.
        return selfStockGroupPo == null ? 0 : java.util.Objects.hashCode(selfStockGroupPo.getGroupId());
    }
}
