/*
 * Lets the user review and correct identity details fetched from the server, choose profession and
 * education from server-supplied dictionaries, set the ID validity dates and accept agreements
 * before submitting. initView wires the views and requests the education, profession and protocol
 * lists. complete() receives every response and branches on its result code. Once both
 * dictionaries have arrived, onDictsLoaded queries the stored user info, which fillFromMap writes
 * into the fields while keeping a snapshot in originalInfo. Each watched text change or checkbox
 * toggle runs refreshNextButtonState, which enables both next buttons together. submitInfo checks
 * the end date and the holder's age, then sends two models whose result comes back through
 * complete().
 */
package com.elveza.android.kaihu.fragment;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.elveza.android.common.fragment.KaihuBaseFragment;
import com.elveza.android.kaihu.activity.KaihuPaperActivity;
import com.elveza.android.kaihu.ui.BankPickerDialog;
import com.elveza.android.kaihu.ui.KaihuCustomerHelpView;
import com.elveza.android.kaihu.ui.KaihuScrollView;
import com.elveza.android.kaihu.ui.ListItemView;
import com.elveza.android.kaihu.util.KaihuCommonUtils;
import com.elveza.android.kaihu.util.KaihuSpCache;
import com.elveza.android.kaihu.util.KaihuUserSession;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.kaihu.R;
import com.elveza.server.kaihu.bean.Dict;
import com.elveza.server.kaihu.bean.IdentInfoModel;
import com.elveza.server.kaihu.bean.OCRInfoModel;
import com.elveza.server.kaihu.bean.ProtocolInfo;
import com.elveza.server.kaihu.response.KaihuResponse;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ModifyIdInfoFragment extends KaihuBaseFragment implements View.OnClickListener {
    private ListItemView nameItem;
    private ListItemView nationItem;
    private ListItemView addressItem;
    private ListItemView postalAddressItem;
    private ListItemView postalAddressEnterItem;
    private ListItemView idNumItem;
    private ListItemView departmentItem;
    private ListItemView startDateItem;
    private ListItemView endDateItem;
    private ListItemView professionItem;
    private ListItemView otherProfessionEnterItem;// 职业为其他时的输入项
    private ListItemView educationItem;
    private TextView check1Text;
    private TextView check2Text;
    private CheckBox paperAgreeCheck;
    private List<ProtocolInfo> protocols;
    /**
     * Dictionary key of the current profession choice, or "" when none is chosen. The picker and
     * fillFromMap set it, and submitInfo sends it.
     */
    private String professionCode = "";
    private String educationCode = "";
    /**
     * Time in milliseconds when a date picker was last opened. showDatePicker ignores any tap that
     * comes within 500 ms of it.
     */
    private long lastPickTime;
    /**
     * 职业数据
     */
    private List<Dict> professionDicts;
    /**
     * 学历数据
     */
    private List<Dict> educationDicts;
    /**
     * Each flag is set by its own response branch in complete(). onDictsLoaded clears both once it
     * fires the user-info query, so each new pair of dictionary responses triggers exactly one
     * query.
     */
    private boolean professionsLoaded;
    private boolean educationsLoaded;
    /**
     * Rebuilt by initDictLists. fillFromMap reads the response map by index into this list, so the
     * order of the entries matters.
     */
    private List<String> protocolKeys;
    /**
     * The seven OCR-related fields as the server returned them, joined into one string. submitInfo
     * compares it with the current values to tell whether the user edited them.
     */
    private String originalInfo = "";
    private String nation;
    /**
     * 协议列表为空时，标记收到协议列表后是否需要弹出协议列表
     */
    private boolean pendingProtocolRequest;
    private TextView openFundCheckText;// 公开基金信息协议
    private CheckBox openFundAgreeCheck;// 公开基金信息协议
    private LinearLayout containerLayout;
    private KaihuScrollView scrollView;
    /**
     * Overlay that is shown until the bottom panel scrolls into view. It swallows touches while it
     * is visible.
     */
    private View hinView;
    private int scrollY;// 竖直滚动值
    /**
     * Inflated copy of the agreement and next-button block, appended to the end of the scroll
     * content. Its checkboxes mirror the inline ones.
     */
    private View bottomView;
    private Button bottomNextButton;
    private CheckBox bottomPaperCheck;
    private CheckBox bottomOpenFundCheck;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_modify_id_info;
    }

    @Override
    protected void initView() {
        // The title-bar back arrow goes through the same onBackPressed path as the hardware back
        // key.
        setLeftAsBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        setTitleBarText(LocaleResources.getString(""));
        // The base-class next button submits through onClick. Its enabled state is kept in step
        // with bottomNextButton.
        mNextButton.setOnClickListener(this);
        nameItem = (ListItemView) mParentView.findViewById(R.id.view_info_name);
        nationItem = (ListItemView) mParentView.findViewById(R.id.view_info_nation);
        addressItem = (ListItemView) mParentView.findViewById(R.id.view_info_address);
        postalAddressItem = (ListItemView) mParentView.findViewById(R.id.view_info_postal_address);
        postalAddressEnterItem = (ListItemView) mParentView.findViewById(R.id.view_info_postal_address_enter);

        idNumItem = (ListItemView) mParentView.findViewById(R.id.view_info_id_num);
        departmentItem = (ListItemView) mParentView.findViewById(R.id.view_info_department);
        startDateItem = (ListItemView) mParentView.findViewById(R.id.view_info_start_date);
        endDateItem = (ListItemView) mParentView.findViewById(R.id.view_info_end_date);
        professionItem = (ListItemView) mParentView.findViewById(R.id.view_info_profession);
        otherProfessionEnterItem = (ListItemView) mParentView.findViewById(R.id.view_info_other_profession_enter);
        educationItem = (ListItemView) mParentView.findViewById(R.id.view_info_education);
        check1Text = (TextView) mParentView.findViewById(R.id.text_modify_check1);
        check2Text = (TextView) mParentView.findViewById(R.id.text_modify_check2);
        paperAgreeCheck = (CheckBox) mParentView.findViewById(R.id.check_modify_agree_paper);
        openFundCheckText = (TextView) mParentView.findViewById(R.id.text_modify_open_fund_check1);
        openFundAgreeCheck = (CheckBox) mParentView.findViewById(R.id.check_modify_agree_open_fund);
        scrollView = (KaihuScrollView) mParentView.findViewById(R.id.scroll_kaihu_modify);
        hinView = mParentView.findViewById(R.id.layout_modify_hin_view);
        containerLayout = (LinearLayout) mParentView.findViewById(R.id.layout_info_container);
        // 若用户未评测则隐藏公开基金信息协议选项
        if (!KaihuUserSession.getInstance().isRiskChecked()) {
            mParentView.findViewById(R.id.layout_kaihu_modify_fund_container).setVisibility(View.GONE);
        }

        postalAddressItem.setMiddleText(LocaleResources.getString(""));
        postalAddressEnterItem.setMiddleHintText(LocaleResources.getString(""));
        otherProfessionEnterItem.setMiddleHintText(LocaleResources.getString(""));

        // Inline fund-agreement text: tapping its first span toggles openFundAgreeCheck, and
        // tapping its second span opens the fund protocol.
        setupAgreementLinks(openFundCheckText, openFundAgreeCheck);
        // Mirrors the state onto the bottom copy. The copy's listener sets this box back, but
        // CompoundButton.setChecked does nothing when the state is already equal, so the ping-pong
        // ends after one round.
        paperAgreeCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (bottomPaperCheck != null) {
                    bottomPaperCheck.setChecked(isChecked);
                }
                refreshNextButtonState();
            }
        });
        openFundAgreeCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (bottomOpenFundCheck != null) {
                    bottomOpenFundCheck.setChecked(isChecked);
                }
                refreshNextButtonState();
            }
        });

        // Returning true consumes every touch, so taps on the overlay never reach the views
        // beneath it.
        hinView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // 底部view，当滑动到底时显示
        bottomView = LayoutInflater.from(mContext).inflate(R.layout.layout_kaihu_modify_info_bottom, null);
        // The bottom panel is set up only when both views exist. If it is not, every bottom* field
        // stays null, which is why the mirroring listeners check for null.
        if (bottomView != null && hinView != null) {
            bottomNextButton = (Button) bottomView.findViewById(R.id.button_kaihu_next);
            bottomPaperCheck = (CheckBox) bottomView.findViewById(R.id.check_modify_agree_paper);
            bottomOpenFundCheck = (CheckBox) bottomView.findViewById(R.id.check_modify_agree_open_fund);
            TextView agreePaperText = (TextView) bottomView.findViewById(R.id.text_modify_check1);
            TextView agreeProtocolText = (TextView) bottomView.findViewById(R.id.text_modify_check2);
            TextView openFundText = (TextView) bottomView.findViewById(R.id.text_modify_open_fund_check1);

            // 若用户未评测则隐藏公开基金信息协议选项
            if (!KaihuUserSession.getInstance().isRiskChecked()) {
                bottomView.findViewById(R.id.layout_kaihu_modify_fund_container).setVisibility(View.GONE);
            }

            if (bottomNextButton != null) {
                // This enabled state holds only until the first refreshNextButtonState, which then
                // drives it together with mNextButton.
                bottomNextButton.setEnabled(true);
                bottomNextButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        submitInfo();
                    }
                });
            }

            if (bottomPaperCheck != null) {
                bottomPaperCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
                        if (paperAgreeCheck != null) {
                            paperAgreeCheck.setChecked(isChecked);
                        }
                        refreshNextButtonState();
                    }
                });
            }

            if (bottomOpenFundCheck != null) {
                bottomOpenFundCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (openFundAgreeCheck != null) {
                            openFundAgreeCheck.setChecked(isChecked);
                        }
                        refreshNextButtonState();
                    }
                });
            }

            // Same behaviour as the check2Text branch of onClick. With no protocols yet, it
            // requests them and sets pendingProtocolRequest so that complete() opens the list when
            // they arrive.
            if (agreeProtocolText != null) {
                agreeProtocolText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (protocols == null || protocols.isEmpty()) {
                            mKaihuApi.requestProtocols(mBaseUrl, KaihuSpCache.getProtocolVersion(mContext), true);
                            pendingProtocolRequest = true;
                        } else {
                            openProtocolList();
                        }
                    }
                });
            }

            if (agreePaperText != null) {
                agreePaperText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Toggles the inline paper check. That box's listener then copies the new
                        // state back to the bottom copy and refreshes the buttons.
                        paperAgreeCheck.setChecked(!paperAgreeCheck.isChecked());
                    }
                });
            }

            setupAgreementLinks(openFundText, bottomOpenFundCheck);

            // The panel becomes a late child of the container, so its bottom edge is the threshold
            // that updateHinVisibility compares against the scroll position.
            containerLayout.addView(bottomView);
            new KaihuCustomerHelpView(mContext).setBackgroundColor(getResources().getColor(R.color.general_bg_color_gray_lighter));
            containerLayout.addView(new KaihuCustomerHelpView(mContext));

            // Records the vertical offset so updateHinVisibility can work out how far down the
            // visible area reaches.
            scrollView.setOnScrollListener(new KaihuScrollView.OnScrollListener() {
                @Override
                public void onScroll(int y) {
                    scrollY = y;
                    updateHinVisibility();
                }
            });
        }

        // Layout passes, such as those that follow filling the fields or showing hidden inputs,
        // move bottomView, so the overlay's visibility is re-checked each time.
        mParentView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                updateHinVisibility();
            }
        });

        // Both paper-agreement boxes start checked.
        paperAgreeCheck.setChecked(true);
        bottomPaperCheck.setChecked(true);
        // Only these fields feed the text watcher. The start and end dates and postalAddressItem
        // are not watched.
        nameItem.addTextChangedListener(textWatcher);
        nationItem.addTextChangedListener(textWatcher);
        addressItem.addTextChangedListener(textWatcher);
        postalAddressEnterItem.addTextChangedListener(textWatcher);
        idNumItem.addTextChangedListener(textWatcher);
        departmentItem.addTextChangedListener(textWatcher);
        professionItem.addTextChangedListener(textWatcher);
        otherProfessionEnterItem.addTextChangedListener(textWatcher);
        educationItem.addTextChangedListener(textWatcher);

        professionItem.setOnClickListener(this);
        educationItem.setOnClickListener(this);
        startDateItem.setOnClickListener(this);
        endDateItem.setOnClickListener(this);
        check1Text.setOnClickListener(this);
        check2Text.setOnClickListener(this);
        // 通讯地址
        postalAddressItem.setOnClickListener(this);

        // Loads the dictionaries by cached version. The loading dialog shown below is hidden when
        // the user-info response that the dictionaries trigger arrives.
        mKaihuApi.requestEducations(mBaseUrl, KaihuSpCache.getEducationVersion(mContext));
        mKaihuApi.requestProfessions(mBaseUrl, KaihuSpCache.getProfessionVersion(mContext));
        // 根据版本号重新请求数据，若是与服务器版本号一致则不会返回数据，从缓存中加载
        mKaihuApi.requestProtocols(mBaseUrl, KaihuSpCache.getProtocolVersion(mContext), true);
        showLoadingDialog();
    }



    /**
     * Computes the bottom of the visible area plus half the paper checkbox height and compares it
     * with bottomView's bottom edge. For example, with scrollY 400, a viewport of 1200 and a check
     * height of 60, the value is 1630. A panel ending at 1600 hides the overlay, and one ending at
     * 1700 shows it.
     */
    private void updateHinVisibility() {
        if (bottomView == null) {
            return;
        }
        // The integer division truncates, so a check height of 61 still adds 30.
        float bottom = (scrollY + scrollView.getHeight() + paperAgreeCheck.getHeight() / 2);
        if (bottom >= bottomView.getBottom() && KaihuCommonUtils.isViewVisible(hinView)) {
            hinView.setVisibility(View.GONE);
        } else if (bottom <= bottomView.getBottom() && !KaihuCommonUtils.isViewVisible(hinView)) {
            hinView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Asks for the fund protocols using the cached dynamic code. The 10044 branch of complete()
     * opens the first one, and onActivityResult hides the loading dialog shown here.
     */
    private void requestVerifyInfo() {
        String txSN = KaihuSpCache.getDynamicCode(mContext);
        mKaihuApi.requestFundProtocols(mBaseUrl, txSN);
        showLoadingDialog();
    }

    @Override
    public boolean onBackPressed() {
        // Always returns to UploadPaperFragment and reports the key as handled.
        backToFragment(UploadPaperFragment.class);
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mNextButton != null) {
            mNextButton.requestFocus();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment becomes visible again it reloads the user info. The keys are
        // rebuilt first because fillFromMap indexes into them.
        if (!hidden) {
            initDictLists();
            mKaihuApi.queryUserInfo(mBaseUrl, protocolKeys, 2);
        }
    }

    /**
     * 初始化字典keys
     */
    private void initDictLists() {
        // Index order used by fillFromMap: 0 name, 1 nation, 2 address, 3 ID number, 4 issuing
        // office, 5 and 6 validity dates, 7 profession key, 8 education key, 9 contact address, 10
        // custom profession, 11 fund-protocol flag.
        protocolKeys = new ArrayList<>();
        protocolKeys.add("id_info_name");
        protocolKeys.add("id_info_people");
        protocolKeys.add("id_info_addr");
        protocolKeys.add("id_info_no");
        protocolKeys.add("id_info_org");
        protocolKeys.add("id_info_begin");
        protocolKeys.add("id_info_end");
        protocolKeys.add("vocation");
        protocolKeys.add("education");
        protocolKeys.add("contact_address");
        protocolKeys.add("cust_vocation");
        protocolKeys.add("sign_fundprotocol");
    }

    /**
     * 给文本添加特定颜色、文本链接
     *
     * @param textView
     * @param checkBox
     */
    private void setupAgreementLinks(TextView textView, final CheckBox checkBox) {
        // Spans are added only when the text has at least 37 characters. A shorter text is shown
        // plain, though the link movement method is still set.
        String message = LocaleResources.getString("");
        final SpannableString spannableString = new SpannableString(message);
        if (!TextUtils.isEmpty(message) && message.length() >= 37) {
            // Characters 31 to 37 are coloured and open the fund protocol through
            // requestVerifyInfo. Characters 0 to 31 toggle the given checkbox. Neither span is
            // underlined.
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_blue_kaihu)), 31, 37, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ClickableSpan clickableSpan1 = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    requestVerifyInfo();
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                }
            };
            ClickableSpan clickableSpan2 = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    checkBox.setChecked(!checkBox.isChecked());
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                }
            };

            spannableString.setSpan(clickableSpan1, 31, 37, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(clickableSpan2, 0, 31, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(spannableString);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight keeps the tapped span from flashing a background colour.
        textView.setHighlightColor(getResources().getColor(R.color.color_kaihu_transparent));
    }

    @Override
    protected void complete(KaihuResponse result) {
        // Profession dictionary. Null data means the cached copy is used. Otherwise the list and
        // the version found in extra are cached for the next request.
        if (result.code == 10006) {
            printEvent(result);
            if (result.data == null) {
                professionDicts = KaihuSpCache.loadProfessions(mContext);
            } else {
                professionDicts = (List<Dict>) result.data;
                KaihuSpCache.saveProfessions(mContext, professionDicts);
                if (result.extra != null) {
                    Map map = (Map) result.extra;
                    KaihuSpCache.saveProfessionVersion(mContext, (String) map.get(""));
                }
            }
            // Marks this dictionary as ready. onDictsLoaded acts only once the education flag is
            // set too.
            professionsLoaded = true;
            onDictsLoaded();
        } else if (result.code == 10007) {
            printEvent(result);
            if (result.data == null) {
                educationDicts = KaihuSpCache.loadEducations(mContext);
            } else {
                educationDicts = (List<Dict>) result.data;
                KaihuSpCache.saveEducations(mContext, educationDicts);
                if (result.extra != null) {
                    Map map = (Map) result.extra;
                    KaihuSpCache.saveEducationVersion(mContext, (String) map.get(""));
                }
            }
            educationsLoaded = true;
            onDictsLoaded();
        } else if (result.code == 11000) {
            printEvent(result);
            hideLoadingDialog();
            if (result.data != null) {
                Map<String, String> map = (Map<String, String>) result.data;
                fillFromMap(map);
            }
        } else if (result.code == 12001) {
            printEvent(result);
            if (result.data != null) {
                protocols = (List<ProtocolInfo>) result.data;
                // 保存协议列表名称
                KaihuSpCache.saveProtocols(mContext, protocols);
                if (result.extra != null) {
                    Map map = (Map) result.extra;
                    KaihuSpCache.saveProtocolVersion(mContext, (String) map.get(""));
                }
            } else {
                // 未返回数据时从缓存中取出
                protocols = KaihuSpCache.loadProtocols(mContext);
            }

            if (pendingProtocolRequest) {
                openProtocolList();
            }
        } else if (result.code == 10024) {
            printEvent(result);
            hideLoadingDialog();
            if (result.data != null) {
                boolean isSuccess = (Boolean) result.data;
                if (isSuccess) {
                    openFragment(SetPwdFragment.class);
                } else {
                    KaihuCommonUtils.showTipDialog(mContext, LocaleResources.getString(""));
                }
            }
        } else if (result.code == 10044) {
            printEvent(result);
            if (result.data != null) {
                List<ProtocolInfo> protocolInfos = (List<ProtocolInfo>) result.data;
                if (!protocolInfos.isEmpty()) {
                    KaihuSpCache.saveFundProtocols(mContext, protocolInfos);
                    if (result.extra != null) {
                        Map map = (Map) result.extra;
                        KaihuSpCache.saveFundProtocolVersion(mContext, (String) map.get(""));
                    }
                    openProtocolPage(protocolInfos.get(0));
                } else {
                    hideLoadingDialog();
                    KaihuCommonUtils.showTipDialog(mContext, LocaleResources.getString(""));
                }
            } else {
                List<ProtocolInfo> protocolInfos = KaihuSpCache.loadFundProtocols(mContext);
                if (!protocolInfos.isEmpty()) {
                    openProtocolPage(protocolInfos.get(0));
                }
            }
        }
    }

    @Override
    protected void error(KaihuResponse result) {
        // For a failed submission, errorCode -221 still moves the flow on to SetPwdFragment.
        if (result.code == 10024) {
            checkNetError(result);
            if (result.errorCode == -221) {
                openFragment(SetPwdFragment.class);
            }
        } else if (result.code == 11000) {
            checkNetError(result);
            professionItem.setMiddleText(LocaleResources.getString(""));
            educationItem.setMiddleText(LocaleResources.getString(""));
        } else if (result.code == 10044) {
            checkNetError(result);
        }
    }

    /**
     * 当职业和学历数据都已查询到最新的时，请求回填接口
     */
    private void onDictsLoaded() {
        // Both dictionaries must be present before filling, because fillFromMap turns the stored
        // keys into display values. Resetting the flags keeps a later single response from firing
        // a second query.
        if (educationsLoaded && professionsLoaded) {
            initDictLists();
            mKaihuApi.queryUserInfo(mBaseUrl, protocolKeys, 2);
            educationsLoaded = false;
            professionsLoaded = false;
        } else {
            Log.e(mLogTag, ">>>>>>>>职业列表或者学历列表为空，无法请求回填");
        }
    }

    /**
     * Opens KaihuPaperActivity with the protocol's content and name, marked as a fund protocol.
     * The result only hides the loading dialog in onActivityResult.
     */
    private void openProtocolPage(ProtocolInfo protocolInfo) {
        if (protocolInfo != null) {
            String path = protocolInfo.getProtocolContent();
            String title = protocolInfo.getProtocolName();
            Intent intent = new Intent(getActivity(), KaihuPaperActivity.class);
            intent.putExtra("protocol_content", path);
            intent.putExtra("protocol_name", title);
            intent.putExtra("is_fund_protocol", true);
            startActivityForResult(intent, 0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        hideLoadingDialog();
    }

    /**
     * 显示滚轮对话框
     *
     * @param data
     * @param isEducation
     * @param selectedValue 要选中的值
     */
    private void showPickerDialog(final List<Dict> data, final boolean isEducation, String selectedValue) {
        // The item array has one leading entry in front of the dictionary values, so 3 dicts give
        // 4 items. Choosing the leading entry normally finds no key and leaves the code as "".
        if (data != null && !data.isEmpty()) {
            String[] items = new String[data.size() + 1];
            items[0] = LocaleResources.getString(isEducation? "" : "");
            for (int i = 0; i < data.size(); i++) {
                items[i + 1] = data.get(i).getDictValue();
            }
            // The current field text is passed so the wheel can pre-select it.
            BankPickerDialog.show(mContext, "", items, selectedValue, new BankPickerDialog.BankSelectListener() {
                @Override
                public void onSelected(String value) {
                    if (isEducation) {
                        educationItem.setMiddleText(value);
                        String key = findKeyByValue(data, value);
                        educationCode = key == null ? "" : key;
                    } else {
                        professionItem.setMiddleText(value);
                        String key = findKeyByValue(data, value);
                        professionCode = key == null ? "" : key;

                        // The custom-profession input appears only when the last dictionary value
                        // is chosen. Any other choice hides and clears it.
                        updateVisibilityIfEquals(otherProfessionEnterItem, value, data.get(data.size() - 1).getDictValue());
                    }
                }
            });
        } else {
            Log.e(mLogTag, ">>>>>>>>滚轴对话框中传入的数据为空");
        }
    }

    /**
     * Returns the key of the first entry whose value matches exactly. Returns null for a null
     * list, an empty value or no match.
     */
    private String findKeyByValue(List<Dict> data, String value) {
        if (data != null && !TextUtils.isEmpty(value)) {
            for (Dict dict : data) {
                if (dict.getDictValue().equals(value)) {
                    return dict.getDictKey();
                }
            }
        }

        return null;
    }

    /**
     * Matches the first entry whose key ends with the given key. With key "3", for example, the
     * first of "03" or "13" in list order wins. Returns null for a null list, an empty key or no
     * match.
     */
    private String findValueByKey(List<Dict> data, String key) {
        if (data != null && !TextUtils.isEmpty(key)) {
            for (Dict dict : data) {
                if (dict.getDictKey().endsWith(key)) {
                    return dict.getDictValue();
                }
            }
        }

        return null;
    }

    /**
     * Writes the server values into the fields by protocolKeys index. A missing key yields null
     * for that field.
     */
    private void fillFromMap(Map<String, String> map) {

        nameItem.setMiddleText(map.get(protocolKeys.get(0)));
        // 民族
        nation = map.get(protocolKeys.get(1));
        nationItem.setMiddleText(nation);
        // 地址
        addressItem.setMiddleText(map.get(protocolKeys.get(2)));
        // 身份证号
        idNumItem.setMiddleText(map.get(protocolKeys.get(3)));
        // 发证机关
        departmentItem.setMiddleText(map.get(protocolKeys.get(4)));
        // 身份证有效期起
        startDateItem.setMiddleText(map.get(protocolKeys.get(5)));
        // 身份证有效期止
        endDateItem.setMiddleText(map.get(protocolKeys.get(6)));
        // 通讯地址
        String postalAddress = map.get(protocolKeys.get(9));
        String address = map.get(protocolKeys.get(2));
        // A contact address that is not empty and differs from the home address, ignoring case,
        // switches the chooser and shows the separate input with that address.
        if (!TextUtils.isEmpty(postalAddress) && !postalAddress.equalsIgnoreCase(address)) {
            postalAddressItem.setMiddleText(LocaleResources.getString(""));
            postalAddressEnterItem.setVisibility(View.VISIBLE);
            postalAddressEnterItem.setMiddleText(postalAddress);
        }
        // 其他职业
        String cust_vocation = map.get(protocolKeys.get(10));
        // A stored custom profession reveals its input, whatever profession key is set.
        if (!TextUtils.isEmpty(cust_vocation)) {
            otherProfessionEnterItem.setVisibility(View.VISIBLE);
            otherProfessionEnterItem.setMiddleText(cust_vocation);
        }
        // 公开基金信息协议
        String openFundAgree = map.get(protocolKeys.get(11));
        // 后台返回值为空且用户流程已完成，或返回值为指定值时，默认勾选公开基金信息协议
        boolean isChecked = TextUtils.isEmpty(openFundAgree) && KaihuUserSession.getInstance().isFinished() || "".equals(openFundAgree);
        // && binds tighter than ||, so the box is checked when (the value is empty and the session
        // is finished) or the value equals the literal.
        openFundAgreeCheck.setChecked(isChecked);

        // 职业
        professionCode = map.get(protocolKeys.get(7));
        // An unknown or missing profession key shows a fixed fallback text and clears the code, so
        // submitInfo sends "".
        String value = findValueByKey(professionDicts, professionCode);
        if (TextUtils.isEmpty(value)) {
            value = LocaleResources.getString("");
            professionCode = "";
        }
        // 学历
        educationCode = map.get(protocolKeys.get(8));
        String education = findValueByKey(educationDicts, educationCode);
        if (TextUtils.isEmpty(education)) {
            education = LocaleResources.getString("");
            educationCode = "";
        }

        professionItem.setMiddleText(value);
        educationItem.setMiddleText(education);
        // Concatenation turns a null value into the text "null". The field order must match
        // currentInfo in submitInfo, or every submission will count as edited.
        originalInfo = map.get(protocolKeys.get(0)) + map.get(protocolKeys.get(1)) + map.get(protocolKeys.get(2)) + map.get(protocolKeys.get(3)) + map.get(protocolKeys.get(4)) +
                map.get(protocolKeys.get(5)) + map.get(protocolKeys.get(6));
    }

    /**
     * 刷新下一页按钮的状态
     */
    private void refreshNextButtonState() {
        // Both next buttons are enabled only when every required field is filled and the paper
        // agreement is checked. The postal and custom-profession inputs count only while visible,
        // and the fund agreement is not required.
        boolean enable = false;
        String unchosen = LocaleResources.getString("");
        // the "not chosen" text is a hidden (blank) string: a blank one marks no choice as missing
        if (!TextUtils.isEmpty(nameItem.getMiddleText())
                && !TextUtils.isEmpty(nationItem.getMiddleText())
                && !TextUtils.isEmpty(addressItem.getMiddleText())
                && (postalAddressEnterItem.getVisibility() == View.GONE || !TextUtils.isEmpty(postalAddressEnterItem.getMiddleText()))
                && !TextUtils.isEmpty(idNumItem.getMiddleText())
                && !TextUtils.isEmpty(departmentItem.getMiddleText())
                && (unchosen.isEmpty() || !professionItem.getMiddleText().contains(unchosen))
                && (otherProfessionEnterItem.getVisibility() == View.GONE || !TextUtils.isEmpty(otherProfessionEnterItem.getMiddleText()))
                && (unchosen.isEmpty() || !educationItem.getMiddleText().contains(unchosen))
                && paperAgreeCheck.isChecked()) {
            enable = true;
        }
        // Both buttons always share one state.
        mNextButton.setEnabled(enable);
        if (bottomNextButton != null) {
            bottomNextButton.setEnabled(enable);
        }
    }

    /**
     * Only onTextChanged matters: every keystroke in a watched field re-checks the buttons.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            refreshNextButtonState();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    public void onClick(View v) {
        // Dispatches clicks from every view registered with this fragment as listener.
        if (v == mNextButton) {
            submitInfo();
        } else if (v == educationItem) {
            showPickerDialog(educationDicts, true, educationItem.getMiddleText());
        } else if (v == professionItem) {
            showPickerDialog(professionDicts, false, professionItem.getMiddleText());
        } else if (v == check1Text) {
            paperAgreeCheck.setChecked(!paperAgreeCheck.isChecked());
        } else if (v == check2Text) {
            if (protocols == null || protocols.isEmpty()) {
                mKaihuApi.requestProtocols(mBaseUrl, KaihuSpCache.getProtocolVersion(mContext), true);
                pendingProtocolRequest = true;
            } else {
                openProtocolList();
            }
        } else if (v == endDateItem) {
            // Only the end-date picker gets the clear button.
            showDatePicker(endDateItem, true);
        } else if (v == startDateItem) {
            showDatePicker(startDateItem, false);
        } else if (v == openFundCheckText) {
            openFundAgreeCheck.setChecked(!openFundAgreeCheck.isChecked());
        } else if (v == postalAddressItem) {
            // The picker offers two choices. Choosing the second one shows the postal address
            // input.
            final String[] addressChoice = new String[]{LocaleResources.getString("", ""), LocaleResources.getString("", "")};
            if (addressChoice.length >= 2) {
                BankPickerDialog.show(mContext, "", addressChoice, postalAddressItem.getMiddleText(), new BankPickerDialog.BankSelectListener() {
                    @Override
                    public void onSelected(String data) {
                        // A null selection leaves the chooser and the input unchanged.
                        if (data == null) {
                            return;
                        }
                        postalAddressItem.setMiddleText(data);
                        updateVisibilityIfEquals(postalAddressEnterItem, data, addressChoice[1]);
                    }
                });
            }
        }
    }

    /**
     * Shows targetView only when the two strings are equal. Hiding it also clears its text, so a
     * hidden input submits "". The buttons are refreshed because the input's visibility changes
     * whether it is required.
     */
    private void updateVisibilityIfEquals(ListItemView targetView, @NonNull String variable, @NonNull String critical) {
        if (targetView == null) {
            return;
        }
        if (variable.equals(critical)) {
            targetView.setVisibility(View.VISIBLE);
        } else {
            targetView.setVisibility(View.GONE);
            targetView.setMiddleText("");
        }
        refreshNextButtonState();
    }

    private void submitInfo() {
        String date = endDateItem.getMiddleText();
        // The end-date check is skipped when the text equals the value that the date picker's
        // clear button writes.
        if (!LocaleResources.getString("").equals(date)) {
            // Picks the slash or dot format by testing for a separator. A text that fails to parse
            // shows a tip and stops the submission.
            SimpleDateFormat dashFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA);
            SimpleDateFormat slashFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.CHINA);

            Date targetDate;
            try {
                targetDate = date.contains("") ? slashFormat.parse(date) : dashFormat.parse(date);
            } catch (ParseException e) {
                e.printStackTrace();
                KaihuCommonUtils.showTipDialog(mContext, LocaleResources.getString(""));
                return;
            }

            // The end date must be strictly later than the current moment.
            if (targetDate.getTime() <= new Date().getTime()) {
                KaihuCommonUtils.showTipDialog(mContext, LocaleResources.getString(""));
                return;
            }
        }
        // An ID too short for the birth-date digits throws StringIndexOutOfBoundsException, a
        // subclass caught below. Non-digit characters throw NumberFormatException. Each case stops
        // with a tip.
        try {
            if (!isAdult(idNumItem.getMiddleText())) {
                KaihuCommonUtils.showTipDialog(mContext, LocaleResources.getString(""));
                return;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            KaihuCommonUtils.showTipDialog(mContext, LocaleResources.getString(""));
            return;
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
            KaihuCommonUtils.showTipDialog(mContext, LocaleResources.getString(""));
            return;
        }

        String name = nameItem.getMiddleText();
        String addr = addressItem.getMiddleText();
        String idNo = idNumItem.getMiddleText();
        String org = departmentItem.getMiddleText();
        String begin = startDateItem.getMiddleText();
        String fundChange = nationItem.getMiddleText();
        // Built in the same field order as originalInfo. Any difference sets the edited flag
        // passed to OCRInfoModel.
        String currentInfo = name + fundChange + addr + idNo + org + begin + date;
        // 通信地址
        String postalAddress = postalAddressEnterItem.getMiddleText();
        // 当用户选择“其他”职业时需要填写输入框内容，该值需要提交到服务器
        String otherProfession = otherProfessionEnterItem.getMiddleText();

        // 基金公司信息协议
        boolean openFundProtocol = openFundAgreeCheck.isChecked() && KaihuUserSession.getInstance().isRiskChecked();

        IdentInfoModel identInfoModel = new IdentInfoModel(name, idNo, professionCode, educationCode, "", "", "", postalAddress, otherProfession, openFundProtocol);
        OCRInfoModel ocrInfoModel = new OCRInfoModel(0, name, idNo, org, addr, nationItem.getMiddleText(), begin, date, !currentInfo.equals(originalInfo));
        Log.d(mLogTag, "发送的参数：" + identInfoModel + ocrInfoModel);
        // The outcome arrives in complete() or error() under code 10024.
        mKaihuApi.submitIdentInfo(mBaseUrl, identInfoModel, ocrInfoModel);
        showLoadingDialog();
    }

    /**
     * 验证用户是否年满18岁
     *
     * @param id
     * @return
     */
    private boolean isAdult(final String id) throws NumberFormatException {
        // Reads the birth date from ID characters 6–10 (year), 10–12 (month, made 0-based to match
        // Calendar.MONTH) and 12–14 (day). A year gap above 18 passes. A gap of exactly 18 passes
        // only if the birth month is earlier, or if it is the same month and today's day is at
        // least the birth day. So on the birthday itself the check passes, and the day before it
        // does not.
        if (id == null) {
            return false;
        }
        boolean isAdult = false;
        Calendar calendar = Calendar.getInstance();
        int year = Integer.parseInt(id.substring(6, 10));
        int mounth = Integer.parseInt(id.substring(10, 12)) - 1;
        int day = Integer.parseInt(id.substring(12, 14));
        if ((calendar.get(Calendar.YEAR) - year) > 18) {
            isAdult = true;
        } else if ((calendar.get(Calendar.YEAR) - year) == 18) {
            if (calendar.get(Calendar.MONTH) > mounth) {
                isAdult = true;
            } else if (calendar.get(Calendar.MONTH) == mounth) {
                if (calendar.get(Calendar.DAY_OF_MONTH) >= day) {
                    isAdult = true;
                }
            }
        }

        return isAdult;
    }

    /**
     * Passes the name-filtered subset and the full list to the selection dialog. It then clears
     * the pending flag so a later protocol response does not reopen the list.
     */
    private void openProtocolList() {
        List<ProtocolInfo> protocolInfos = new ArrayList<>();
        for (ProtocolInfo info : protocols) {
            if (!info.getProtocolName().contains("")) {
                protocolInfos.add(info);
            }
        }
        KaihuCommonUtils.showPaperSelectDialog(mContext, protocolInfos, protocols, null);
        pendingProtocolRequest = false;
    }

    /**
     * 显示日期选择对话框
     *
     * @param listItemView 当前日期属性
     * @param hasClear     日期选择框是否有清除按钮
     */
    private void showDatePicker(final ListItemView listItemView, boolean hasClear) {
        // Taps within 500 ms of the last one are ignored, so one quick double tap cannot open two
        // pickers.
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastPickTime < 500) {
            return;
        }
        lastPickTime = currentTime;

        // Parses up to three numeric parts of the current text. If any part is not a number, the
        // picker starts on today's date instead.
        String value = listItemView.getMiddleText();
        String[] valueSplit;
        final String splitPattern;
        if (value.contains("")) {
            valueSplit = value.split("");
            splitPattern = "";
        } else {
            valueSplit = value.split("");
            splitPattern = "";
        }

        int[] dateList = new int[3];
        boolean canParse = true;
        for (int i = 0; i < Math.min(valueSplit.length, dateList.length); i++) {
            try {
                dateList[i] = Integer.parseInt(valueSplit[i]);
            } catch (NumberFormatException e) {
                canParse = false;
                e.printStackTrace();
            }
        }

        int year;
        int month;
        int dayOfMonth;
        if (canParse) {
            year = dateList[0];
            // The stored month is 1-based, while DatePickerDialog expects 0-based months.
            month = dateList[1] - 1;
            dayOfMonth = dateList[2];
        } else {
            Calendar calendar = Calendar.getInstance();
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            dayOfMonth = calendar.get(Calendar.DATE);
        }

        try {
            // No date-set listener is passed. The positive button below reads the picker directly.
            final DatePickerDialog dialog = new DatePickerDialog(mContext, 3, null, year, month, dayOfMonth);
            if (hasClear) {
                int color = getResources().getColor(R.color.kaihu_date_picker_btn_long);
                SpannableString clearText = new SpannableString(LocaleResources.getString(""));
                clearText.setSpan(new ForegroundColorSpan(color), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                // Clear writes the same fixed text that submitInfo compares against to skip the
                // end-date check.
                dialog.setButton(AlertDialog.BUTTON_NEGATIVE, clearText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listItemView.setMiddleText(LocaleResources.getString(""));

                    }
                });

                String setText = LocaleResources.getString("");
                // The empty handler leaves this button to simply dismiss the dialog.
                dialog.setButton(AlertDialog.BUTTON_NEUTRAL, setText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
            }

            String confirmText = LocaleResources.getString("");
            dialog.setButton(AlertDialog.BUTTON_POSITIVE, confirmText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface di, int which) {
                    int year = dialog.getDatePicker().getYear();
                    int month = dialog.getDatePicker().getMonth();
                    int dayOfMonth = dialog.getDatePicker().getDayOfMonth();

                    // Converts back to a 1-based month and joins the parts with the separator
                    // found on reading, so the text keeps its original format.
                    month += 1;
                    String monthString = month <= 9 ? ("" + month) : (month + "");
                    listItemView.setMiddleText(year + splitPattern + monthString + splitPattern + dayOfMonth);
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
