/*
 * Binds course beans to reusable rows showing the course name, code and description. When the type
 * given to the constructor is 0, a row also shows a free tag or a price, plus a recommend tag.
 * Rows are recycled through convertView, so every optional view is reset before binding. A tap on
 * a row sends its position to the click listener.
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
import com.dranebex.model.CourseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 个人中心—我的课程—未开课课程
 * 
 */
public class PersonCourseAdapter extends BaseAdapter {

	private Context mContext;
	private IClickItemListener mListener;
	private List<CourseBean> mList = new ArrayList<CourseBean>();
	/**
	 * Display mode: only 0 turns on the price, free and recommend views, and any other value
	 * leaves them hidden.
	 */
	private int mType;

	public PersonCourseAdapter(Context context, IClickItemListener listener, int type) {
		mContext = context;
		mListener = listener;
		mType = type;
	}

	/**
	 * A null list is ignored and the current data is kept.
	 */
	public void setData(List<CourseBean> list) {
		if (list != null) {
			mList.clear();
			mList.addAll(list);
		}

	}

	@Override
	public int getCount() {
		return (mList != null) ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return (mList != null && mList.size() > position) ? mList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return (mList != null && mList.size() > position) ? position : 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		CourseBean bean = mList.get(position);
		View v = convertView;
		if (v == null) {
			v = LayoutInflater.from(mContext).inflate(R.layout.person_course_list_item_view, null);
		}
		TextView name = (TextView) v.findViewById(R.id.course_name);

		TextView pay = (TextView) v.findViewById(R.id.course_pay);

		TextView freeTag = (TextView) v.findViewById(R.id.course_free_tag);

		TextView recommendTag = (TextView) v.findViewById(R.id.course_recommend_tag);

		TextView courseCode = (TextView) v.findViewById(R.id.course_code);

		TextView courseDesc = (TextView) v.findViewById(R.id.course_desc);

		// A recycled row may still show the tags of the course bound before, so all three start
		// hidden here.
		pay.setVisibility(View.GONE);
		freeTag.setVisibility(View.GONE);
		recommendTag.setVisibility(View.GONE);

		// 基本信息
		name.setText(bean.getCourseName());
		if (mType == 0) {
			// Example: isFree 0 with price 99 shows "￥99", while isFree 1 shows only the free tag.
			if (bean.getIsFree() == 1) {
				freeTag.setVisibility(View.VISIBLE);

			} else {
				pay.setText("￥" + String.valueOf(bean.getPrice()));
				pay.setVisibility(View.VISIBLE);
			}

			if (bean.getIsCommend() == 1) {
				recommendTag.setVisibility(View.VISIBLE);
			}

		}

		courseCode.setText(bean.getCourseCode());

		courseDesc.setText(bean.getCourseContent());

		// The listener is replaced on every bind, so a recycled row reports the position it now
		// holds.
		v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.clickItem(position);
				}
			}
		});

		return v;
	}

}
