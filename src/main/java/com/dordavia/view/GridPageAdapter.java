/*
 * Pager adapter over the GridViewPager's pages list, with one page view per position. Each page
 * view doubles as its own key object: instantiateItem adds the view with MATCH_PARENT size and
 * returns it, and destroyItem removes it. A page view must not already have a parent when
 * instantiateItem runs, since addView throws for such a view.
 */
package com.dordavia.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

final class GridPageAdapter extends android.support.v4.view.PagerAdapter
{
	final GridViewPager pager;

	GridPageAdapter(GridViewPager gridviewpager)
	{
		super();
		pager = gridviewpager;
	}

	public final int getCount()
	{
		return pager.pages.size();
	}

	
    public final Object instantiateItem(ViewGroup container, int position)
    {
    	container.addView((View)pager.pages.get(position), new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, 
    			android.view.ViewGroup.LayoutParams.MATCH_PARENT));
    	return pager.pages.get(position);
    }

	
    public final void destroyItem(ViewGroup container, int position, Object view)
    {
    	container.removeView((View)view);
    }

    public final boolean isViewFromObject(View view, Object object)   {
        // Identity check, which holds because instantiateItem returns the page view itself.
        return view == object;  
    }


	
}
