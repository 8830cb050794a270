/*
 * Builds the FAQ screen from the asset faq.txt. Each question becomes an expandable group whose
 * single child is its answer, and every group is expanded at once. The text is split first on
 * bullet characters and then on a full-width question mark followed by CRLF.
 */
package com.dordavia.iface.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.dordavia.common.BaseFragment;
import com.dordavia.common.TitleBar;
import com.dordavia.iface.R;
import com.dordavia.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class CommonProblemsFragment extends BaseFragment {
	private final String tag = "MainAboutFragment";

	private View view;
	private ExpandableListView listView;
	private ProblemsListAdapter adapter;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_common_problems, container, false);
		view.setOnTouchListener(this);
		return view;
	}
	
	@Override
    public final void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        TitleBar.fillTitleBarResId(mActivity, view, R.string.string_commonquestion, null, 0, null);
        
        // The list is looked up through the activity rather than through the inflated view.
        listView = (ExpandableListView) mActivity.findViewById(R.id.listView_problems);
		
		String faq_txt = AppUtils.readAssetText(this.mActivity, "faq.txt");
		
		
		ArrayList<ProblemItem> groupTitles = new ArrayList<ProblemItem>();
		ArrayList<ProblemItem> items = new ArrayList<ProblemItem>();
		
		
		// index is incremented before each use, so the first kept question gets 2.
		int index = 1;
		// Text before the first bullet is also a piece and is kept only if it has the form of a
		// question and answer.
		String[] questions = faq_txt.split("[•]");
		
		for (int i = 0; i < questions.length; i++) {

			 //问题与题目之间，“？\r\n”做为分隔符
			String s = questions[i];
			String[] qu = s.split("？\\r\\n");
			
			// Only pieces that split into exactly two parts are kept. For example,
			// "How？\r\nAnswer" gives the title "How？" (the mark is restored) and the description
			// "Answer". Pieces with no separator or more than one are skipped.
			if(qu.length != 2) continue;
			
			index += 1;
			String quest_title = qu[0] + '？';
			String quest_description = qu[1];
			
			ProblemItem title = new ProblemItem(this);
			title.index = index;
			title.title = quest_title;
			
			// groupTitles and items grow together, so a group and its answer share the same
			// position.
			groupTitles.add(title);
			
			ProblemItem item = new ProblemItem(this);
			item.index = index;
			item.title = quest_description;
			
			items.add(item);
		}
		

	     
		//赋值  
	    adapter = new ProblemsListAdapter(this,mActivity,groupTitles,items);  
	    //设置参数  
	    listView.setAdapter(adapter);  
	    //保持打开状态  
	    for(int i = 0;i < adapter.getGroupCount() ;i++){  
	        listView.expandGroup(i);  
	    }  
	    
}
}
