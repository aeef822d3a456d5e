/*
 * Response type that reuses CommonResp with its data payload typed as a plain String.
 */
package com.elveza.sdk.home.bean.special;

import com.elveza.sdk.home.bean.CommonResp;

public class HKOpenWithoutGoldenStatus extends CommonResp<String> {
}
