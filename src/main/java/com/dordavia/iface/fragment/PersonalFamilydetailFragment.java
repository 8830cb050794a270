/*
 * Shows one family member's details, passed in the fragment arguments under the key
 * "FamilyMemberModel". onCreateView only inflates the layout, and onActivityCreated fills the
 * title bar, mobile number, avatar and name. The title bar and the name field depend on whether
 * the member is the logged-in user. That user gets a back button and a fixed, disabled name. Any
 * other member gets a close button, a save button for the remark name, and an editable name.
 */
package com.dordavia.iface.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordavia.common.BaseFragment;
import com.dordavia.common.TitleBar;
import com.dordavia.iface.R;
import com.dordavia.iface.model.FamilyMemberModel;
import com.dordavia.util.AppUtils;
import com.dordavia.util.ImageLoaderUtils;

public class PersonalFamilydetailFragment extends BaseFragment {

	private TextView mobileText;

	private RelativeLayout nameLayout;

	private ImageView faceImage;

	EditText nameEditText;
	FamilyMemberModel member;
	private View rootView;
	// ///// 日志tag //////
	private final String logTag = PersonalFamilydetailFragment.class
			.getSimpleName();

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_personal_family_detail,
				container, false);

		rootView.setOnTouchListener(this);

		return rootView;
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		new StringBuilder("backstack-count:").append(manager.getBackStackEntryCount());
		// The arguments must hold a FamilyMemberModel under this key; otherwise member is null and
		// the userID comparison below throws.
		member = (FamilyMemberModel) mArguments
				.getSerializable("FamilyMemberModel");
		// The logged-in user's own entry gets no right-hand button, because only other members'
		// remark names can be saved.
		if (member.userID == AppUtils.getUserId(mActivity)) {
			TitleBar.fillTitleBarResId(mActivity, rootView,
					R.string.string_menberInfo, new DetailBackClickListener(this), 0,
					null);
		} else {
			// 可以保存备注名称
			TitleBar.fillTitleBar(mActivity, rootView,
					R.string.string_menberInfo, new DetailCloseClickListener(this),
					R.string.save, 0, new RemarkSaveClickListener(this));
		}

		// These views are looked up through the activity, not rootView, so they must be in the
		// activity's view hierarchy by now, which they are once onActivityCreated runs.
		nameEditText = (EditText) mActivity.findViewById(R.id.detailName);
		mobileText = (TextView) mActivity.findViewById(R.id.detailmobile);
		nameLayout = (RelativeLayout) mActivity.findViewById(R.id.RLDetailName);
		faceImage = (ImageView) mActivity.findViewById(R.id.detailFace);

		mobileText.setText(member.mobile);
		ImageLoaderUtils.displayImage(mActivity, faceImage,
				AppUtils.getImageUrl(member.userFace), 0,
				R.drawable.icon_app);
		if (member.userID == AppUtils.getUserId(mActivity)) {
			nameEditText.setText(R.string.name_in_my_family_list);
			nameEditText.setEnabled(false);
		} else {
			// 优先使用备注名，次之用户名，最后用手机号
			nameEditText
					.setText(AppUtils.isBlank(member.remarkName) ? AppUtils
							.isBlank(member.userName) ? member.mobile
							: member.userName.trim() : member.remarkName.trim());

		}
		faceImage.setOnClickListener(new MemberDialogClickListener(this));
	}

}
