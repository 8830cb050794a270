/*
 * Adapts two parallel lists of ProblemItem to an expandable list. Each entry in groups is a
 * question header showing its index and title, and the entry at the same position in children is
 * its one answer. Ids come from each item's index field, and answers cannot be selected.
 */
package com.dordavia.iface.fragment;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.dordavia.iface.R;

import java.util.ArrayList;

final class ProblemsListAdapter extends BaseExpandableListAdapter {
    final CommonProblemsFragment fragment;
    /**
     * Both lists are replaced by the constructor's arguments. Index i of groups has to pair with
     * index i of children.
     */
    private ArrayList groups = new ArrayList();
    private ArrayList children = new ArrayList();
    private Context context;
    private LayoutInflater inflater;

    public ProblemsListAdapter(CommonProblemsFragment commonProblemsFragment, Context context, ArrayList groups, ArrayList children) {
        this.fragment = commonProblemsFragment;
        this.context = context;
        // The context has to be an Activity, or this cast throws.
        this.inflater = ((Activity) context).getLayoutInflater();
        this.groups = groups;
        this.children = children;
    }

    @Override
    public final int getGroupCount() {
        return this.groups.size();
    }

    @Override
    public final int getChildrenCount(int groupPosition) {
        // Every group reports exactly one child, so children needs at least as many entries as
        // groups.
        return 1;
    }

    @Override
    public final Object getGroup(int groupPosition) {
        return this.groups.get(groupPosition);
    }

    @Override
    public final Object getChild(int groupPosition, int childPosition) {
        // childPosition is ignored because the single child is looked up by its group's position.
        return this.children.get(groupPosition);
    }

    @Override
    public final long getGroupId(int groupPosition) {
        // The id is the item's index value, not its list position.
        return ((ProblemItem) this.groups.get(groupPosition)).index;
    }

    @Override
    public final long getChildId(int groupPosition, int childPosition) {
        return ((ProblemItem) this.children.get(groupPosition)).index;
    }

    @Override
    public final boolean hasStableIds() {
        // The ids are reported as not stable, so the list does not rely on them.
        return false;
    }

    @Override
    public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.item_problems_group, parent, false);
        }
        ProblemItem item = (ProblemItem) this.groups.get(groupPosition);
        ((TextView) convertView.findViewById(R.id.txtIndex)).setText(String.valueOf(item.index));
        ((TextView) convertView.findViewById(R.id.txtName)).setText(item.title);
        return convertView;
    }

    @Override
    public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.item_problems_child, parent, false);
        }
        // each group has a single child, stored at the group's index
        ((TextView) convertView.findViewById(R.id.txtName)).setText(((ProblemItem) this.children.get(groupPosition)).title);
        return convertView;
    }

    @Override
    public final boolean isChildSelectable(int groupPosition, int childPosition) {
        // Answer rows show text only and do not react to selection.
        return false;
    }
}
