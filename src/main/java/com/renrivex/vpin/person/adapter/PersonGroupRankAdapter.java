/*
 * Lists rank entries in recycled rows. Each row shows the user's display name, a tag image for
 * positions 0, 1 and 2, and a count line. Row taps send the position to the IClickItemListener.
 * Unlike the other adapters in this package, getItem and getItemId return the bean and its
 * position when the position is in range.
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
import com.dranebex.inf.IClickItemListener;
import com.dranebex.model.PersonRankBean;
import com.dranebex.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class PersonGroupRankAdapter extends BaseAdapter {

	private Context mContext;
	private List<PersonRankBean> mList = new ArrayList<PersonRankBean>();
	private IClickItemListener mListener;

	public PersonGroupRankAdapter(Context context, IClickItemListener listener) {
		mContext = context;
		mListener = listener;
	}
	
	public void setData(List<PersonRankBean> list) {
		if (list != null) {
			mList.clear();
			mList.addAll(list);
		}
	}
	
	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// A position past the end gives null, and 0 from getItemId, rather than throwing.
		return mList != null && mList.size() > position ? mList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return mList != null && mList.size() > position ? position : 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The row is inflated only when there is nothing to recycle, so everything below is reset
		// on each bind.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.person_rank_list_item_view, null);
		}
		
		PersonRankBean bean = mList.get(position);
		
		TextView userText = (TextView) convertView.findViewById(R.id.rank_user);
		userText.setText(StringUtil.getTopicShowName(bean.getUserName()));
		
		ImageView tagImage = (ImageView) convertView.findViewById(R.id.rank_tag);
		// The first three positions get their own tag drawables. Every other position hides the
		// tag, so a recycled top-three row doesn't keep the image.
		if (position == 0) { // 第1
			tagImage.setVisibility(View.VISIBLE);
			tagImage.setImageResource(R.drawable.person_group_rank_first);
		} else if (position == 1) { // 第2
			tagImage.setVisibility(View.VISIBLE);
			tagImage.setImageResource(R.drawable.person_group_rank_second);
		} else if (position == 2) { // 第3
			tagImage.setVisibility(View.VISIBLE);
			tagImage.setImageResource(R.drawable.person_group_rank_third);
		} else {
			tagImage.setVisibility(View.GONE);
		}
		
		TextView numText = (TextView) convertView.findViewById(R.id.rank_num);
		// The text is the rank label, then the count, then the number suffix; with a count of 12
		// it is the label followed by 12 and the suffix.
		numText.setText(mContext.getResources().getString(R.string.person_group_rank_label) + bean.getCount() + mContext.getResources().getString(R.string.number));
		
		// The listener is set again on every bind, so the position it captures always belongs to
		// the bean now shown.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (mListener != null) {
					mListener.clickItem(position);
				}
			}
		});
		
		return convertView;
	}

}
