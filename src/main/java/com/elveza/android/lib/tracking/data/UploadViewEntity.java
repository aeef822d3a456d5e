/*
 * Payload describing a page's view tree, with app name, versions, platform, package name, scaled
 * screen size and app code filled in at construction from BasicInfoEntity, TrackingDeviceInfo,
 * DisplayUtils and TrackConfig3. Callers then set the page tags and codes and add TrackViewEntity
 * items to viewTreeList.
 */
package com.elveza.android.lib.tracking.data;

import com.elveza.android.lib.tracking.TrackConfig3;
import com.elveza.android.lib.tracking.core.data.BaseEntity;
import com.elveza.android.lib.tracking.core.data.BasicInfoEntity;
import com.elveza.android.lib.tracking.core.utils.TrackingDeviceInfo;
import com.elveza.android.lib.tracking.core.utils.StringUtils;
import com.elveza.android.lib.tracking.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class UploadViewEntity extends BaseEntity{
    public String appKey;
    public String appIdentity;
    public String pageTag;
    public String sourceTag;
    public String appName;
    public String platform;
    public String appVersionCode;
    public String platformVersionCode;
    public String sdkVersionCode;
    public int screenWidth;
    public int screenHeight;
    public String screenShotCode;
    public String validateCode;
    public String appCode;
    /**
     * Starts as an empty list, not null, so callers can add entries directly after construction.
     */
    public List<TrackViewEntity> viewTreeList = new ArrayList<>();

    public UploadViewEntity(){
        BasicInfoEntity basicInfoEntity = BasicInfoEntity.get();
        this.appName = basicInfoEntity.getAppName();
        this.appVersionCode = basicInfoEntity.getAppVersion();
        this.platform = "ANDROID";
        this.sdkVersionCode = basicInfoEntity.getSdkVersion();
        this.platformVersionCode = basicInfoEntity.getOsVersion();
        this.appKey = TrackingDeviceInfo.getPackageName2();
        // The screen size in dp is converted through DisplayUtils.scale, with width and height
        // both using the current factor from DisplayUtils.getScale.
        this.screenWidth = DisplayUtils.scale(TrackingDeviceInfo.getScreenWidthDp(),DisplayUtils.getScale());
        this.screenHeight = DisplayUtils.scale(TrackingDeviceInfo.getScreenHeightDp(),DisplayUtils.getScale());
        // Falls back to the package name when TrackConfig3.appCode is empty, so in that case
        // appCode equals appKey.
        this.appCode = StringUtils.isEmpty(TrackConfig3.appCode) ? TrackingDeviceInfo.getPackageName2():TrackConfig3.appCode;
    }


}
