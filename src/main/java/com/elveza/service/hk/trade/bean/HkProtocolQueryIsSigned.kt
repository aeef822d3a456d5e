/*
 * Holds a protocol's signed status as a nullable string, with no parsing or default.
 */
package com.elveza.service.hk.trade.bean

class HkProtocolQueryIsSigned {

    var signed: String? = null
}
