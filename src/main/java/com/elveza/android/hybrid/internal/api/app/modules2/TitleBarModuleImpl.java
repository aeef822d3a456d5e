/*
 * Reports the title bar height to hybrid pages in dp. The height is read from the titlebar_height
 * dimension resource and converted by DensityUtil with the host as context.
 */
package com.elveza.android.hybrid.internal.api.app.modules2;

import com.elveza.android.hybrid.internal.api.app.contract.module.TitleBarHybridModule;
import com.elveza.android.lib.hybrid.core.HybridModule;
import com.elveza.android.lib.hybrid.core.HybridModuleBase;
import com.elveza.android.module.hybrid.internal.R;
import com.elveza.android.util.display.DensityUtil;

public class TitleBarModuleImpl extends TitleBarHybridModule {
    private final HybridModuleBase host;

    public TitleBarModuleImpl(HybridModuleBase host) {
        this.host = host;
    }

    @Override
    public void getHeight(HybridModule.Callback<GetHeightResponse> callback) {
        GetHeightResponse response = new GetHeightResponse();

        // getDimensionPixelSize yields a whole pixel count, and that rounded value is what gets
        // converted to dp.
        int height = host.getResources().getDimensionPixelSize(R.dimen.titlebar_height);
        height = DensityUtil.pxToDp(this.host, height);
        response.height = height;

        callback.onSuccess(response);
    }
}
