/*
 * Binds PersonGroupAssessBean entries to list rows and reuses convertView when the list passes
 * one. Each row shows the author's avatar, display name, formatted time and content. When getIsVip
 * is 1 the name is colored and a VIP icon is shown. A tag image reflects getIsEfficative, and only
 * the unmarked tag reports its row position to the IClickItemListener. Because rows are recycled,
 * each widget touched here is set in both branches of its condition.
 */
package com.renrivex.vpin.person.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrivex.vpin.R;
import com.renrivex.vpin.base.picture.AsyncLoadImage;
import com.renrivex.vpin.base.picture.ImageCache;
import com.dranebex.inf.IClickItemListener;
import com.dranebex.model.PersonGroupAssessBean;
import com.dranebex.utils.DateUtil;
import com.dranebex.utils.ImageUtil;
import com.dranebex.utils.StringUtil;
import com.dranebex.widget.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class PersonGroupAssessListAdapter extends BaseAdapter {

	private Context mContext;
	private List<PersonGroupAssessBean> mList = new ArrayList<PersonGroupAssessBean>();
	private IClickItemListener mListener;
	
	public PersonGroupAssessListAdapter(Context context, IClickItemListener listener) {
		mContext = context;
		mListener = listener;
	}
	
	public void setData(List<PersonGroupAssessBean> list) {
		if (list != null) {
			mList.clear();
			mList.addAll(list);
		}
	}
	
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view;
		// Recycled rows keep whatever the previous entry set, so every visibility, color, image
		// and listener below has to be set again on each call.
		if (convertView == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.person_group_assess_list_item_view, null);
		} else {
			view = convertView;
		}
		
		PersonGroupAssessBean bean = mList.get(position);
		
		setIcon(view, bean);
		
		ImageView vipIcon = (ImageView) view.findViewById(R.id.group_assess_detail_vip_icon);
		
		TextView name = (TextView) view.findViewById(R.id.group_assess_sender);
		name.setText(StringUtil.getTopicShowName(bean.getAssessName()));
		// Both branches set the icon and the color, so a row recycled from a VIP entry does not
		// keep its styling.
		if (bean.getIsVip() == 1) {
			vipIcon.setVisibility(View.VISIBLE);
			name.setTextColor(mContext.getResources().getColor(R.color.error_msg_color));
		} else {
			vipIcon.setVisibility(View.GONE);
			name.setTextColor(mContext.getResources().getColor(R.color.black));
		}
		
		TextView time = (TextView) view.findViewById(R.id.group_assess_time);
		// Uses the same DateUtil arguments as the topic times in PersonGroupTopicAdapter.
		time.setText(DateUtil.getShowTime(bean.getAssessTime(), mContext, 1, true));
		
		ImageView tag = (ImageView) view.findViewById(R.id.group_assess_tag);
		if (bean.getIsEfficative() == 1) {
			tag.setImageResource(R.drawable.person_group_answer_selected);
			// 复用的视图可能带有旧的点击监听
			tag.setOnClickListener(null);
		} else {
			// Only a tag that is not yet marked gets a listener, and it reports the row position.
			tag.setImageResource(R.drawable.person_group_answer_unselected);
			tag.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					if (mListener != null) {
						mListener.clickItem(position);
					}
				}
			});
		}
		
		TextView content = (TextView) view.findViewById(R.id.group_assess_content);
		content.setText(bean.getContent());
		
		return view;
	}
	
	// 设置评论人的头像
		private void setIcon(View view, PersonGroupAssessBean bean) {
			// An empty avatar path shows the plain default view. Otherwise the round view is
			// shown, filled either with the cached bitmap or by an async load that uses the invite
			// default icon as placeholder. Any exception switches back to the default view.
			ImageView defaultIcon = (ImageView) view.findViewById(R.id.group_assess_default_icon);
			RoundImageView icon = (RoundImageView) view.findViewById(R.id.group_assess_detail_icon);
			
			if (StringUtil.isEmpty(bean.getAssessIcon())) {
				icon.setVisibility(View.GONE);
				defaultIcon.setVisibility(View.VISIBLE);
			} else {
				try {
					String path = bean.getAssessIcon();
					Bitmap bitmap = null;
	    			ImageCache cache = ImageCache.from(mContext);
	    			if (cache.containsKey(path)) {
	    				bitmap = cache.get(path);
	    			}
	    			
	    			// Both branches set the visibility of both views, because a recycled row may
	    			// come from an entry whose avatar state was the opposite.
	    			if (bitmap != null) {
	    				defaultIcon.setVisibility(View.GONE);
	    				icon.setVisibility(View.VISIBLE);
						icon.setImageBitmap(bitmap);
						icon.setOwnParam();
	    			} else {
	    				icon.setVisibility(View.VISIBLE);
	    				defaultIcon.setVisibility(View.GONE);
	    				
	    				icon.setOwnParam();
	    				
	    				AsyncLoadImage.getInstance(mContext).loadPortraits(icon, path, ImageUtil.getFileName(path), true, R.drawable.person_invite_default_icon);
	    			}
				} catch (Exception e) {
					icon.setVisibility(View.GONE);
					defaultIcon.setVisibility(View.VISIBLE);
				}
			}
		}

}
