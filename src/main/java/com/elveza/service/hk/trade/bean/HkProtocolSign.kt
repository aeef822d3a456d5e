/*
 * Gson-mapped holder of a "signed" status and a "msg" text; both fields are private, with no
 * accessors.
 */
package com.elveza.service.hk.trade.bean

import com.google.gson.annotations.SerializedName

class HkProtocolSign {

    @SerializedName("signed")
    private var mSigned: String? = null
    @SerializedName("msg")
    private var mMsg: String? = null
}
