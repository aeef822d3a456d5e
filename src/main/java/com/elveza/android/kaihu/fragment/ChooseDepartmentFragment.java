/*
 * Lets the user pick a province and a branch, shows that branch's name, address and phone, and
 * offers a map page and dialing. queryDepartments delivers its response later through complete.
 * complete caches the received list, or falls back to the cached list when the response carries no
 * data. A query issued by initView or onHiddenChanged sets pendingInitialLoad, which makes
 * complete display the first branch of the first province. A query issued by a click leaves that
 * flag clear, so complete opens the picker chosen by showingBranches. The displayed branch is held
 * in currentBranch.
 */
package com.elveza.android.kaihu.fragment;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.common.fragment.KaihuBaseFragment;
import com.elveza.android.h5.api.H5Activity2;
import com.elveza.android.kaihu.ui.BankPickerDialog;
import com.elveza.android.kaihu.ui.ListItemView;
import com.elveza.android.kaihu.util.KaihuCommonUtils;
import com.elveza.android.kaihu.util.KaihuSpCache;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.kaihu.R;
import com.elveza.server.kaihu.bean.Department;
import com.elveza.server.kaihu.bean.DepartmentInfoModel;
import com.elveza.server.kaihu.response.KaihuResponse;

import java.util.List;
import java.util.Map;

public class ChooseDepartmentFragment extends KaihuBaseFragment implements
        View.OnClickListener {

	/**
	 * Null until complete first assigns it; each entry is a province with its list of branches.
	 */
	private List<Department> departments;

	/** 选择的省份索引 */
	private int selectedProvinceIndex = 0;
	/** 数据加载完成后是否显示省份选择窗口 */
	private boolean showingBranches = false;
	/** 是否需要在complete时加载初始数据并更新界面 */
	private boolean pendingInitialLoad;

	private TextView departmentButton;
	private TextView addressButton;
	/** 营业部名称text */
	private TextView departmentNameText;
	/** 营业部地址 */
	private ListItemView addressItemView;
	/** 营业部电话 */
	private ListItemView telItemView;
	/**
	 * Starts as an empty model so the map click works before any data arrives; after that it is
	 * whichever branch showBranchInfo displayed last.
	 */
	private DepartmentInfoModel currentBranch;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_kaihu_choose_department;
	}

	@Override
	protected void initView() {
		setTitleBarText(LocaleResources.getString(""));
		setLeftAsBack(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});

		departmentButton = mParentView
				.findViewById(R.id.text_board_department);
		addressButton = mParentView
				.findViewById(R.id.text_board_address);
		departmentNameText = mParentView
				.findViewById(R.id.text_board_department_name);
		addressItemView = mParentView
				.findViewById(R.id.view_board_department_address);
		telItemView = mParentView
				.findViewById(R.id.view_board_department_tel);

		departmentButton.setOnClickListener(this);
		addressButton.setOnClickListener(this);
		addressItemView.setOnClickListener(this);
		telItemView.setOnClickListener(this);

		currentBranch = new DepartmentInfoModel();

		// 加载数据
		mKaihuApi.queryDepartments(
				mBaseUrl,
				KaihuSpCache.getDepartmentVersion(mContext));
		// Marks the next complete call as the initial display rather than a picker request.
		pendingInitialLoad = true;
	}

	@Override
	public boolean onBackPressed() {
		backToFragment(ResultFragment.class);
		return true;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		if (!isHidden()) {
			// 重新进入页面时刷新数据
			mKaihuApi.queryDepartments(
					mBaseUrl,
					KaihuSpCache.getDepartmentVersion(mContext));
			pendingInitialLoad = true;
		}
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	protected void complete(KaihuResponse response) {
		if (10012 == response.type) {
			// A response without data uses the list cached by the last save, which may be null.
			if (response.data != null) {
				this.departments = (List<Department>) response.data;
				KaihuSpCache.saveDepartments(mContext, departments);
				Map<String, String> versionMap = (Map<String, String>) response.extra;
				KaihuSpCache.saveDepartmentVersion(mContext,
						versionMap.get(""));
			} else {
				this.departments = KaihuSpCache.loadDepartments(mContext);
			}

			// The flag is cleared only when the list is non-empty. An empty result keeps it set,
			// so the next complete tries the initial display again instead of opening a picker.
			if (pendingInitialLoad) { // 最初加载数据，显示营业部信息
				if (departments != null && departments.size() > 0) {
					Department department = departments.get(0);
					DepartmentInfoModel branch = department
							.getDepartmentInfos().get(0);
					addressButton.setText(department.getProvince());
					showBranchInfo(branch);

					pendingInitialLoad = false;
				}
			} else {
				// showingBranches is true only after an address click, which means the province
				// picker opens; otherwise the branch picker opens.
				if (showingBranches) {
					showProvincePicker(departments);
				} else {
					showBranchPicker(departments);
				}
			}

		}
	}

	@Override
	protected void error(KaihuResponse response) {
		if (10012 == response.type) {
			checkNetError(response);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == addressButton) { //地址链接点击
			// 有需要时才刷新数据
			if (departments == null || departments.isEmpty()) {
				mKaihuApi.queryDepartments(
						mBaseUrl,
						KaihuSpCache.getDepartmentVersion(mContext));
				showingBranches = true;
			} else {
				showProvincePicker(departments);
			}
		} else if (v == departmentButton) { //营业部名称点击
			// 有需要时才刷新数据
			if (departments == null || departments.isEmpty()) {
				mKaihuApi.queryDepartments(
						mBaseUrl,
						KaihuSpCache.getDepartmentVersion(mContext));
				showingBranches = false;
			} else {
				showBranchPicker(departments);
			}
		} else if (v == addressItemView) {
			// The map page URL is built from the fields of whichever branch is currently
			// displayed.
			String url = mBaseUrl + "native/BranchMap?"
					+ "City=" + currentBranch.getCity()
					+ "&BranchName=" + currentBranch.getBranchName()
					+ "&BranchAddress=" + currentBranch.getBranchAddress()
					+ "&BranchTel=" + currentBranch.getBranchTel()
					+ "&Longitude=" + currentBranch.getLongitude()
					+ "&Latitude=" + currentBranch.getLatitude()
					+  "&BranchNo=" + currentBranch.getBranchNo();
			Intent genshowCusBrowser = ModuleRouter.getService(H5Activity2.class).createIntent();
			genshowCusBrowser.putExtra("url", url);
			genshowCusBrowser.putExtra("isdisplayfuncid", false);
			getActivity().startActivity(genshowCusBrowser);
		} else if (v == telItemView) {
			KaihuCommonUtils.dialPhone(mContext,
					telItemView.getMiddleText());
		}
	}

	/**
	 * 显示省份选择窗口
	 */
	private void showProvincePicker(final List<Department> departments) {
		// This guard keeps provinces[0] below from failing; the picker preselects the first
		// province.
		if (departments.isEmpty()) {
			KaihuCommonUtils.showTipDialog(mContext,
					LocaleResources.getString(""));
			return;
		}

		int nProvinces = departments.size();
		final String[] provinces = new String[nProvinces];
		for (int i = 0; i < nProvinces; i++) {
			provinces[i] = departments.get(i).getProvince();
		}
		BankPickerDialog.show(mContext,
				LocaleResources.getString(""),
				provinces, provinces[0], new BankPickerDialog.BankSelectListener() {
					@Override
					public void onBankSelected(String bankName) {
						addressButton.setText(bankName);
						// Picking a province resets the display to that province's first branch.
						// selectedProvinceIndex is kept for later branch picks.
						selectedProvinceIndex = indexOf(provinces, bankName);
						Log.d(mLogTag, "" + selectedProvinceIndex);
						showBranchInfo(departments.get(selectedProvinceIndex)
								.getDepartmentInfos().get(0));
					}
				});
	}

	/**
	 * 显示营业部选择窗口
	 */
	private void showBranchPicker(final List<Department> departments) {
		if (departments.isEmpty()) {
			KaihuCommonUtils.showTipDialog(mContext,
					LocaleResources.getString(""));
			return;
		}

		// Branches come from the province picked last, or from the first province if none has been
		// picked yet.
		List<DepartmentInfoModel> branchInfos = departments
				.get(selectedProvinceIndex).getDepartmentInfos();
		int nBranches = branchInfos.size();

		final String[] branchNames = new String[nBranches];
		for (int i = 0; i < nBranches; i++) {
			branchNames[i] = branchInfos.get(i).getBranchName();
		}
		BankPickerDialog.show(mContext,
				LocaleResources.getString(""), branchNames,
				branchNames[0], new BankPickerDialog.BankSelectListener() {
					@Override
					public void onBankSelected(String bankName) {
						int branchIndex = indexOf(branchNames, bankName);
						showBranchInfo(departments.get(selectedProvinceIndex)
								.getDepartmentInfos().get(branchIndex));
					}
				});
	}

	/** 显示营业部信息 */
	private void showBranchInfo(DepartmentInfoModel branchInfo) {
		departmentButton.setText(branchInfo.getBranchName());
		departmentNameText.setText(branchInfo.getBranchName());
		addressItemView.setMiddleText(branchInfo.getBranchAddress());
		telItemView.setMiddleText(branchInfo.getBranchTel());
		this.currentBranch = branchInfo;
	}

	/** 返回字符串在数组中的索引 */
	private int indexOf(Object[] array, Object bankName) {
		for (int i = 0; i < array.length; i++) {
			if (array[i] == bankName) {
				return i;
			}
		}
		// Returns -1 when the name is not in the array.
		return -1;
	}
}
