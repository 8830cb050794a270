/*
 * Lets the user search the brand list for one device type and open that brand's remote detail
 * screen. onActivityCreated reads the "Type" argument, builds a BrandAdapter for it, and attaches
 * text watchers and click listeners that hold this fragment. filterBrands narrows
 * adapter.originalBrands into adapter.brands and shows or hides the list. onItemClick reads the
 * chosen brand from adapter.brands by row position, then pushes a detail fragment picked by device
 * type onto the back stack.
 */
package com.dordavia.iface.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dordavia.adapter.BrandAdapter;
import com.dordavia.common.BaseFragment;
import com.dordavia.iface.R;
import com.dordavia.iface.model._BrandsModel;
import com.dordavia.util.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AddDeviceRemoterSearchFragment extends BaseFragment implements OnItemClickListener
{
	private final String tag = "AddDeviceRemoterListFragment";
	 
	private View view;
	
	BrandAdapter adapter;
    private ListView listView;
    EditText searchEdit;
    /**
     * Created with the fragment but attached only at the end of onActivityCreated, after the brand
     * search watcher, and only when a device type is set.
     */
    TextWatcher textWatcher = new InputFormatWatcher(this);
    private int deviceType;
    private ImageView backButton;
    private TextView searchIcon;
	
	/**
	 * Static and given the fragment explicitly, so listener classes can run it. An empty keyword
	 * only hides the list and leaves the adapter's contents as they were. A non-empty keyword
	 * rebuilds the shown list from originalBrands, so each search starts from the full list.
	 * showEmptyTip decides whether a search with no matches shows a toast.
	 */
	static void filterBrands(AddDeviceRemoterSearchFragment fragment, String keyword, boolean showEmptyTip)
	{
		if (AppUtils.isEmpty(keyword))
		{
			fragment.setListVisible(false);
		}
		else
		{
			List<_BrandsModel> result = new ArrayList<_BrandsModel>();
			for (_BrandsModel model : (List<_BrandsModel>) fragment.adapter.originalBrands)
			{
				// a brand matches by name, or by one or two typed sort letters
				if (model.brandname.contains(keyword))
				{
					result.add(model);
					continue;
				}
				// A single character also matches when the first sort letters contain its upper
				// case, so "g" matches a brand whose SortLetters1 contains "G".
				if (keyword.length() == 1 && model.SortLetters1.contains(keyword.toUpperCase()))
				{
					result.add(model);
					continue;
				}
				// Two characters match letter by letter: "gl" needs "G" in SortLetters1 and "L" in
				// a non-empty SortLetters2.
				if (keyword.length() == 2
						&& model.SortLetters1.contains(keyword.toUpperCase(Locale.getDefault()).subSequence(0, 1).toString())
						&& !AppUtils.isEmpty(model.SortLetters2)
						&& model.SortLetters2.contains(keyword.toUpperCase().subSequence(1, 2).toString()))
				{
					result.add(model);
				}
			}
			if (showEmptyTip && result.size() == 0)
			{
				AppUtils.showToast(fragment.mActivity,
						fragment.mActivity.getString(R.string.string_no_serch_result));
			}
			// Both the field and setBrands get the result because onItemClick indexes
			// adapter.brands, which must match the rows on screen.
			fragment.adapter.brands = result;
			fragment.adapter.setBrands(result);
			fragment.setListVisible(true);
		}
	}
	
	private void setListVisible(boolean visible)
    {
    	if (visible)
    	{
    		listView.setVisibility(View.VISIBLE);
    	}
    	else
    	{
    		listView.setVisibility(View.INVISIBLE);
    	}
    }
	
	
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
	         view = inflater.inflate(R.layout.fragment_edit_device_remoter_search,
	                 container, false);
	         
	         view.setOnTouchListener(this);
	         return view;
    
	}
	
	 @Override
	    public final void onActivityCreated(final Bundle savedInstanceState)
	    {
	        super.onActivityCreated(savedInstanceState);


	       // Without any arguments deviceType keeps its default 0, so setup still runs. Only a
	       // bundle lacking "Type" gives -1 and skips setup, which leaves the views and adapter
	       // unset.
	       if(mArguments != null)
	       {
	       	deviceType = mArguments.getInt("Type", -1);
	       }
	       
	       if(deviceType != -1)
	       {
	       	
	    	   listView = (ListView)view.findViewById(R.id.SearchRemoterList);
	    	   searchEdit = (EditText)view.findViewById(R.id.etSearch);
	    	   backButton = (ImageView)view .findViewById(R.id.iv_back);
	    	   searchIcon = (TextView)view.findViewById(R.id.ImIconSearch);
	       	
		       	adapter = new BrandAdapter(mActivity,deviceType);
		       	listView.setAdapter(adapter);
		   		adapter.notifyDataSetChanged();
		       
		    	       
			//添加搜索事件
		    listView.setOnItemClickListener(this);  
		       
			
			searchEdit.addTextChangedListener(new BrandSearchTextWatcher(this));
			searchIcon.setOnClickListener(new BrandSearchClickListener(this));
			backButton.setOnClickListener(new BrandSearchBackListener(this));
			
			searchEdit.setFocusable(true);
		    searchEdit.requestFocus();
			
		    // The input method is hidden before showing the keyboard for the search field.
		    AppUtils.hideInputMethod(mActivity);
		    AppUtils.showKeyboard(searchEdit);
		       
	       	// The list stays hidden until filterBrands receives a non-empty keyword.
	       	setListVisible(false);
	        
	       	searchEdit.addTextChangedListener(textWatcher);
	        
	       }
	 }
	
	 private Fragment targetFragment;
	 
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		 AppUtils.hideSoftInput(mActivity, searchEdit);
		 
		_BrandsModel  _model = (_BrandsModel) adapter.brands.get(position);
		
		// Each device type selects a detail fragment and the code passed on as its "type"
		// argument: 1→102, 2→101, 3→103, 4→105, 5→104, 6→106, 7→150.
		int messageWhat = 102;
		if(this.deviceType == 1)
		{
			targetFragment = new DeviceDetailACRemoterFragment();
			messageWhat = 102;
		}
		else if(this.deviceType == 2)
		{
			targetFragment = new DeviceDetailTVRemoterFragment();
			messageWhat = 101;
		}
		else if(this.deviceType == 3)
		{
			targetFragment = new DeviceDetailSTBRemoterFragment();
			messageWhat = 103;
		}
		else if(this.deviceType == 4)
		{
			targetFragment = new DeviceDetailDVDRemoterFragment();
			messageWhat = 105;
		}
		else if(this.deviceType == 5)
		{
			messageWhat = 104;
			targetFragment = new DeviceDetailFANRemoterFragment();
		}
		else if(this.deviceType == 6)
		{
			targetFragment = new DeviceDetailACLRemoterFragment();
			messageWhat = 106;
		}
		else if(this.deviceType == 7)
		{
			targetFragment = new DeviceDetailIPTVRemoterFragment();
			messageWhat = 150;
		}
		
		 Bundle arguments = new Bundle();
		 arguments.putSerializable("BrandsModel", _model);
		 arguments.putInt("type", messageWhat);
		 
		 
		 targetFragment.setArguments(arguments);
		 
			
		// manager is the fragment manager held by BaseFragment.
		FragmentManager transaction = manager;

		 FragmentTransaction ft = transaction.beginTransaction();
		 
		 ft.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left,
					R.anim.in_from_left, R.anim.out_to_right);
			
			// The detail screen is added over this one and recorded on the back stack, so Back
			// returns to the search with its results still shown.
			ft.addToBackStack(null);
			ft.add(R.id.main_content, targetFragment);
			
			ft.commit();
		
	}

}
