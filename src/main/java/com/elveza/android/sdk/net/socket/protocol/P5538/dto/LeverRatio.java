/*
 * Lists the leverage categories for ETF filtering, each built with a long code of 100, 125, 200,
 * 300 or 400.
 */
package com.elveza.android.sdk.net.socket.protocol.P5538.dto;

import com.elveza.android.data.DataCallback;

//ETF根据杠杆进行分类
public enum LeverRatio implements DataCallback<Integer> {
    $1_BEI(100), $1_25_BEI(125), $2_BEI(200),$3_BEI(300),$4_BEI(400);
    LeverRatio(long value){
        this.value = value;
    }

    private long value;
    @Override
    public Integer toValue() {
        return null;
    }
}
