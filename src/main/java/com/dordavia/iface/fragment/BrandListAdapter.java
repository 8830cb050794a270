/*
 * Shows a device type's IR brands in a two-group expandable list: group 0 holds the "hot" brands
 * and group 1 holds every brand. The constructor loads all brands for the fragment's deviceType
 * and copies into hotBrands the ones whose whole name matches one of three fixed brand-name
 * regexes. notifyDataSetChanged gives each brand a pinyin-based sort letter and re-sorts the full
 * list. getPositionForSection and getSectionForPosition then use those sort letters to map letters
 * to rows in group 1. Hot brands are never re-sorted and keep their query order.
 */
package com.dordavia.iface.fragment;

import android.annotation.SuppressLint;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.dordavia.database.IrCodeDao;
import com.dordavia.iface.R;
import com.dordavia.iface.model._BrandsModel;
import com.dordavia.util.AppUtils;
import com.dordavia.util.BrandsComparator;
import com.dordavia.util.PinyinHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

final class BrandListAdapter extends BaseExpandableListAdapter implements SectionIndexer {
    private BrandsComparator brandComparator;
    /**
     * Filled from IrCodeDao in the constructor. After that, each notifyDataSetChanged call sorts
     * it in place and sets each item's SortLetters1.
     */
    public List<_BrandsModel> allBrands = new ArrayList();
    /**
     * Holds the same model objects as allBrands, a subset picked once in the constructor.
     */
    public List<_BrandsModel> hotBrands = new ArrayList();
    private PinyinHelper pinyinHelper;
    final AddDeviceRemoterListFragment fragment;
    /**
     * Pattern.matches requires the whole brandname to match, so each alternative in these regexes
     * has to equal a full brand name.
     */
    String tvBrandRegex = "^(康佳|创维|海尔|长虹|乐视TV|索尼|三星|TCL|LG|海信|厦华|东芝)$";
    String mainBrandRegex = "^格力|美的|海尔|志高|海信|新科|奥克斯|春兰|格兰仕|松下|三菱|大金$";
    String xiaomiGroupRegex = "^小米|乐视|华为|百度$";

    public BrandListAdapter(AddDeviceRemoterListFragment deviceRemoterListFragment) {
        this.fragment = deviceRemoterListFragment;
        String regex = this.mainBrandRegex;
        // deviceType 2 selects tvBrandRegex and 7 selects xiaomiGroupRegex. Any other type falls
        // back to mainBrandRegex.
        if (this.fragment.deviceType == 2) {
            regex = this.tvBrandRegex;
        }
        if (this.fragment.deviceType == 7) {
            regex = this.xiaomiGroupRegex;
        }
        this.allBrands = IrCodeDao.queryBrands(this.fragment.mActivity, this.fragment.deviceType);
        for (_BrandsModel model : this.allBrands) {
            if (Pattern.matches(regex, model.brandname)) {
                this.hotBrands.add(model);
            }
        }
        this.pinyinHelper = PinyinHelper.getInstance();
        this.brandComparator = new BrandsComparator();
    }

    @Override
    public final Object getChild(int groupPosition, int childPosition) {
        // Only position 1 means the full list. Every other group position reads hotBrands.
        return groupPosition == 1 ? this.allBrands.get(childPosition) : this.hotBrands.get(childPosition);
    }

    @Override
    public final long getChildId(int groupPosition, int childPosition) {
        return (long) childPosition;
    }

    @Override
    public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Recycled views keep this padding and size.
            convertView = new TextView(this.fragment.mActivity);
            convertView.setPadding(20, 18, 18, 18);
            ((TextView) convertView).setTextSize(TypedValue.COMPLEX_UNIT_SP, 19.0f);
        }
        // Each row shows the brand name followed by its ebrandname in parentheses.
        if (groupPosition == 1) {
            ((TextView) convertView).setText(((_BrandsModel) this.allBrands.get(childPosition)).brandname + "(" + ((_BrandsModel) this.allBrands.get(childPosition)).ebrandname + ")");
        } else {
            ((TextView) convertView).setText(((_BrandsModel) this.hotBrands.get(childPosition)).brandname + "(" + ((_BrandsModel) this.hotBrands.get(childPosition)).ebrandname + ")");
        }
        return convertView;
    }

    @Override
    public final int getChildrenCount(int groupPosition) {
        // Group 0 reports 0 children when no brand matched the regex.
        return groupPosition == 1 ? this.allBrands.size() : this.hotBrands.size();
    }

    @Override
    public final Object getGroup(int groupPosition) {
        return groupPosition == 1 ? this.allBrands : this.hotBrands;
    }

    @Override
    public final int getGroupCount() {
        return 2;
    }

    @Override
    public final long getGroupId(int groupPosition) {
        return (long) groupPosition;
    }

    @Override
    public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View textView;
        if (convertView == null) {
            textView = new TextView(this.fragment.mActivity);
            textView.setPadding(20, 10, 10, 10);
            ((TextView) textView).setTextColor(this.fragment.mActivity.getResources().getColor(R.color.gray));
            ((TextView) textView).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
            textView.setBackgroundResource(R.color.defaultItemSelectedBg);
        } else {
            textView = convertView;
        }
        if (groupPosition == 0) {
            // An empty hot group hides its header. The else branch restores padding,
            // visibility and 16sp because header views are recycled between groups.
            if (this.hotBrands.size() == 0) {
                textView.setPadding(-1, -1, -1, -1);
                textView.setVisibility(View.GONE);
                ((TextView) textView).setTextSize(TypedValue.COMPLEX_UNIT_SP, 1.0f);
            } else {
                textView.setPadding(20, 10, 10, 10);
                textView.setVisibility(View.VISIBLE);
                ((TextView) textView).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
            }
            ((TextView) textView).setText("热门品牌");
        } else {
            textView.setPadding(20, 10, 10, 10);
            textView.setVisibility(View.VISIBLE);
            ((TextView) textView).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
            ((TextView) textView).setText("全部品牌");
        }
        // The header handles its own click, so a tap on it is not passed on as an ordinary group
        // click.
        textView.setClickable(true);
        return textView;
    }

    @Override
    @SuppressLint({"DefaultLocale"})
    public final int getPositionForSection(int section) {
        // Scans group 1 from the top and returns the first row whose upper-cased sort letter
        // equals the section char. For example, section 'G' returns the first brand sorted under
        // G. It returns -1 as soon as it meets an empty sort letter, or when no row matches. It
        // depends on notifyDataSetChanged having set the letters and sorted the list first.
        for (int i = 0; i < getChildrenCount(1); i++) {
            String sortStr = ((_BrandsModel) this.allBrands.get(i)).SortLetters1;
            if (AppUtils.isEmpty(sortStr)) {
                return -1;
            }
            if (sortStr.toUpperCase().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public final int getSectionForPosition(int position) {
        // The position indexes allBrands, so it is a group-1 child position. The result is the
        // char code of the sort letter. The 35 returned for an empty letter is the code of '#',
        // the same bucket notifyDataSetChanged uses.
        String sortStr = ((_BrandsModel) this.allBrands.get(position)).SortLetters1;
        if (AppUtils.isEmpty(sortStr)) {
            return 35;
        }
        return sortStr.charAt(0);
    }

    @Override
    public final Object[] getSections() {
        return null;
    }

    @Override
    public final boolean hasStableIds() {
        return true;
    }

    @Override
    public final boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public final void notifyDataSetChanged() {
        // Rebuilds the sort data before the superclass tells the list to redraw. Callers have to
        // use this method after changing allBrands, or the section lookups will use stale letters.
        if (this.allBrands != null) {
            if (this.allBrands != null) {
                for (_BrandsModel model : this.allBrands) {
                    String pinyin = this.pinyinHelper.toPinyin(model.brandname);
                    String sortString = "";
                    pinyin = pinyin.trim();
                    // The sort letter is the upper-cased first character of the trimmed pinyin. An
                    // empty pinyin leaves it as "".
                    if (!(AppUtils.isEmpty(pinyin) || pinyin.length() <= 0)) {
                        sortString = pinyin.substring(0, 1).toUpperCase(Locale.getDefault());
                    }
                    // Only a single letter A to Z is kept. Digits, symbols and empty strings all
                    // fall into the "#" bucket.
                    if (sortString.matches("[A-Z]")) {
                        model.SortLetters1 = sortString;
                    } else {
                        model.SortLetters1 = "#";
                    }
                }
                // Sorting happens after every letter is set, because the comparator can read
                // SortLetters1.
                Collections.sort(this.allBrands, this.brandComparator);
            }
            super.notifyDataSetChanged();
        }
    }
}
