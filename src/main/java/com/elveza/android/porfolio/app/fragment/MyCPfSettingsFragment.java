/*
 * Shows the settings screen for a portfolio given by a name and code in the fragment arguments,
 * and lets the user open a rename screen or a help web page. onViewCreated binds nameText first,
 * and onActivityCreated then reads the arguments and fills it in. If either value is empty, the
 * host activity is finished with a toast. A successful rename result updates the label and is
 * copied into the host activity's result, so the caller can see the new name.
 */
package com.elveza.android.porfolio.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.app.base.PfModelFragment;
import com.elveza.android.porfolio.helper.PfNavigator;
import com.elveza.android.util.StringUtils;
import com.elveza.core.intl.text.LocaleResources;

public class MyCPfSettingsFragment extends PfModelFragment {
    private String pfName;
    private String pfCode;
    private TextView nameText;

    /**
     * This one Intent is reused for every setResult call from this fragment.
     */
    private final Intent resultIntent = new Intent();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cpf_fragment_my_settings, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LinearLayout nameLayout = (LinearLayout) view.findViewById(R.id.ll_name);
        nameText = (TextView) view.findViewById(R.id.tv_name);
        //修改组合名称
        nameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the fields filled in onActivityCreated from the arguments.
                PfNavigator.openRenamePf(MyCPfSettingsFragment.this, pfName, pfCode);
            }
        });
        TextView whatPfText = (TextView) view.findViewById(R.id.tv_what_pf);
        whatPfText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EMLogEvent.w(view, "zxzh.shezhi.shipan.link");
                PfNavigator.openH5Page(getContext(), "http://mobapppages.example/helper/qlist_07.html");
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (getArguments() != null) {
            pfName = getArguments().getString("pf_name");
            pfCode = getArguments().getString("");
        }
        // Without both values the screen has nothing to show, so it shows a toast and closes the
        // host. The return stops nameText from being set.
        if (StringUtils.isEmpty(pfName) || StringUtils.isEmpty(pfCode)) {
            Toast.makeText(getContext(), LocaleResources.getString("", ""),
                    Toast.LENGTH_SHORT).show();
            getActivity().finish();
            return;
        }
        nameText.setText(pfName);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a rename result (request code 3003) with RESULT_OK and non-null data is handled.
        // Every other combination is ignored.
        if (requestCode == 3003
                && resultCode == Activity.RESULT_OK
                && data != null) {
            // This local hides the field of the same name, so the field pfName keeps the value
            // read from the arguments.
            String pfName = data.getStringExtra("pf_name");
            nameText.setText(pfName);
            resultIntent.putExtra("pf_name", pfName);
            // The result is set as soon as the rename returns, so it is already in place when the
            // host activity later finishes.
            getActivity().setResult(Activity.RESULT_OK, resultIntent);
        }
    }
}
