/*
 * Lists PersonWorkExperience entries, each row showing a date range, the company, the post and the
 * content. setData refills the adapter's own list, and getView reuses recycled rows and rebinds
 * every text. A tap on a row passes its position to the IClickItemListener.
 */
package com.renrivex.vpin.person.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renrivex.vpin.R;
import com.dranebex.inf.IClickItemListener;
import com.dranebex.model.PersonWorkExperience;
import com.dranebex.utils.DateUtil;
import com.dranebex.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 封装Adapter
 */
public class PersonWorkExperienceAdapter extends BaseAdapter {
	private List<PersonWorkExperience> mList;
	private Context mContext;
	private IClickItemListener mClickItemListener;
	
	public PersonWorkExperienceAdapter (Context context,IClickItemListener mClickItemListener) {
		mList = new ArrayList<PersonWorkExperience>();
		mContext = context;
		this.mClickItemListener = mClickItemListener;
	}
	/**
	 * 为PersonWorkExperienceAdapter注入数据源
	 * @param list
	 */
	public void setData(List<PersonWorkExperience> list) {
		// mList is never null, so it is always cleared. A null argument would make addAll throw.
		if (mList != null) {
			mList.clear();
		}
		mList.addAll(list);
	}
	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mList != null && mList.size() > position ?  mList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return mList != null && mList.size() > position ?  position : 0;
	}

	/**
	 * Suppresses the lint warnings for not using a view holder and for inflating with a null
	 * parent.
	 */
	@Override
	@SuppressLint({ "ViewHolder", "InflateParams" })
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(convertView == null) {
			// Inflating with a null root means the layout_* attributes on the item's root element
			// are not applied from the parent.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.person_work_experience_list_item_view, null);
		}
		PersonWorkExperience bean = mList.get(position);
		TextView time = (TextView) convertView.findViewById(R.id.work_experience_time);
		// When the end date is empty, the start date is followed by person_education_null_default.
		// Otherwise it is start, then person_education_space_label, then the formatted end date.
		// Both dates use formatDate with 5 and 4.
		String timeStr = DateUtil.formatDate(bean.getStartTime(), 5, 4);
		if (StringUtil.isEmpty(bean.getEndTime())) {
		    timeStr = new StringBuilder(String.valueOf(timeStr)).append(mContext.getResources().getString(R.string.person_education_null_default)).toString();
		}else {
		    timeStr = new StringBuilder(String.valueOf(timeStr)).append(mContext.getResources().getString(R.string.person_education_space_label)).append(DateUtil.formatDate(bean.getEndTime(), 5, 4)).toString();
		}
		time.setText(timeStr);
		
		TextView company = (TextView) convertView.findViewById(R.id.work_experience_company);
		company.setText(bean.getCompany());
		
		TextView post = (TextView) convertView.findViewById(R.id.work_experience_post);
		post.setText(bean.getPost());
		
		TextView content = (TextView) convertView.findViewById(R.id.work_experience_content);
		content.setText(bean.getContent());
		// The listener is set again on each bind so a recycled row reports its current position.
		convertView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (mClickItemListener != null) {
                    mClickItemListener.clickItem(position);
                }
            }
        });
		return convertView;
	}

}
