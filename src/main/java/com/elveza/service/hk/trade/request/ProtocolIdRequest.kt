/*
 * Builds the parameter map for a protocol request from the base class's map, adding the customer
 * number and protocol id through putIfNotEmpty.
 */
package com.elveza.service.hk.trade.request

class ProtocolIdRequest(khbh: String, protocolId: String) : BaseRequest() {
    private var customerNo: String? = null
    private var protocolId: String? = null

    init {
        this.customerNo = khbh
        this.protocolId = protocolId
    }

    override fun toParams(): Map<*, *> {
        val params = super.toParams() as MutableMap<String, String>
        putIfNotEmpty(params, "Khbh", customerNo)
        putIfNotEmpty(params, "protocolid", protocolId)
        // Written last, so it replaces any Type entry the base map already held.
        params["Type"] = "112"
        return params
    }
}
