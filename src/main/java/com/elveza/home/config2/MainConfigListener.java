/*
 * Joins the ad, ad-action and permission callback interfaces into one type without adding methods.
 */
package com.elveza.home.config2;

import com.elveza.android.ad.AdActionListener;
import com.elveza.android.ad.AdListener;
import com.elveza.permission.PermissionItem;

public interface MainConfigListener extends AdListener, AdActionListener, PermissionItem {


}
