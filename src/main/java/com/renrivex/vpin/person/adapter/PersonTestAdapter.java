/*
 * Lists TestBean items with a name and a description, one row each. When the type given at
 * construction is 0, a row also shows a free tag or a price, plus a recommend tag. setData
 * replaces the contents only for a non-null list, and getView reuses recycled rows and reports
 * taps by position to the IClickItemListener.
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
import com.dranebex.model.TestBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 封装Adapter
 */
public class PersonTestAdapter extends BaseAdapter {
	private List<TestBean> mList;
	private Context mContext;
	private IClickItemListener mListener;
	/**
	 * 0 turns on the free tag, price and recommend tag. Any other value leaves only the name and
	 * description visible.
	 */
	private int mType;
	
	public PersonTestAdapter (Context context,IClickItemListener mlistener,int type) {
		mList = new ArrayList<TestBean>();
		mContext = context;
		mListener = mlistener;
		mType = type;
	}
	/**
	 * 为PersonTestAdapter注入数据源
	 * @param list
	 */
	public void setData(List<TestBean> list) {
		// A null list is ignored, and the current rows stay as they are.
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
		return mList != null && mList.size() > position ?  mList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return mList != null && mList.size() > position ?  position : 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
	    // There is no bounds check, so the position must be below getCount().
	    TestBean bean = mList.get(position);
		if(convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.person_course_list_item_view, null);
		}
		TextView name = (TextView) convertView.findViewById(R.id.course_name);
		TextView pay = (TextView) convertView.findViewById(R.id.course_pay);
		TextView freeTag = (TextView) convertView.findViewById(R.id.course_free_tag);
		TextView recommendTag = (TextView) convertView.findViewById(R.id.course_recommend_tag);
		TextView courseCode = (TextView) convertView.findViewById(R.id.course_code);
		TextView courseDesc = (TextView) convertView.findViewById(R.id.course_desc);
		
		// The optional views are hidden first because convertView may come from a row that showed
		// them. Without this, a tag or price from an earlier item would stay visible. The course
		// code is never shown again after this.
		pay.setVisibility(View.GONE);
		freeTag.setVisibility(View.GONE);
		recommendTag.setVisibility(View.GONE);
		courseCode.setVisibility(View.GONE);
		
		name.setText(bean.getAssessName());
		if (mType == 0) {
		    // isFree 1 shows the free tag. Otherwise the price shows with a ￥ prefix in front of
		    // the String.valueOf form of getPrice().
		    if (bean.getIsFree() == 1) {
                freeTag.setVisibility(View.VISIBLE);
            }else {
                pay.setText("￥"+String.valueOf(bean.getPrice()));
                pay.setVisibility(View.VISIBLE);
            }
		    // The recommend tag is shown only when isCommend is 1, and only in type 0.
		    if (bean.getIsCommend() == 1) {
                recommendTag.setVisibility(View.VISIBLE);
            }
		}
		
		courseDesc.setText(bean.getAssessContent());
		// The listener is set again on each bind so a recycled row reports its current position.
		convertView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.clickItem(position);
                }
            }
        });
		return convertView;
	}

}
