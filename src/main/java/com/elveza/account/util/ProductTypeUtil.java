package com.elveza.account.util;

import com.elveza.android.berlin.R;
import com.elveza.android.util.ResourceUtils;

/**
 * The product type that this build reports to the passport and H5 pages.
 */
public class ProductTypeUtil {
    public static String getProductType() {
        return ResourceUtils.getString(R.string.emkey_appconfig_apptype, "cfw");
    }
}
