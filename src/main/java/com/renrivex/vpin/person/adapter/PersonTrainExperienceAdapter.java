/*
 * Lists PersonTrainExperience entries showing a start-to-end date range and the training content.
 * A long press on a row plays an animation and toggles a delete icon, unless
 * ConfigUtil.getCVState() returns 3 or no delete listener was given. A tap on the icon passes the
 * position to IDeleteItemListener, and a tap on the row passes it to IClickItemListener. Each
 * getView inflates a new row, so the shown or hidden state of the icon is not kept when a row is
 * rebound.
 */
package com.renrivex.vpin.person.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrivex.vpin.R;
import com.dranebex.inf.IClickItemListener;
import com.dranebex.inf.IDeleteItemListener;
import com.dranebex.model.PersonTrainExperience;
import com.dranebex.utils.ConfigUtil;
import com.dranebex.utils.DateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 封装Adapter
 */
public class PersonTrainExperienceAdapter extends BaseAdapter {
	private List<PersonTrainExperience> mList;
	private Context mContext;
	/**
	 * Gets delete-icon taps. When it is null, the long-press toggle is turned off as well.
	 */
	private IDeleteItemListener mListener;
	/**
	 * Gets taps on the row body.
	 */
	private IClickItemListener mClickItemListener;
	
	public PersonTrainExperienceAdapter (Context context,IDeleteItemListener listener, IClickItemListener clickItemListener) {
		mList = new ArrayList<PersonTrainExperience>();
		mContext = context;
		mListener = listener;
		mClickItemListener = clickItemListener;
	}
	/**
	 * 为PersonTrainExperienceAdapter注入数据源
	 * @param list
	 */
	public void setData(List<PersonTrainExperience> list) {
		// mList is always non-null, so it is always cleared. The argument must not be null, or
		// addAll throws.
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// convertView is ignored. A new row starts with the delete icon in its layout default
		// state, so a toggled icon never carries over to another entry.
		View view = LayoutInflater.from(mContext).inflate(R.layout.person_train_experience_list_item_view, null);
		PersonTrainExperience bean = mList.get(position);
		final LinearLayout mItemLayout = (LinearLayout) view.findViewById(R.id.train_experience_item_layout);
		TextView time = (TextView) view.findViewById(R.id.train_experience_time);
		// Start and end are formatted with the same DateUtil.formatDate arguments and joined by
		// the person_education_space_label string. The end is formatted even when it is empty.
		String startTime = DateUtil.formatDate(bean.getStartTime(), 5, 4);
		String endTime = DateUtil.formatDate(bean.getEndTime(), 5, 4);
		String timeStr = new StringBuilder(String.valueOf(startTime)).append(mContext.getResources().getString(R.string.person_education_space_label)).append(endTime).toString();
		time.setText(timeStr);
		
		
		TextView content = (TextView) view.findViewById(R.id.train_experience_content);
		content.setText(bean.getTrainContent());
		// Declared final so the long-click listener can read and flip its visibility.
		final ImageView deleteIcon = (ImageView)view.findViewById(R.id.train_experience_item_delete_btn);

		deleteIcon.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onDeleteItem(position);
                }
            }
        });
		mItemLayout.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // When the CV state equals 3, or no delete listener is set, the toggle does
                // nothing, but the press is still consumed by returning true.
                if (3 != ConfigUtil.getCVState() && mListener != null) {
                    // The icon's visibility is the toggle state. GONE plays long_click_item and
                    // shows the icon, and any other state plays restore_long_click and hides it.
                    if (deleteIcon.getVisibility() == View.GONE) {
                        Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.long_click_item);
                        mItemLayout.startAnimation(anim);
                        deleteIcon.setVisibility(View.VISIBLE);
                    } else {
                        Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.restore_long_click);
                        mItemLayout.startAnimation(anim);
                        deleteIcon.setVisibility(View.GONE);
                    }
                }
                return true;
            }

        });
		
		// Taps on the row body go to the click listener on their own, separate from the delete
		// listener.
		mItemLayout.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (mClickItemListener != null) {
                    mClickItemListener.clickItem(position);
                }
            }
        });
		return view;
	}

}
