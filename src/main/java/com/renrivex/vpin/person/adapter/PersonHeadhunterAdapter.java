/*
 * Binds CompanyIssueBean items to rows that show the post name, issue time, reward and
 * description, and reports row taps by position to the IClickItemListener given at construction.
 * setData copies the beans into the adapter's own list, and getView reads from that copy whenever
 * the list asks for a row. The title turns gray once the bean is marked read.
 */
package com.renrivex.vpin.person.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renrivex.vpin.R;
import com.dranebex.inf.IClickItemListener;
import com.dranebex.model.CompanyIssueBean;
import com.dranebex.utils.DateUtil;
import com.dranebex.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class PersonHeadhunterAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Owned copy of the caller's beans. It starts empty, so getCount is 0 before any setData call.
	 */
	private List<CompanyIssueBean> mList = new ArrayList<CompanyIssueBean>();
	private IClickItemListener mListener;
	
	public PersonHeadhunterAdapter(Context context, IClickItemListener listener){
		mContext = context;
		mListener = listener;
	}
	
	/**
	 * A null argument keeps the current rows, and a non-null one replaces them all. Nothing here
	 * notifies the list, so the caller calls notifyDataSetChanged afterwards to redraw.
	 */
	public void setData(List<CompanyIssueBean> mData){
		if(mData != null){
			mList.clear();
			mList.addAll(mData);
		}
	}
	
	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mList != null && mList.size() > position ? mList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Ids are the row positions, and a position past the end yields 0.
		return mList != null && mList.size() > position ? position : 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		CompanyIssueBean bean = mList.get(position);
		if(convertView == null){
			LayoutInflater inflater = LayoutInflater.from(mContext);
			convertView = inflater.inflate(R.layout.person_headhunter_list_item_view, null);
		}
		TextView postName = (TextView) convertView.findViewById(R.id.headhunter_post_name);
		// Both branches set only the name; the pay appears in its own field further down.
		if(StringUtil.isEmpty(bean.getPay())){
			postName.setText(bean.getName());
		}else{
			String name = bean.getName();
			postName.setText(name);
		}
		// An isRead of 0 shows the title in black, and any other value turns it gray.
		if(bean.getIsRead() == 0){
			postName.setTextColor(mContext.getResources().getColor(R.color.black));
		}else{
			postName.setTextColor(mContext.getResources().getColor(R.color.gray_text));
		}
		TextView timeTxt = (TextView) convertView.findViewById(R.id.headhunter_issue_time);
		timeTxt.setText(DateUtil.getShowTime(bean.getTime(), mContext, 2, true));
		
		TextView payTxt = (TextView) convertView.findViewById(R.id.headhunter_pay);
		// The reward label, the currency string and the pay value are joined with no separator.
		payTxt.setText(mContext.getResources().getString(R.string.person_reward_label) + 
				mContext.getResources().getString(R.string.rmb) + bean.getPay());
		
		TextView postDesc = (TextView) convertView.findViewById(R.id.headhunter_post_desc);
		postDesc.setText(bean.getDesc());
		
		// The listener is set again on every bind, so a recycled row reports its current position
		// rather than the one it was first built for.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mListener != null){
					mListener.clickItem(position);
				}
			}
		});
		return convertView;
	}

}
