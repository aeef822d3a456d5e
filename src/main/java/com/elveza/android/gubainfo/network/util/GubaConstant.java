/*
 * Holds a shared key string for the flag that records whether new posts exist.
 */
package com.elveza.android.gubainfo.network.util;

public class GubaConstant {
	public static final String KEY_GUBA_CONFIG_IS_NEW_POST = "key_guba_config_is_new_post";// 是否有新帖子
}
