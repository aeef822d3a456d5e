/*
 * Reuses TakeVideoFragment's pick, read, upload and parse path, but picks an image with
 * ACTION_GET_CONTENT, always takes the A-share path with its own address, and returns to
 * ResultFragment both after success and on back.
 */
package com.elveza.android.kaihu.fragment;

import android.content.Intent;

import com.elveza.core.intl.text.LocaleResources;

/**
 * 补充其他证件：从相册选一张证件照片上传到开户服务，成功后回到结果页重新查询开户状态。
 */
public class UploadOtherPaperFragment extends TakeVideoFragment {

    @Override
    protected String getTitle() {
        return LocaleResources.getString("kaihu_other_paper_title", "补充证件");
    }

    @Override
    protected String getTip() {
        return LocaleResources.getString("kaihu_other_paper_tip", "请选择一张清晰的证件照片上传。");
    }

    @Override
    protected String getButtonText() {
        return LocaleResources.getString("kaihu_other_paper_pick", "选择照片");
    }

    @Override
    protected Intent createPickIntent() {
        return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
    }

    @Override
    protected boolean isHkFlow() {
        // Forcing false keeps getUploadCookie on the device cookie even when the page is hosted in
        // the HK container.
        return false;
    }

    @Override
    protected String getUploadUrl() {
        return mBaseUrl + "api/Regist/UploadOtherPaper";
    }

    @Override
    protected void onUploaded() {
        backToFragment(ResultFragment.class);
    }

    @Override
    public boolean onBackPressed() {
        backToFragment(ResultFragment.class);
        return true;
    }
}
