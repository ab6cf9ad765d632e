/*
 * Lists PersonHeadBean records, one row each, showing name, post, formatted time, company and a
 * status label. setData refills the adapter's own list, the BaseAdapter methods read from it, and
 * getView rebinds every field on a new or recycled row view. The status label comes from the
 * numeric head state, and from the pay state when the head state is 3. A tap on a row passes its
 * position to the IClickItemListener given at construction.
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
import com.dranebex.model.PersonHeadBean;
import com.dranebex.utils.DateUtil;
import com.dranebex.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 封装Adapter
 */
public class PersonRecomAdapter extends BaseAdapter {
	/**
	 * Created empty in the constructor and never reassigned, so it is non-null for the adapter's
	 * whole life.
	 */
	private List<PersonHeadBean> mList;
	private Context mContext;
    private IClickItemListener mListener;
	
	public PersonRecomAdapter (Context context,IClickItemListener listener) {
		mList = new ArrayList<PersonHeadBean>();
		mContext = context;
		mListener =listener;
	}
	/**
	 * 为PersonRecomAdapter注入数据源
	 * @param list
	 */
	public void setData(List<PersonHeadBean> list) {
		// This check always passes because mList is never null. The caller's list must not be
		// null, or addAll throws. The bean references are copied into the adapter's own list, and
		// observers are not notified here.
		if (mList != null) {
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
		// A position past the end returns null instead of throwing.
		return mList != null && mList.size() > position ?  mList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The item id is the position itself, and 0 for an out-of-range position.
		return mList != null && mList.size() > position ?  position : 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as is, so every field below must be set on each call to clear
		// out the values of the row it last showed.
		if(convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.person_recom_list_item_view, null);
		}
		// There is no bounds check here, so the position must be below getCount().
		PersonHeadBean bean = mList.get(position);
		TextView nameUser = (TextView) convertView.findViewById(R.id.recom_name_user);
		nameUser.setText(bean.getHeadName());
		TextView namePost = (TextView) convertView.findViewById(R.id.recom_name_post);
		namePost.setText(bean.getHeadPost());
		
		TextView time = (TextView) convertView.findViewById(R.id.recom_time);
		time.setText(DateUtil.getShowTime(bean.getHeadTime(), mContext, 2, true));
		
		TextView company = (TextView) convertView.findViewById(R.id.recom_company_name);
		company.setText(bean.getHeadCompany());
		
		TextView state = (TextView) convertView.findViewById(R.id.recom_state);
		// Head state 3 picks paid or unpaid from the pay state, and 1, 2 and 4 each map to their
		// own string. Any other value falls to the default. For example, head state "3" with pay
		// state "4" shows person_recommend_payed, and with pay state "1" it shows
		// person_recommend_unpay.
		int headState = StringUtil.stringToInteger(bean.getHeadState());
		if (headState == 3) {
		    if (StringUtil.stringToInteger(bean.getPayState()) == 4) {
                state.setText(mContext.getResources().getString(R.string.person_recommend_payed));
            }else {
                state.setText(mContext.getResources().getString(R.string.person_recommend_unpay));
            }
		}else if (headState == 1) {
			state.setText(mContext.getResources().getString(R.string.person_recommend_req));
		}else if (headState == 2) {
			state.setText(mContext.getResources().getString(R.string.person_recommend_inter));
		}else if (headState == 4) {
			state.setText(mContext.getResources().getString(R.string.person_recommend_fail));
		}else {
			state.setText(mContext.getResources().getString(R.string.person_recommend_none));
		}
		// The listener is set again on every bind so that a recycled row reports its current
		// position, not the one it was first made for.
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
