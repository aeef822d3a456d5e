/*
 * Session info for log events that, when built, records the current skin theme as a number, two
 * permission flags as 1 or 0, and a subtitle string from a PlusTextProvider service looked up
 * through ModuleRouter.
 */
package com.elveza.android.base;

import com.elveza.android.logevent.bean.AppLogSessionInfo;
import com.elveza.android.logevent.bean.EMLogeventUserInfo;
import com.elveza.android.sdk.net.socket.PermissionManager2;
import com.elveza.plus.popup.PlusTextProvider;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

public class MyApplogSessionInfo extends AppLogSessionInfo {
    public MyApplogSessionInfo(EMLogeventUserInfo userInfo) {
        super(userInfo);
        // DEFAULT maps to 0, BLACK to 1 and WHITE to 2; any other theme leaves Skin at the int
        // default of 0.
        if (SkinManager.getInstance() == SkinTheme.DEFAULT) {
            Skin = 0;
        } else {
            if (SkinManager.getInstance() == SkinTheme.WHITE) {
                Skin = 2;
            } else if (SkinManager.getInstance() == SkinTheme.BLACK) {
                Skin = 1;
            }
        }
        HSL2 = PermissionManager2.hasHSPermission() ? 1 : 0;
        HKL2 = PermissionManager2.hasHkPermission() ? 1 : 0;

        PlusTextProvider provider = com.elveza.android.lib.modules.ModuleRouter.getService(PlusTextProvider.class);
        gToken = provider.getSubtitle();
    }

    private int Skin;
    private int HSL2;
    private int HKL2;
    private String gToken;
}
