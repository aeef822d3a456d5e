/*
 * Response bean whose CommonResp payload is carried as a plain String.
 */
package com.elveza.service.market.bean.fund;

import com.elveza.service.market.bean.ipo.CommonResp;

public class Tty7Resp extends CommonResp<String> {
}
