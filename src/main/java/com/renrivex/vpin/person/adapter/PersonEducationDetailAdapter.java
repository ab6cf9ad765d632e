/*
 * Lists education entries as reusable rows showing end year, school, major and an education-level
 * label. A tapped row's position goes to the click listener. Rows are recycled through
 * convertView, and every text is set on each bind, so no old value remains. The level label is
 * picked from a string-array resource by the entry's back value.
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
import com.dranebex.model.PersonEducation;
import com.dranebex.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 教育经历明细Adapter.
 */
public class PersonEducationDetailAdapter extends BaseAdapter {

	private Context mContext;
	private IClickItemListener mClickItemListener;
	private List<PersonEducation> mList = new ArrayList<PersonEducation>();

	public PersonEducationDetailAdapter(Context context, IClickItemListener listener) {
		this.mContext = context;
		this.mClickItemListener = listener;
	}

	/**
	 * Clears and then copies the entries. The given list must not be null, and rows redraw only
	 * after notifyDataSetChanged.
	 */
	public void setData(List<PersonEducation> list) {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		PersonEducation education = mList.get(position);
		View mItemView = convertView;
		if (mItemView == null) {
			mItemView = LayoutInflater.from(mContext).inflate(R.layout.person_education_detail_item_view, null);
		}
		TextView timeText = (TextView) mItemView.findViewById(R.id.education_detail_time);
		String endTime = education.getEndTime();

		// The end time is shown as stored, with the year string resource appended.
		timeText.setText(endTime + mContext.getResources().getString(R.string.year));
		TextView schoolText = (TextView) mItemView.findViewById(R.id.education_detail_school);
		schoolText.setText(education.getSchool());
		TextView professionText = (TextView) mItemView.findViewById(R.id.education_detail_profession);
		professionText.setText(education.getProfession());
		TextView backText = (TextView) mItemView.findViewById(R.id.education_detail_back);
		// The label array is read from resources again on every bind.
		String[] backArray = mContext.getResources().getStringArray(R.array.person_education_back);
		// Back is a 1-based index into person_education_back: "2" shows the second entry. 0,
		// unparsable text (which defaults to 0) or a value past the array's end clears the text.
		int backIndex = StringUtil.stringToInteger(education.getBack(), 0);
		if (backIndex > 0 && backIndex <= backArray.length) {
			backText.setText(backArray[backIndex - 1]);
		} else {
			backText.setText("");
		}
		mItemView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				// Nothing is reported when no click listener was given.
				if (mClickItemListener != null) {
					mClickItemListener.clickItem(position);
				}
			}
		});

		return mItemView;
	}
}
