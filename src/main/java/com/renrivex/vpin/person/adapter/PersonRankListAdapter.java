/*
 * Shows a ranking list of PersonRankBean rows, each with a formatted user name, a medal for the
 * top three positions and a reward amount. setData copies the beans, and getView reads them by
 * position, so the order of the list passed in is the rank order shown.
 */
package com.renrivex.vpin.person.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrivex.vpin.R;
import com.dranebex.model.PersonRankBean;
import com.dranebex.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class PersonRankListAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Owned copy of the beans, empty until setData supplies a non-null list.
	 */
	private List<PersonRankBean> mList = new ArrayList<PersonRankBean>();
	
	public PersonRankListAdapter(Context context){
		mContext = context;
	}
	
	/**
	 * A null argument keeps the old rows. The caller notifies the list to redraw.
	 */
	public void setData(List<PersonRankBean> mData){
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
		return mList != null && mList.size() > position ? position : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			LayoutInflater inflater = LayoutInflater.from(mContext);
			convertView = inflater.inflate(R.layout.person_rank_list_item_view, null);
		}
		PersonRankBean bean = mList.get(position);
		TextView userTxt = (TextView) convertView.findViewById(R.id.rank_user);
		// The raw name passes through getTopicShowName before display.
		userTxt.setText(StringUtil.getTopicShowName(bean.getUserName()));
		
		// Medal icons for the top three ranks
		ImageView imageView = (ImageView) convertView.findViewById(R.id.rank_tag);
		// Medals follow list position, not any field in the bean: position 0 gets first, 1 gets
		// second and 2 gets third. Rows from 3 on hide the image, which also clears a medal left
		// on a recycled view.
		if(position == 0){
			imageView.setVisibility(View.VISIBLE);
			imageView.setImageResource(R.drawable.person_head_rank_first);
		}else if(position == 1){
			imageView.setVisibility(View.VISIBLE);
			imageView.setImageResource(R.drawable.person_head_rank_second);
		}else if(position == 2){
			imageView.setVisibility(View.VISIBLE);
			imageView.setImageResource(R.drawable.person_head_rank_third);
		}else{
			imageView.setVisibility(View.GONE);
		}
		
		TextView numTxt = (TextView) convertView.findViewById(R.id.rank_num);
		// The label, the currency string and the count are concatenated with no separator.
		numTxt.setText(mContext.getResources().getString(R.string.person_reward_money_label) + 
				mContext.getResources().getString(R.string.rmb) + bean.getCount());
		return convertView;
	}

}
