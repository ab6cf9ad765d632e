/*
 * Renders invitation rows from PersonInviteBean data: a company logo, the post title grayed when
 * read, the edit time, an accepted or rejected tag, a looked-at marker, the company name and the
 * description. Taps go to the listener by position. setData supplies both the beans and a map of
 * read post ids, and getView consults that map on every bind. setIcon switches between a default
 * icon view and a round image view, taking the logo from ImageCache or loading it through
 * AsyncLoadImage.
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
import com.dranebex.model.PersonInviteBean;
import com.dranebex.utils.DateUtil;
import com.dranebex.utils.ImageUtil;
import com.dranebex.utils.StringUtil;
import com.dranebex.widget.RoundImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PersonInviteAdapter extends BaseAdapter {

	private Context mContext;
	private List<PersonInviteBean> mList = new ArrayList<PersonInviteBean>();
	private IClickItemListener mListener;
	/**
	 * Read markers keyed by post id. Only the presence of a key matters; the values are never read
	 * here.
	 */
	private Map<String, Object> mReadMap;
	
	public PersonInviteAdapter(Context context, IClickItemListener listener){
		mContext = context;
		mListener = listener;
	}
	
	/**
	 * The read map is replaced on every call, even when mData is null, and a null map shows every
	 * post as unread. The caller redraws with notifyDataSetChanged.
	 */
	public void setData(List<PersonInviteBean> mData, Map<String, Object> mReadMap){
		if(mData != null){
			mList.clear();
			mList.addAll(mData);
		}
		this.mReadMap = mReadMap;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		PersonInviteBean bean = mList.get(position);
		if(convertView == null){
			LayoutInflater inflater = LayoutInflater.from(mContext);
			convertView = inflater.inflate(R.layout.person_invite_list_item_view, null);
		}
		setIcon(convertView, bean);
		
		TextView postName = (TextView) convertView.findViewById(R.id.invite_post);
		postName.setText(bean.getPost());
		// A post counts as read when its id is a key in mReadMap.
		if(mReadMap != null && mReadMap.containsKey(bean.getPostId())){
			postName.setTextColor(mContext.getResources().getColor(R.color.gray_text));
		}else{
			postName.setTextColor(mContext.getResources().getColor(R.color.black));
		}
		TextView timeTxt = (TextView) convertView.findViewById(R.id.invite_match_time);
		// The edit time arrives as a string. string2Long converts it, with 0 as the given
		// fallback, before it is formatted for display.
		timeTxt.setText(DateUtil.getShowTime(DateUtil.string2Long(bean.getEditTime(), 0), 
				mContext, 2, true));
		
		// Record state: "1" accepted, "2" rejected, otherwise no tag
		TextView recordTxt = (TextView) convertView.findViewById(R.id.invite_post_control);
		// Each tag branch sets visibility, background and text together, because a recycled row
		// may still carry the other tag or a hidden state.
		if(StringUtil.isEqually("1", bean.getRecordState())){
			recordTxt.setVisibility(View.VISIBLE);
			recordTxt.setBackgroundResource(R.drawable.vpin_tag_bg);
			recordTxt.setText(mContext.getResources().getString(R.string.person_invite_receive_label));
		}else if(StringUtil.isEqually("2", bean.getRecordState())){
			recordTxt.setVisibility(View.VISIBLE);
			recordTxt.setBackgroundResource(R.drawable.company_issue_time_out_bg);
			recordTxt.setText(mContext.getResources().getString(R.string.person_invite_reject_label));
		}else{
			recordTxt.setVisibility(View.GONE);
		}
		ImageView lookedIcon = (ImageView) convertView.findViewById(R.id.invite_post_looked_icon);
		// isLook is a string converted to an integer, and only 1 shows the looked icon.
		if(StringUtil.stringToInteger(bean.getIsLook()) == 1){
			lookedIcon.setVisibility(View.VISIBLE);
		}else{
			lookedIcon.setVisibility(View.GONE);
		}
		
		TextView companyName = (TextView) convertView.findViewById(R.id.invite_company_name);
		companyName.setText(bean.getcName());
		
		TextView postDesc = (TextView) convertView.findViewById(R.id.invite_post_desc);
		postDesc.setText(bean.getPostDesc());
		
		// Set again on each bind so a recycled row reports its current position.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mListener != null){
					mListener.clickItem(position);
				}
			}
		});
		return convertView;
	}
	
	/**
	 * Exactly one of defaultIcon and portraitImg is visible after each call. An empty logo url
	 * shows the default view, and a cached bitmap is set directly. On a cache miss the round view
	 * is shown at once and AsyncLoadImage fills it, with the default drawable as placeholder.
	 */
	private void setIcon(View view, PersonInviteBean bean) {
		ImageView defaultIcon = (ImageView) view.findViewById(R.id.invite_company_icon_default);
		RoundImageView portraitImg = (RoundImageView) view
				.findViewById(R.id.invite_company_icon);
		if (StringUtil.isEmpty(bean.getcLogo())) {
			portraitImg.setVisibility(View.GONE);
			defaultIcon.setVisibility(View.VISIBLE);
		} else {
			try {
				String url = bean.getcLogo();
				Bitmap bm = null;
				ImageCache cache = ImageCache.from(mContext);
				if (cache.containsKey(url)) {
					bm = cache.get(url);
				}
				if (bm != null) {
					portraitImg.setImageBitmap(bm);
					defaultIcon.setVisibility(View.GONE);
					portraitImg.setVisibility(View.VISIBLE);
				} else {
					defaultIcon.setVisibility(View.GONE);
					portraitImg.setVisibility(View.VISIBLE);
					AsyncLoadImage.getInstance(mContext).loadPortraits(portraitImg,
							url, ImageUtil.getFileName(url), true,
							R.drawable.person_invite_default_icon);
				}
			} catch (Exception e) {
				// Any exception, even after the miss branch has already swapped visibility,
				// restores the default icon view.
				portraitImg.setVisibility(View.GONE);
				defaultIcon.setVisibility(View.VISIBLE);
			}
		}
	}
}
