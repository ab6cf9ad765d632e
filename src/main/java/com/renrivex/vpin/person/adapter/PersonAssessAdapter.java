/*
 * Lists course comments as rows showing sender name, send time and comment text. A new row is
 * inflated on every getView call, and each field is read from the matching bean.
 */
package com.renrivex.vpin.person.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renrivex.vpin.R;
import com.dranebex.model.PersonAssessBean;
import com.dranebex.utils.DateUtil;
import com.dranebex.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心课程评论Adapter
 */
public class PersonAssessAdapter extends BaseAdapter {

	private Context mContext;
	private List<PersonAssessBean> mList = new ArrayList<PersonAssessBean>();

	public PersonAssessAdapter(Context context) {
		mContext = context;
	}

	/**
	 * Clears and then copies the beans. The given list must not be null, and rows redraw only
	 * after notifyDataSetChanged.
	 */
	public void setData(List<PersonAssessBean> list) {
		if (mList != null) {
			mList.clear();
		}
		mList.addAll(list);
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
	public View getView(int position, View contentView, ViewGroup parent) {
		PersonAssessBean bean = mList.get(position);

		View view = LayoutInflater.from(mContext).inflate(R.layout.person_assess_list_item_view, null);
		TextView sendName = (TextView) view.findViewById(R.id.assess_send_name);
		// The stored name goes through StringUtil.getTopicShowName before it is displayed.
		sendName.setText(StringUtil.getTopicShowName(bean.getName()));

		TextView sendTime = (TextView) view.findViewById(R.id.assess_send_time);
		// The stored time string is parsed to a long by DateUtil.string2Long and then formatted
		// for display by DateUtil.getShowTime.
		sendTime.setText(DateUtil.getShowTime(DateUtil.string2Long(bean.getTime(), 6), mContext, 2, true));

		TextView sendContent = (TextView) view.findViewById(R.id.assess_send_content);
		sendContent.setText(bean.getContent());

		return view;
	}

}
