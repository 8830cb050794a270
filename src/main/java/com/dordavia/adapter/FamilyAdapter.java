/*
 * Binds FamilyMemberModel entries to item_familymenber rows, each showing a display name and a
 * face image. Callers fill the public items list directly. getView reuses inflated rows through a
 * FamilyHolder stored as the view tag, so findViewById runs only when a row is first created. The
 * row whose userID matches AppUtils.getUserId shows a fixed string resource instead of a name.
 */
package com.dordavia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordavia.iface.R;
import com.dordavia.iface.model.FamilyMemberModel;
import com.dordavia.util.AppUtils;
import com.dordavia.util.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.List;

public final class FamilyAdapter extends BaseAdapter {
	
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Filled by callers; getCount and getItem read it directly, so the list view must be notified
	 * after it changes, as with any BaseAdapter.
	 */
	public List items = new ArrayList();

	public FamilyAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
	}

	@Override
	public final int getCount() {
		return this.items.size();
	}

	@Override
	public final Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView,
			ViewGroup parent) {
		FamilyHolder holder = null;
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.item_familymenber,
					parent, false);
			holder = new FamilyHolder(this);
			holder.name = ((TextView) convertView.findViewById(R.id.familyName));
			holder.face = ((ImageView) convertView.findViewById(R.id.familyFace));
			convertView.setTag(holder);
		} else {
			holder = (FamilyHolder) convertView.getTag();
		}
		FamilyMemberModel familyModel = (FamilyMemberModel) this.items.get(position);
		if(familyModel.userID==AppUtils.getUserId(context))
		{
			holder.name.setText(R.string.name_in_my_family_list);
		}
		else
		{
			// Name falls back in order: trimmed remarkName if non-empty, else trimmed userName if
			// non-empty, else mobile untrimmed. For example, an empty remarkName and a userName of
			// " bob " give "bob".
			String name = AppUtils.isEmpty(familyModel.remarkName)?(
					AppUtils.isEmpty(familyModel.userName)?familyModel.mobile:familyModel.userName.trim()
					):familyModel.remarkName.trim();
			holder.name.setText(name);
		}
		// Runs for every row, including the signed-in user's. icon_app is passed alongside the URL
		// that AppUtils.getImageUrl builds from userFace.
		ImageLoaderUtils.displayImage(context, holder.face, AppUtils.getImageUrl(familyModel.userFace), 0,
				R.drawable.icon_app);
		return convertView;
	}
}
