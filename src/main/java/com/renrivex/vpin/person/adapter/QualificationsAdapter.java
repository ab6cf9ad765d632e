/*
 * Lists BaseCodeModel entries by their name field. A long press on a row plays an animation and
 * toggles a delete icon, with no config or listener check. A tap on the icon passes the position
 * to IDeleteItemListener, and a tap on the row passes it to IClickItemListener. Each getView
 * inflates a new row and hides the icon, so every bind starts without it.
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
import com.dranebex.model.BaseCodeModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 封装Adapter
 */
public class QualificationsAdapter extends BaseAdapter {
	private List<BaseCodeModel> mList;
	private Context mContext;
	/**
	 * Gets delete-icon taps by position. When it is null, the icon can still be toggled, but
	 * tapping it does nothing.
	 */
	private IDeleteItemListener mListener;
	private IClickItemListener mClickItemListener;
	
	public QualificationsAdapter (Context context,IDeleteItemListener listener, IClickItemListener clickItemListener) {
		mList = new ArrayList<BaseCodeModel>();
		mContext = context;
		mListener = listener;
		mClickItemListener = clickItemListener;
	}
	/**
	 * 为QualificationsAdapter注入数据源
	 * @param list
	 */
	public void setData(List<BaseCodeModel> list) {
		// mList is always non-null here. The argument must not be null, or addAll throws.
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
		// convertView is ignored, so a delete icon toggled on one row is never shown on another.
		View view = LayoutInflater.from(mContext).inflate(R.layout.person_qualifications_list_item_view, null);
		BaseCodeModel bean = mList.get(position);
		final LinearLayout mItemLayout = (LinearLayout) view.findViewById(R.id.qualifications_item_layout);
		TextView time = (TextView) view.findViewById(R.id.qualifications_content);
		// Shows the model's name field, even though the view is held in a variable called time.
		time.setText(bean.name);
		final ImageView deleteIcon = (ImageView)view.findViewById(R.id.qualifications_item_delete_btn);
		// The icon is hidden at each bind, so the first long press always shows it.
		deleteIcon.setVisibility(View.GONE);
		deleteIcon.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onDeleteItem(position);
                }
            }
        });
		// The icon's visibility is the toggle state. GONE plays long_click_item and shows the
		// icon, and any other state plays restore_long_click and hides it.
		mItemLayout.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                if (deleteIcon.getVisibility() == View.GONE) {
                    Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.long_click_item);
                    mItemLayout.startAnimation(anim);
                    deleteIcon.setVisibility(View.VISIBLE);
                } else {
                    Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.restore_long_click);
                    mItemLayout.startAnimation(anim);
                    deleteIcon.setVisibility(View.GONE);
                }
                // Returning true consumes the press. On release the row's click listener
                // below does not run.
                return true;
            }

        });
		// A short tap passes the position to the click listener, whether or not the delete icon is
		// showing.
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
