package com.elveza.android.kaihu.service;

import com.elveza.android.kaihu.api.KaihuService;

/**
 * 开户模块服务的实现，由 KaihuModule 创建。
 */
public class KaihuServiceImpl implements KaihuService {
}
