/*
 * Supplies the fixed entries of a side menu as item_leftmenu rows, each a LeftMenuModel with a
 * title, an icon and a numeric tag. The constructor builds the whole list from string and drawable
 * resources, so content and order come from here, though the public items list can still be
 * replaced. getView recycles rows through a LeftMenuHolder and sets each row's icon and title.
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
import com.dordavia.iface.model.LeftMenuModel;

import java.util.ArrayList;
import java.util.List;

public final class LeftMenuAdapter extends BaseAdapter {
	
	private Context context;
	private LayoutInflater inflater;
	public List items = new ArrayList();

	public LeftMenuAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		// List order is display order: my family, scene, password, feedback, common problems,
		// about. The tags 9, 19, 16, 17, 23 and 18 are stored on the models and are not read by
		// this adapter.
		List list = new ArrayList();
		LeftMenuModel myfamiry = new LeftMenuModel();
		myfamiry.title = this.context.getResources().getString(R.string.personal_myfamily);
		myfamiry.icon = R.drawable.icon_menu_myhome;
		myfamiry.tag = 9;
		list.add(myfamiry);
		
		LeftMenuModel scene = new LeftMenuModel();
		scene.title = this.context.getResources().getString(R.string.left_scene);
		scene.icon = R.drawable.icon_menu_scene;
		scene.tag = 19;
		list.add(scene);
		
		LeftMenuModel serverPassword = new LeftMenuModel();
		serverPassword.title = this.context.getResources().getString(R.string.left_password);
		serverPassword.icon = R.drawable.icon_menu_password;
		serverPassword.tag = 16;
		list.add(serverPassword);
		
		LeftMenuModel feedback = new LeftMenuModel();
		feedback.title = this.context.getResources().getString(R.string.left_feedback);
		feedback.icon = R.drawable.icon_menu_feedback;
		feedback.tag = 17;
		list.add(feedback);
		LeftMenuModel commonproblems = new LeftMenuModel();
		commonproblems.title = this.context.getResources().getString(R.string.left_commonproblem);
		commonproblems.icon = R.drawable.icon_menu_commonproblems;
		commonproblems.tag = 23;
		list.add(commonproblems);
		LeftMenuModel about = new LeftMenuModel();
		about.title = this.context.getResources().getString(R.string.left_about);
		about.icon = R.drawable.icon_menu_about;
		about.tag = 18;
		list.add(about);
		
		// Replaces the empty list created by the field initializer.
		this.items = list;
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
	public final View getView(int position, View convertView, ViewGroup parent) {
		LeftMenuHolder holder = null;
		if (convertView == null) {
			// Inflating with a null parent means the layout_* attributes on the row's root element
			// are not applied.
			convertView = this.inflater.inflate(R.layout.item_leftmenu, null);
			holder = new LeftMenuHolder(this);
			holder.title = ((TextView) convertView.findViewById(R.id.menu_txt));
			holder.icon = ((ImageView) convertView.findViewById(R.id.menu_icon));
			convertView.setTag(holder);
		} else {
			holder = (LeftMenuHolder) convertView.getTag();
		}
		// The drawable is fetched from its resource id on every bind, including for recycled rows.
		holder.icon.setImageDrawable(this.context.getResources().getDrawable(((LeftMenuModel) this.items.get(position)).icon));
		holder.title.setText(((LeftMenuModel) this.items.get(position)).title);
		return convertView;
	}
}
