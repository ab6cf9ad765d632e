/*
 * Shows honor entries as text rows, each with a delete button that starts hidden. getView inflates
 * a new row on every call, fills the text and wires three listeners. A tap on the row sends its
 * position to the click listener, and a tap on the delete button sends it to the delete listener.
 * A long press toggles the delete button with an animation, but only when the login-type and
 * resume-state check passes.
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
import com.dranebex.utils.ConfigUtil;

import java.util.ArrayList;
import java.util.List;

/**
 *荣誉.
 */
public class HonorAdapter  extends BaseAdapter{
	private Context mContext;
	private IDeleteItemListener mListener;
	private IClickItemListener mClickItemListener;
	private List<String> mList = new ArrayList<String>();

	public HonorAdapter(Context context, IDeleteItemListener listener, IClickItemListener clickListener) {
		this.mContext = context;
		this.mListener = listener;
		this.mClickItemListener = clickListener;
	}

	/**
	 * Clears and then copies the strings. The given list must not be null, because addAll on it
	 * would throw.
	 */
	public void setData(List<String> list) {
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
		// A new row is inflated on every call, so a shown delete button is hidden again whenever
		// the row is rebound.
		View view = LayoutInflater.from(mContext).inflate(R.layout.person_honor_list_item_view, null);
		String content = mList.get(position);
		final LinearLayout mItemLayout = (LinearLayout) view.findViewById(R.id.honor_item_layout);
		TextView contentText=(TextView) view.findViewById(R.id.honor_content);
		contentText.setText(content);
		final ImageView deleteIcon = (ImageView) view.findViewById(R.id.honor_item_delete_btn);
		deleteIcon.setVisibility(View.GONE);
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
				// 登录类型为1或简历状态不为3时才可切换删除按钮
				if(ConfigUtil.getLoginType()==1 || 3 != ConfigUtil.getCVState()){
					// Each allowed long press flips the button: one press animates the row and
					// shows the button, and the next restores the row and hides it.
					if (deleteIcon.getVisibility() == View.GONE) {
						Animation longClick = AnimationUtils.loadAnimation(mContext, R.anim.long_click_item);
						mItemLayout.startAnimation(longClick);
						deleteIcon.setVisibility(View.VISIBLE);

					} else {
						Animation longClick = AnimationUtils.loadAnimation(mContext, R.anim.restore_long_click);
						mItemLayout.startAnimation(longClick);
						deleteIcon.setVisibility(View.GONE);
					}
				}

				// Returns true even when the check blocks the toggle, so the long press is always
				// consumed and never falls through to a click.
				return true;
			}
		});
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
