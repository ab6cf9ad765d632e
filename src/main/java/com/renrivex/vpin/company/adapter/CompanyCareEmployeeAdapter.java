/*
 * Binds a list of CompanyEmployBean candidates to rows of company_employee_list_item_view, each
 * row showing a portrait, a name, a formatted accept time and a one-line summary of age, work
 * experience, school, profession and education. Callers replace the rows with setData, and getView
 * then reads them by position. In this list the match label and centre tag are hidden. The special
 * button always shows the cancel label and reports its row through OnSelectCareListner, while a
 * tap on the row itself goes to IClickItemListener.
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

public class CompanyCareEmployeeAdapter extends BaseAdapter {

	/**
	 * Rows backing the adapter, indexed by list position; created in the constructor and only
	 * refilled by setData, so it is never null.
	 */
	private List<CompanyEmployBean> mList;
	private Context mContext;
	private IClickItemListener mListener;
	private OnSelectCareListner mSelectListener;

	/**
	 * Receives the row position, not the bean, so the caller must look the bean up in the same
	 * list it last passed to setData.
	 */
	public interface OnSelectCareListner{
		public void onSelectCare(int position);
	}
	
	public CompanyCareEmployeeAdapter(Context context,IClickItemListener listener,OnSelectCareListner selectListener) {
		mList = new ArrayList<CompanyEmployBean>();
		mContext = context;
		mListener = listener;
		mSelectListener = selectListener;
	}

	/**
	 * Copies the items into the adapter's own list, so later adds or removes on the caller's list
	 * don't change the rows; a null list keeps the current rows. It does not refresh the view, so
	 * callers must call notifyDataSetChanged afterwards.
	 */
	public void setData(List<CompanyEmployBean> list) {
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
		// The position serves as the id, so ids are not stable across setData calls.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final CompanyEmployBean bean = mList.get(position);
		// Row views are recycled and keep whatever the previous row left in them, which is why
		// every icon, text, visibility and listener below is set on each call, not only at
		// inflation.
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
		// INVISIBLE keeps the match label's space in the layout, while GONE on the tag and assess
		// views removes theirs.
		matchView.setVisibility(View.INVISIBLE);
		TextView centerTxt = (TextView)convertView.findViewById(R.id.employee_item_tag_txt);
		centerTxt.setVisibility(View.GONE);
		
		TextView assessTxt = (TextView)convertView.findViewById(R.id.employee_item_assess);
		assessTxt.setVisibility(View.GONE);
		
		final TextView specialTxt = (TextView)convertView.findViewById(R.id.employee_item_special);
		
		   specialTxt.setText(mContext.getResources().getString(R.string.company_selected_employ_special_cancel));
			// Rebuilt on every bind so the captured position is the row now shown; a listener kept
			// from a recycled view would report another row.
			specialTxt.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
					if(mSelectListener != null){
						mSelectListener.onSelectCare(position);
					}}
			});
			
		
		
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
	private String getContent(CompanyEmployBean bean){
		// Builds the summary as age, experience, school, profession and education, joined by
		// spaces.
		StringBuffer buffer = new StringBuffer();
		String age = "";
		try {
			// The bean's age field is parsed as a date with the fourth pattern in
			// DateUtil.FORMAT_ARRAY; any failure here is printed and only the age part is left
			// out.
			Date date = DateUtil.strToDateLong(bean.getAge(), DateUtil.FORMAT_ARRAY[3]);
			if (StringUtil.isNotEmpty(DateUtil.getAge(date))) {
				age = DateUtil.getAge(date) + mContext.getString(R.string.years_old)
						+ " ";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// The age text already ends in a space, so a present age is followed by two spaces.
		if(StringUtil.isNotEmpty(age)){
			buffer.append(age);
			buffer.append(" ");
		}
		
		String[] arrs = mContext.getResources().getStringArray(R.array.person_exp_menu);
		int workAge = StringUtil.stringToInteger(bean.getWorkExp(),0);
		
		// Experience maps to arrs[workAge+1]: -1 gives arrs[0] and 0 gives arrs[1], with no
		// suffix; from 1 to arrs.length-2 the exprience_foot suffix is added, e.g. workAge 3 gives
		// arrs[4] plus the suffix when arrs has at least five entries. Any other value appends
		// nothing, but the following space is still added.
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
		// Education is 1-based: 1 selects eduArray[0] and 2 selects eduArray[1]; 0, negatives or
		// values above the array length leave it empty.
		if(education >0 && education <= eduArray.length){
			edu = eduArray[education - 1];
		}
		buffer.append(edu);
		return buffer.toString();
	}
	
	private void setIcon(String url, ImageView defaultImg,
			RoundImageView ownImg) {
		// Each branch sets both views' visibility so a recycled row never shows both icons or
		// keeps the previous row's picture view.
		if (StringUtil.isEmpty(url)) {
			ownImg.setVisibility(View.GONE);
			defaultImg.setVisibility(View.VISIBLE);
		} else {
			try {
				String fileName = ImageUtil.getPhotoPath(url);
				Bitmap mBitmap = null;
				// Tries the picture at the SD path that ImageUtil derives from the URL before any
				// asynchronous load.
				mBitmap = ImageUtil.loadPictureFromSDPath(fileName);
				if (mBitmap != null) {
					ownImg.setImageBitmap(mBitmap);
					ownImg.setVisibility(View.VISIBLE);
					ownImg.setOwnParam();
					defaultImg.setVisibility(View.GONE);
				} else {
					// With no local picture, the round view is shown at once and AsyncImageLoader
					// fills it later, given the login id, the URL, its file name and
					// person_invite_default_icon.
					ownImg.setVisibility(View.VISIBLE);
					ownImg.setOwnParam();
					defaultImg.setVisibility(View.GONE);
					AsyncImageLoader.getInstance().loadPortraits(ownImg, ConfigUtil.getLoginId(),url, 
							 ImageUtil.getFileName(url), true,R.drawable.person_invite_default_icon);
				}
			} catch (Exception e) {
				// Any exception while loading falls back to the default icon.
				ownImg.setVisibility(View.GONE);
				defaultImg.setVisibility(View.VISIBLE);
			}
		}
	}
	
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
