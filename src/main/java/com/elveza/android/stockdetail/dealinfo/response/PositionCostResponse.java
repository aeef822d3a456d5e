/*
 * Gson target for the cost-line reply, whose Data field arrives as encrypted text. getPositions
 * decrypts it with DealInfoCipher, parses the JSON into PositionCost entries and keeps the list
 * for later calls. isSuccess reports a status of 1.
 */
package com.elveza.android.stockdetail.dealinfo.response;

import com.elveza.android.stockdetail.dealinfo.DealInfoCipher;
import com.elveza.android.util.JsonUtil;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class PositionCostResponse {

    @SerializedName("Status")
    private int status;
    @SerializedName("Data")
    private String data;

    private List<PositionCost> positions;

    public boolean isSuccess() {
        return status == 1;
    }

    /**
     * Parses on the first call only; later calls return the cached list. If JsonUtil.fromJson
     * returns null, nothing is cached and the next call decrypts and parses again. A failed
     * decryption hands the empty string to the parser.
     */
    public List<PositionCost> getPositions() {
        if (positions == null) {
            positions = JsonUtil.fromJson(
                    DealInfoCipher.decrypt(data),
                    new TypeToken<List<PositionCost>>() {
                    }.getType());
        }
        return positions;
    }

    /**
     * One entry of the decrypted list, whose cost is kept as the server's text.
     */
    public static class PositionCost {
        @SerializedName("PositionCost")
        private String positionCost;

        public String getPositionCost() {
            return positionCost;
        }
    }
}
