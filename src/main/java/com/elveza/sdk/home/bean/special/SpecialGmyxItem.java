/*
 * Adds nothing to SpecialSczpItem; SpecialResp.parse deserializes gmyx tabs into it.
 */
package com.elveza.sdk.home.bean.special;

public class SpecialGmyxItem extends SpecialSczpItem {
}
