/*
 * Fills a fixed grid of summary cells, one per label array from the constructor plus a final pay
 * cell. The label arrays supply each cell's title and up to three labels. setData supplies
 * per-cell maps of Boolean flags that select and color the three value texts. The fourth cell
 * instead shows the resume audit state, read from ConfigUtil and looked up in a string array.
 */
package com.renrivex.vpin.person.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.renrivex.vpin.R;
import com.dranebex.utils.ConfigUtil;
import com.dranebex.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PersonNewestAdapter extends BaseAdapter {

	private List<Map<String, Object>> mDataList = new ArrayList<Map<String,Object>>();
	private Context mContext;
	/**
	 * Each entry needs at least four strings: the title, then three labels. An empty second string
	 * hides the first label and its value.
	 */
	private List<String[]> mLabelList;
	
	public PersonNewestAdapter(Context context, List<String[]> list){
		this.mContext = context;
		this.mLabelList = list;
	}
	
	/**
	 * The list must be non-null, because addAll would throw otherwise. No redraw is triggered
	 * here.
	 */
	public void setData(List<Map<String, Object>> list){
		mDataList.clear();
		mDataList.addAll(list);
	}
	
	// One extra cell for the pay entry
	@Override
	public int getCount() {
		return mLabelList.size()+1;
	}

	@Override
	public Object getItem(int position) {
		// Cells carry no item objects or ids; the grid works only by position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new view is inflated on every call and convertView is ignored, so no state from
		// another cell carries over.
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View view = inflater.inflate(R.layout.person_newest_grid_item_view, null);
		FrameLayout numberItem = (FrameLayout) view.findViewById(R.id.newest_item_number);
		FrameLayout payFrame = (FrameLayout) view.findViewById(R.id.newest_pay_layout);
		// The pay cell is the one whose position equals the label list size. This is the last
		// cell; for example, 4 entries give 5 cells with the pay cell at
		// position 4.
		if(position == mLabelList.size()){
			// The pay cell shows only the pay frame and reads no label data, which is why it needs
			// no entry in mLabelList.
			numberItem.setVisibility(View.GONE);
			payFrame.setVisibility(View.VISIBLE);
		}else{
			numberItem.setVisibility(View.VISIBLE);
			payFrame.setVisibility(View.GONE);
			TextView titleTxt = (TextView) view.findViewById(R.id.newest_item_title);
			titleTxt.setText(mLabelList.get(position)[0]);
			
			TextView lable1 = (TextView) view.findViewById(R.id.newest_item_label1);
			TextView txt1 = (TextView) view.findViewById(R.id.newest_item_txt1);
			String labStr = mLabelList.get(position)[1];
			if(StringUtil.isEmpty(labStr)){
				lable1.setVisibility(View.GONE);
				txt1.setVisibility(View.GONE);
			}else{
				lable1.setVisibility(View.VISIBLE);
				txt1.setVisibility(View.VISIBLE);
				lable1.setText(labStr);
			}
			
			TextView lable2 = (TextView) view.findViewById(R.id.newest_item_label2);
			TextView txt2 = (TextView) view.findViewById(R.id.newest_item_txt2);
			lable2.setText(mLabelList.get(position)[2]);
			
			TextView lable3 = (TextView) view.findViewById(R.id.newest_item_label3);
			TextView txt3 = (TextView) view.findViewById(R.id.newest_item_txt3);
			lable3.setText(mLabelList.get(position)[3]);
			// The fourth cell shows the resume audit state instead of flags
			if(position == 3){
				// Position 3 is tested before the data list, so any map entry for it is ignored.
				// Label 1 and value texts 1 to 3 are hidden, and the audit text is shown in their
				// place.
				lable1.setVisibility(View.GONE);
				txt1.setVisibility(View.GONE);
				txt2.setVisibility(View.GONE);
				String[] arrays = mContext.getResources().getStringArray(R.array.person_audit_state);
				TextView stateTxt = (TextView) view.findViewById(R.id.newest_item_content_txt2);
				// getCVState serves as an index into person_audit_state, so it must lie within
				// that array.
				stateTxt.setText(arrays[ConfigUtil.getCVState()]);
				stateTxt.setVisibility(View.VISIBLE);
				txt3.setVisibility(View.GONE);
			}else if(position < mDataList.size()){
				// Each map must hold Boolean values under "first", "second" and "third", because
				// the cast and unboxing throw if one is missing. A true flag selects the text and
				// turns it white, and false leaves it gray. Cells beyond mDataList keep the
				// layout's default look.
				boolean flag = (Boolean)mDataList.get(position).get("first");
				txt1.setSelected(flag);
				txt1.setTextColor(flag ? mContext.getResources().getColor(R.color.white) : 
					mContext.getResources().getColor(R.color.gray_text));
				boolean flag2 = (Boolean)mDataList.get(position).get("second");
				txt2.setSelected(flag2);
				txt2.setTextColor(flag2 ? mContext.getResources().getColor(R.color.white) : 
					mContext.getResources().getColor(R.color.gray_text));
				boolean flag3 = (Boolean)mDataList.get(position).get("third");
				txt3.setSelected(flag3);
				txt3.setTextColor(flag3 ? mContext.getResources().getColor(R.color.white) : 
					mContext.getResources().getColor(R.color.gray_text));
			}
		}
		return view;
	}

}
