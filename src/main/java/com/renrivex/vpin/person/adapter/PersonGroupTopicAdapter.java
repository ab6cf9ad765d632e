/*
 * Binds topic posts to rows inflated new on each call. Each row shows the sender's avatar, display
 * name with VIP styling, send time and content. It also shows two counts, for assessments and for
 * efficacious answers, filled into format string resources. A tap on the row layout sends the
 * position to the IClickItemListener. When the topic's shutup flag is 1, the tap shows a short
 * toast instead.
 */
package com.renrivex.vpin.person.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renrivex.vpin.R;
import com.renrivex.vpin.base.picture.AsyncLoadImage;
import com.renrivex.vpin.base.picture.ImageCache;
import com.dranebex.inf.IClickItemListener;
import com.dranebex.model.PersonGroupTopicBean;
import com.dranebex.utils.DateUtil;
import com.dranebex.utils.ImageUtil;
import com.dranebex.utils.StringUtil;
import com.dranebex.widget.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class PersonGroupTopicAdapter extends BaseAdapter {
	
	private Context mContext;
	private List<PersonGroupTopicBean> mList = new ArrayList<PersonGroupTopicBean>();
	private IClickItemListener mListener;
	
	public PersonGroupTopicAdapter(Context context, IClickItemListener listener) {
		mContext = context;
		mListener = listener;
	}
	
	/**
	 * Copies the beans into the adapter's own list; a null list keeps the current rows, and the
	 * list refreshes only after notifyDataSetChanged.
	 */
	public void setData(List<PersonGroupTopicBean> list) {
		if (list != null) {
			mList.clear();
			mList.addAll(list);
		}
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int index) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// convertView is overwritten by a new inflation every time, so no state from an earlier
		// row carries over.
		convertView = LayoutInflater.from(mContext).inflate(R.layout.person_group_topic_item_view, null);
		
		final PersonGroupTopicBean bean = mList.get(position);
		
		LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.topic_item_layout);
		
		// 消息发送人员头像
		setIcon(convertView, bean);
		
		ImageView vipIcon = (ImageView) convertView.findViewById(R.id.topic_item_detail_vip_icon);
		
		TextView senderName = (TextView) convertView.findViewById(R.id.topic_item_sender_name);
		senderName.setText(StringUtil.getTopicShowName(bean.getSendName()));
		// getIsVip equal to 1 shows the VIP icon and the error_msg_color name; any other value
		// hides the icon and uses black.
		if (bean.getIsVip() == 1) {
			vipIcon.setVisibility(View.VISIBLE);
			senderName.setTextColor(mContext.getResources().getColor(R.color.error_msg_color));
		} else {
			vipIcon.setVisibility(View.GONE);
			senderName.setTextColor(mContext.getResources().getColor(R.color.black));
		}
		
		TextView sendTime = (TextView) convertView.findViewById(R.id.topic_item_send_time);
		sendTime.setText(DateUtil.getShowTime(bean.getSendTime(), mContext, 1, true));
		
		TextView content = (TextView) convertView.findViewById(R.id.topic_item_detail_content);
		content.setText(bean.getContent());
		
		TextView mAssessTxt = (TextView) convertView.findViewById(R.id.topic_item_detail_assess_count);
		// The assess count fills the format argument of the string resource; the answer line below
		// does the same with getEfficaciousCount.
		mAssessTxt.setText(mContext.getResources().getString(R.string.person_group_topic_assess, bean.getAssessCount()));
		
		TextView mAnswerTxt = (TextView) convertView.findViewById(R.id.topic_item_detail_answer_count);
		mAnswerTxt.setText(mContext.getResources().getString(R.string.person_group_topic_answer, bean.getEfficaciousCount()));
		
		layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// A value of 1 blocks navigation: the tap only shows the toast and the listener is
				// not called.
				if (bean.getShutup() == 1) {
					// 禁言
					Toast.makeText(mContext, mContext.getResources().getString(R.string.person_group_topic_has_shutup), Toast.LENGTH_SHORT).show();
				} else {
					if (mListener != null) {
						mListener.clickItem(position);
					}
				}
			}
		});
		
		return convertView;
	}
	
	// 设置消息发送人的头像
	private void setIcon(View view, PersonGroupTopicBean bean) {
		// An empty sender icon shows the default view. A cached bitmap fills and shows the round
		// view. Otherwise an async load fills the round view with the default icon as placeholder,
		// and any exception switches back to the default view.
		ImageView defaultIcon = (ImageView) view.findViewById(R.id.topic_item_detail_default_icon);
		RoundImageView icon = (RoundImageView) view.findViewById(R.id.topic_item_detail_icon);
		
		if (StringUtil.isEmpty(bean.getSendIcon())) {
			icon.setVisibility(View.GONE);
			defaultIcon.setVisibility(View.VISIBLE);
		} else {
			try {
				String path = bean.getSendIcon();
				Bitmap bitmap = null;
    			ImageCache cache = ImageCache.from(mContext);
    			if (cache.containsKey(path)) {
    				bitmap = cache.get(path);
    			}
    			
    			if (bitmap != null) {
    				defaultIcon.setVisibility(View.GONE);
    				icon.setVisibility(View.VISIBLE);
					icon.setImageBitmap(bitmap);
					icon.setOwnParam();
    			} else {
    				// This branch changes neither view's visibility, so both keep the values from
    				// the newly inflated layout.
    				AsyncLoadImage.getInstance(mContext).loadPortraits(icon, path, ImageUtil.getFileName(path), true, R.drawable.person_info_default_icon);
    			}
			} catch (Exception e) {
				icon.setVisibility(View.GONE);
				defaultIcon.setVisibility(View.VISIBLE);
			}
		}
	}

}
