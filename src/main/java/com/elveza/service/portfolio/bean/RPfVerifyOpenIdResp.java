package com.elveza.service.portfolio.bean;

import com.elveza.service.portfolio.bean.base.PfDR;

/**
 * The passport's reply to the open-id check of the user before a real portfolio is opened.
 */
public class RPfVerifyOpenIdResp<T> extends PfDR<T> {
}
