/*
 * One price-spread tier: SpreadValue applies to prices between PriceFrom and PriceTo, and every
 * value is kept as a string.
 */
package com.elveza.service.hk.trade.bean

class PriceSpread {
    /**
     * 价差code
     */
    var SpreadCode: String? = null
    /**
     * 档位
     */
    var GradeId: String? = null
    /**
     * 价格区间
     */
    var PriceFrom: String? = null
    var PriceTo: String? = null
    /**
     * 价差值
     */
    var SpreadValue: String? = null
}
