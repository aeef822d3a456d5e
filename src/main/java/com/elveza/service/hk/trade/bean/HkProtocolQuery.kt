/*
 * Gson-mapped protocol record whose content, id, version, name and content type are each read from
 * the JSON key named in its annotation.
 */
package com.elveza.service.hk.trade.bean

import com.google.gson.annotations.SerializedName

class HkProtocolQuery {

    @SerializedName("content")
    var mContent: String? = null
    @SerializedName("protocolid")
    var mProtocolid: String? = null
    @SerializedName("pversion")
    var mPVersion: String? = null
    @SerializedName("protocolname")
    var mProtocolName: String? = null
    @SerializedName("PContentType")
    var mPContentType: String? = null
}
