/*
 * Shows CompanyIssueBean postings in a list view, each row with name, display time, description, a
 * head tag and, when the constructor's flag is set, a revoked or timed-out label. setData copies
 * the beans and records in isShowNoData whether the list is empty. getView uses that flag to
 * choose between the no-data layout and the item layout. Taps inside a row's item layout report
 * its position through IClickItemListener.
 */
package com.renrivex.vpin.company.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrivex.vpin.R;
import com.dranebex.inf.IClickItemListener;
import com.dranebex.model.CompanyIssueBean;
import com.dranebex.utils.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class CompanyIssueAdapter extends BaseAdapter {

	private List<CompanyIssueBean> mList;
	private Context mContext;
	private IClickItemListener mListener;
	/**
	 * True exactly when the list holds no items after the last setData call.
	 */
	private boolean isShowNoData;
	/**
	 * Fixed by the constructor; when false the state label is hidden on every row.
	 */
	private boolean isNeedShowState;

	public CompanyIssueAdapter(Context context,IClickItemListener listener,boolean state) {
		mList = new ArrayList<CompanyIssueBean>();
		mContext = context;
		mListener = listener;
		isNeedShowState = state;
	}

	/**
	 * A null list keeps the old rows, but the empty flag is still recomputed from them.
	 */
	public void setData(List<CompanyIssueBean> list) {
		if (list != null) {
			mList.clear();
			mList.addAll(list);
		}
		
		if(mList.size() > 0){
			isShowNoData = false;
		}else{
			isShowNoData = true;
		}
	}

	@Override
	public int getCount() {
		// An empty list yields zero rows.
		if(mList == null || mList.size() <= 0){
			return 0;
		}
		return isShowNoData?mList.size()+1:mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions past the end return null rather than throwing.
		if(mList == null || mList.size() <= position){
			return null;
		}
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids equal positions, with 0 for positions past the end.
		if(mList == null || mList.size() <= position){
			return 0;
		}
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(isShowNoData){
			// Inflated fresh on each call, ignoring convertView, so no recycled item view is
			// reused for it.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.vpin_no_data_layout, null);
			TextView textView = (TextView)convertView.findViewById(R.id.list_nodata_txt);
			textView.setText(R.string.vpin_no_data);
		}else{
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.company_issue_item_view, null);
			}
		
			final CompanyIssueBean bean = mList.get(position);
			LinearLayout itemLayout = (LinearLayout)convertView.findViewById(R.id.issue_item_layout);
			TextView title = (TextView)convertView.findViewById(R.id.issue_item_title);
			title.setText(bean.getName());
			
			TextView time = (TextView)convertView.findViewById(R.id.issue_item_time);
			time.setText(DateUtil.getShowTime(bean.getTime(), mContext, 2,false));
			
			TextView content = (TextView)convertView.findViewById(R.id.issue_item_content);
			content.setText(bean.getDesc());
			
			TextView tagLayout = (TextView)convertView.findViewById(R.id.issue_item_head);
			// isHead 1 shows the tag with the error-coloured title; any other value hides it and
			// restores the label colour, which a recycled row needs.
			if(bean.getIsHead() == 1){
				tagLayout.setVisibility(View.VISIBLE);
				title.setTextColor(mContext.getResources().getColor(R.color.error_msg_color));
			}else{
				tagLayout.setVisibility(View.GONE);
				title.setTextColor(mContext.getResources().getColor(R.color.text_label_color));
			}
			
			TextView stateView = (TextView) convertView.findViewById(R.id.issue_item_state);
			if(isNeedShowState){
				// State 4 shows the revoke text and 3 the timeout text; every other state hides
				// the label.
				if(bean.getState() == 4){
					stateView.setVisibility(View.VISIBLE);
					stateView.setText(mContext.getResources().getString(R.string.company_issue_menu_revoke));
				}else if(bean.getState() == 3){
					stateView.setVisibility(View.VISIBLE);
					stateView.setText(mContext.getResources().getString(R.string.company_issue_menu_timeout));
				}else{
					stateView.setVisibility(View.GONE);
				}
			}else{
				stateView.setVisibility(View.GONE);
			}
			
			// Set on itemLayout, not the whole row, so only taps inside issue_item_layout report
			// the position.
			itemLayout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(mListener != null){
						mListener.clickItem(position);
					}
					
				}
			});
			
		}
		
		
		return convertView;
	}

}
