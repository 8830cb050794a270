/*
 * Form that sends a family-group invitation for a phone number and a nickname. onActivityCreated
 * wires the title-bar back action and the save button. A click validates both inputs and posts
 * CreateFamilyVerify, and a successful reply is shown in a dialog built around the reply text,
 * with FamilyEditBackCallback attached.
 */
package com.dordavia.iface.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.dordavia.common.BaseFragment;
import com.dordavia.common.MyApplication;
import com.dordavia.common.RequestBuilder;
import com.dordavia.common.TitleBar;
import com.dordavia.iface.R;
import com.dordavia.util.AppUtils;
import com.dordavia.util.ErrorTip;
import com.dordavia.util.HttpRequestHelper;
import com.dordavia.util.MessageDialog;
import com.dordavia.util.SuccessListener;

import org.json.JSONObject;

public class PersonalFamilyEditFragment extends BaseFragment
        implements SuccessListener, View.OnClickListener {

    /**
     * Kept so that the title bar and both input fields are looked up inside this fragment's own
     * layout.
     */
    private View rootView;
    EditText mobileEdit;
    EditText nameEdit;
    private Button saveButton;
    private final String tag = "PersonalFamilyEditFragment";
    private com.android.volley.RequestQueue requestQueue;
    private HttpRequestHelper requestHelper;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_personal_family_edit, container, false);
        rootView.setOnTouchListener(this);
        return rootView;
    }


    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        MyApplication application = (MyApplication) mActivity.getApplication();
        requestQueue = application.getRequestQueue();

        new StringBuilder("backstack-count:").append(manager.getBackStackEntryCount());
        TitleBar.fillTitleBarResId(mActivity, rootView, R.string.string_addMenber,
                new FamilyEditBackListener(this), 0, null);
        // The save button is looked up through the activity rather than rootView, so it must
        // already be in the activity's view hierarchy when this runs.
        saveButton = (Button) mActivity.findViewById(R.id.family_edit_save);
        mobileEdit = (EditText) rootView.findViewById(R.id.family_edit_mobile);
        nameEdit = (EditText) rootView.findViewById(R.id.family_edit_name);
        saveButton.setOnClickListener(this);
    }

    /**
     * Only the save button uses this listener, so the view is not checked. Checks run in order and
     * the first failure marks its field and stops: empty number, number rejected by
     * AppUtils.isMobileNumber, empty nickname. For example, a blank number with a blank name flags
     * only the number.
     */
    @Override
    public void onClick(View v) {
        String mobile = mobileEdit.getText().toString().trim();

        if (AppUtils.isEmpty(mobile)) {
            AppUtils.showInputError(mActivity, mobileEdit, R.string.string_inputThePhoneNum);
        } else if (!AppUtils.isMobileNumber(mobile)) {
            AppUtils.showInputError(mActivity, mobileEdit, R.string.string_notSupportThephoneNum);
        } else if (AppUtils.isEmpty(nameEdit.getText().toString().trim())) {
            AppUtils.showInputError(mActivity, nameEdit, R.string.string_inputTheNickName);
        } else {
            requestHelper = new HttpRequestHelper(mActivity, requestQueue, this);
            // The request is sent only after every check has passed.
            requestHelper.setProgressOptions("正在发出邀请...", true);
            // Both values are trimmed, which is the same text that passed validation.
            JSONObject params = RequestBuilder.buildMobileNickRequest(
                    AppUtils.getUserKey(mActivity),
                    mobile,
                    nameEdit.getText().toString().trim());
            requestHelper.requestNoTag("CreateFamilyVerify", params, true);
        }
    }


    @Override
    public void onSucceeded(String tag_string_req, ErrorTip errorTip) {
        // Failed replies get no handling here.
        if (errorTip.enabled) {
            if ("CreateFamilyVerify".equals(tag_string_req)) {
                // The message is the reply's tipText placed between a start resource string and an
                // end resource string.
                MessageDialog.showPlainTip(mActivity,
                        mActivity.getResources().getString(R.string.string_inputNumIn10Nimus_start)
                                + errorTip.tipText
                                + mActivity.getResources().getString(R.string.string_inputNumIn10Nimus_end),
                        new FamilyEditBackCallback(this));
            }
        }

    }

}
