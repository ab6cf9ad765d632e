/*
 * Binds candidate CompanyEmployBean rows to the same item layout as the care list, adding per-row
 * actions that report back through OnSelectSuccessListner. setData supplies both the candidates
 * and a care list of user ids. For each row, getView checks the bean's user id against that list
 * to decide whether the special button adds or cancels, and checks the status field to decide
 * whether the centre tag can be tapped. Row taps go to IClickItemListener, while getContent and
 * getMatchDegree build the summary and match texts.
 */
package com.renrivex.vpin.company.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrivex.vpin.R;
import com.dranebex.inf.IClickItemListener;
import com.dranebex.model.CompanyEmployBean;
import com.dranebex.utils.AsyncImageLoader;
import com.dranebex.utils.ConfigUtil;
import com.dranebex.utils.DateUtil;
import com.dranebex.utils.ImageUtil;
import com.dranebex.utils.StringUtil;
import com.dranebex.widget.RoundImageView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CompanyEmployeeAdapter extends BaseAdapter {

	private List<CompanyEmployBean> mList;
	private Context mContext;
	private IClickItemListener mListener;
	private OnSelectSuccessListner mSelectListener;
	/**
	 * User ids from the care list, compared with CompanyEmployBean.getUserId by equals, so both
	 * must use the same string form.
	 */
	private List<String> mCareList;

	/**
	 * Every method gets the row position; onClickSpecial's flag is true when the row's user is not
	 * yet in the care list and false when it is.
	 */
	public interface OnSelectSuccessListner{
		public void onSelectSuccess(int position);
		public void onAssessEmploy(int position);
		public void onClickSpecial(boolean isCare,int position);
	}
	
	public CompanyEmployeeAdapter(Context context,IClickItemListener listener,OnSelectSuccessListner selectListener) {
		mList = new ArrayList<CompanyEmployBean>();
		mContext = context;
		mListener = listener;
		mSelectListener = selectListener;
		mCareList = new ArrayList<String>();
	}

	/**
	 * Copies each list into the adapter's own; a null argument keeps the previous contents of that
	 * list only, so a null careList keeps the old care state. The view is not refreshed here, so
	 * callers must call notifyDataSetChanged.
	 */
	public void setData(List<CompanyEmployBean> list,int fromFlag,List<String> careList) {
		if (list != null) {
			mList.clear();
			mList.addAll(list);
		}
		
		if(careList != null){
			mCareList.clear();
			mCareList.addAll(careList);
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final CompanyEmployBean bean = mList.get(position);
		// Recycled views keep the previous row's state, so every text, background and listener
		// below is set again on each call.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.company_employee_list_item_view, null);
		}
		
		ImageView defaultIcon = (ImageView) convertView.findViewById(R.id.employee_item_icon_default);
		RoundImageView ownIcon = (RoundImageView) convertView.findViewById(R.id.employee_item_icon);
		setIcon(bean.getIconUrl(), defaultIcon, ownIcon);
		
		TextView nameTxt = (TextView)convertView.findViewById(R.id.employee_item_name);
		nameTxt.setText(bean.getName());
		
		TextView timeTxt = (TextView)convertView.findViewById(R.id.employee_item_time);
		timeTxt.setText(DateUtil.formatDate(bean.getAcceptTime(), 6,2));
		
		TextView contentTxt = (TextView)convertView.findViewById(R.id.employee_item_content);
		contentTxt.setText(getContent(bean));
		
		TextView matchView = (TextView)convertView.findViewById(R.id.employee_item_match);
		// The label is followed by a level from getMatchDegree, e.g. a match degree of 55 shows
		// vpin_match_degree_2.
		matchView.setText(mContext.getResources().getString(R.string.company_selected_employ_match_label)
				+getMatchDegree( StringUtil.stringToInteger(bean.getMatchDegree())));
		
		TextView centerTxt = (TextView)convertView.findViewById(R.id.employee_item_tag_txt);
		
		TextView assessTxt = (TextView)convertView.findViewById(R.id.employee_item_assess);
		// Replaced on every bind so the position passed to onAssessEmploy belongs to the row now
		// shown.
		assessTxt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mSelectListener != null){
					mSelectListener.onAssessEmploy(position);
				}
			}
		});
		
		final TextView specialTxt = (TextView)convertView.findViewById(R.id.employee_item_special);
		
        // Status "1" gets vpin_tag_bg and its listener cleared; setting null is needed so a
        // recycled view loses the listener from an earlier clickable row. Any other status, a null
        // one included, gets the timeout background and reports onSelectSuccess.
        if("1".equals(bean.getStatus())){//发offer候选人不可点击
        	centerTxt.setBackgroundResource(R.drawable.vpin_tag_bg);
        	centerTxt.setOnClickListener(null);
        }else{
        	centerTxt.setBackgroundResource(R.drawable.company_issue_time_out_bg);
			centerTxt.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(mSelectListener != null){
						mSelectListener.onSelectSuccess(position);
					}
				}
			});
        }
		
		
        // A user already in the care list gets the cancel text and reports false; any other user
        // gets the add label and reports true.
        if(mCareList.contains(bean.getUserId())){
        	specialTxt.setText(mContext.getResources().getString(R.string.company_selected_employ_special_cancel));
        	specialTxt.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(mSelectListener != null){
						mSelectListener.onClickSpecial(false,position);
					}
				}
			});
        }else{
        	specialTxt.setText(mContext.getResources().getString(R.string.company_selected_employ_special_label));
        	specialTxt.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(mSelectListener != null){
						mSelectListener.onClickSpecial(true,position);
					}
				}
			});
        }
		
		// A tap on the row outside its buttons reports the position to IClickItemListener.
		convertView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mListener != null){
					mListener.clickItem(position);
				}
			}
		});
		
		return convertView;
	}
	
	//21岁，4年经验，上海交大，毕业，卓越计算机工程师，本科
	private String getContent(CompanyEmployBean bean){
		// Builds the summary as age, experience, school, profession and education, joined by
		// spaces.
		StringBuffer buffer = new StringBuffer();
		String age = "";
		try {
			// The age field is parsed as a date with DateUtil.FORMAT_ARRAY[3]; a failure is
			// printed and only the age part is dropped.
			Date date = DateUtil.strToDateLong(bean.getAge(), DateUtil.FORMAT_ARRAY[3]);
			if (StringUtil.isNotEmpty(DateUtil.getAge(date))) {
				age = DateUtil.getAge(date) + mContext.getString(R.string.years_old)
						+ " ";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// The age text already ends in a space, so two spaces follow it.
		if(StringUtil.isNotEmpty(age)){
			buffer.append(age);
			buffer.append(" ");
		}
		
		String[] arrs = mContext.getResources().getStringArray(R.array.person_exp_menu);
		int workAge = StringUtil.stringToInteger(bean.getWorkExp(),0);
		
		// Experience maps to arrs[workAge+1]: -1 and 0 give arrs[0] and arrs[1] with no suffix;
		// from 1 up to arrs.length-2 the exprience_foot suffix is added, e.g. workAge 2 gives
		// arrs[3] plus the suffix. Other values add nothing but the trailing space.
		if(workAge >= -1 && workAge < 1){
			buffer.append(arrs[workAge+1]);
		}else if(workAge >= 1 && workAge < arrs.length-1){
			buffer.append(arrs[workAge+1]);
			buffer.append(mContext.getResources().getString(R.string.exprience_foot));
		}
		buffer.append(" ");
		buffer.append(bean.getSchool());
		buffer.append(" ");
		buffer.append(bean.getProfession());
		buffer.append(" ");
		
		String[] eduArray = mContext.getResources().getStringArray(R.array.person_education_back);
		int education = StringUtil.stringToInteger(bean.getEducation(),0);
		String edu = "";
		// Education counts from 1, so 1 selects eduArray[0]; 0 or anything past the array length
		// gives an empty part.
		if(education >0 && education <= eduArray.length){
			edu = eduArray[education - 1];
		}
		buffer.append(edu);
		return buffer.toString();
	}
	
	private void setIcon(String url, ImageView defaultImg,
			RoundImageView ownImg) {
		// Each branch sets both icon views' visibility so a recycled row never keeps the previous
		// row's state.
		if (StringUtil.isEmpty(url)) {
			ownImg.setVisibility(View.GONE);
			defaultImg.setVisibility(View.VISIBLE);
		} else {
			try {
				String fileName = ImageUtil.getPhotoPath(url);
				Bitmap mBitmap = null;
				// First tries the picture stored at the SD path that ImageUtil derives from the
				// URL.
				mBitmap = ImageUtil.loadPictureFromSDPath(fileName);
				if (mBitmap != null) {
					ownImg.setImageBitmap(mBitmap);
					ownImg.setVisibility(View.VISIBLE);
					ownImg.setOwnParam();
					defaultImg.setVisibility(View.GONE);
				} else {
					// Otherwise the round view is shown at once and AsyncImageLoader fills it
					// later, given the login id, URL, file name and person_invite_default_icon.
					ownImg.setVisibility(View.VISIBLE);
					ownImg.setOwnParam();
					defaultImg.setVisibility(View.GONE);
					AsyncImageLoader.getInstance().loadPortraits(ownImg, ConfigUtil.getLoginId(),url, 
							 ImageUtil.getFileName(url), true,R.drawable.person_invite_default_icon);
				}
			} catch (Exception e) {
				// Any exception falls back to the default icon.
				ownImg.setVisibility(View.GONE);
				defaultImg.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Thresholds: 40 or less gives vpin_match_degree_3, 41 to 69 gives vpin_match_degree_2, 70 or
	 * more gives vpin_match_degree_1; e.g. 40 gives degree 3 and 70 gives degree 1. The first
	 * assignment is always replaced by one of the branches.
	 */
	private String getMatchDegree(int matchDegree){
		String returnStr = mContext.getResources().getString(R.string.vpin_match_degree_3);
		if(matchDegree <= 40){
			returnStr = mContext.getResources().getString(R.string.vpin_match_degree_3);
		}else if(matchDegree < 70 ){
			returnStr = mContext.getResources().getString(R.string.vpin_match_degree_2);
		}else{
			returnStr = mContext.getResources().getString(R.string.vpin_match_degree_1);
		}
		return returnStr;
	}
}
