package com.elveza.android.kaihu.api;

/**
 * 开户模块对外提供的服务，由 KaihuModule 注册到模块路由。
 */
public interface KaihuService {
}
