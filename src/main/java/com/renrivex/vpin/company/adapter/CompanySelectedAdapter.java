/*
 * Binds a list of CompanySelectedBean rows to list views, each showing a name, an accept count and
 * a status tag. When child loading is on, one row at a time can expand to show the employees from
 * mEmployList. getView builds each row fresh and reads mOpenPosition to decide whether that row's
 * child area is open. The row click toggles that area, updates mOpenPosition and then passes the
 * position to the listener. setChildData supplies one employee list, shared by whichever row is
 * open.
 */
package com.renrivex.vpin.company.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrivex.vpin.R;
import com.dranebex.inf.IClickItemListener;
import com.dranebex.model.CompanyEmployBean;
import com.dranebex.model.CompanySelectedBean;
import com.dranebex.utils.AsyncImageLoader;
import com.dranebex.utils.ConfigUtil;
import com.dranebex.utils.DateUtil;
import com.dranebex.utils.ImageUtil;
import com.dranebex.utils.StringUtil;
import com.dranebex.widget.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class CompanySelectedAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Owned copy of the rows; setData refills it rather than keeping the caller's list.
	 */
	private List<CompanySelectedBean> mList = new ArrayList<CompanySelectedBean>();
	private IClickItemListener mListener;
	private boolean isLoadChild;
	private List<CompanyEmployBean> mEmployList;
	/**
	 * Position of the single expanded row, or -1 when none is open; it lives in the adapter, so
	 * the open row stays open when views are rebuilt.
	 */
	private int mOpenPosition = -1;

	public CompanySelectedAdapter(Context context, IClickItemListener listener, boolean loadChild) {
		mContext = context;
		mListener = listener;
		isLoadChild = loadChild;
	}

	/**
	 * A null list is ignored and keeps the current rows; otherwise the rows are replaced by a copy
	 * of the given ones.
	 */
	public void setData(List<CompanySelectedBean> list) {
		if (list != null) {
			mList.clear();
			mList.addAll(list);
		}
	}

	public void setChildData(List<CompanyEmployBean> employList) {
		mEmployList = employList;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Out-of-range positions give null here instead of throwing; getItemId likewise gives 0
		// for them.
		return mList.size() > position ? mList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return mList.size() > position ? position : 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		CompanySelectedBean bean = mList.get(position);
		// A new row is inflated on every call and convertView is never reused, so nothing set on
		// an old row view carries over.
		View view = LayoutInflater.from(mContext).inflate(R.layout.company_selected_item_view, null);
		RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.company_selected_layout);
		TextView postName = (TextView) view.findViewById(R.id.selected_post);
		postName.setText(bean.getName());
		TextView label = (TextView) view.findViewById(R.id.selected_label);
		label.setText(mContext.getString(R.string.company_selected_employ_label));
		TextView number = (TextView) view.findViewById(R.id.selected_num);
		number.setText(bean.getAcceptNum());
		TextView tagTxt = (TextView) view.findViewById(R.id.tag_txt);
		// status 1 is the normal state; 4 means revoked, anything else timed out
		int status = StringUtil.stringToInteger(bean.getStatus(), 1);
		if (status != 1) {
			tagTxt.setVisibility(View.VISIBLE);
			if (status == 4) {
				tagTxt.setText(mContext.getResources().getString(R.string.company_issue_menu_revoke));
			} else {
				tagTxt.setText(mContext.getResources().getString(R.string.company_issue_menu_timeout));
			}
		} else {
			tagTxt.setVisibility(View.GONE);
		}
		final LinearLayout childLayout = (LinearLayout) view.findViewById(R.id.employee_child_layout);
		// The child area opens only when child loading is on and this row is the one recorded in
		// mOpenPosition; its content is built right then from mEmployList.
		if (isLoadChild && mOpenPosition == position) {
			childLayout.setVisibility(View.VISIBLE);
			setChildItemView(mContext, childLayout);
		} else {
			childLayout.setVisibility(View.GONE);
		}
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isLoadChild) {
					// Toggling changes only this row's view; a row opened earlier keeps its child
					// area visible until getView redraws it, even though mOpenPosition now points
					// here.
					controlChildLayout(childLayout, position);
				}
				if (mListener != null) {
					mListener.clickItem(position);
				}
			}
		});
		return view;
	}

	private void controlChildLayout(LinearLayout linearLayout, int position) {
		// The view's current visibility decides the direction: an open area closes and resets
		// mOpenPosition to -1, and a closed one opens and records this position.
		if (linearLayout.getVisibility() == View.VISIBLE) {
			linearLayout.setVisibility(View.GONE);
			mOpenPosition = -1;
		} else {
			linearLayout.setVisibility(View.VISIBLE);
			mOpenPosition = position;
		}
	}

	private void setChildItemView(Context context, LinearLayout linearLayout) {
		// With no employees the whole child area is hidden again, overriding the VISIBLE set by
		// getView.
		if (mEmployList != null && mEmployList.size() != 0) {
			LinearLayout loadLayout = (LinearLayout) linearLayout.findViewById(R.id.employee_child_load_layout);
			loadLayout.setVisibility(View.GONE);
			LinearLayout childLayout = (LinearLayout) linearLayout.findViewById(R.id.employee_list_layout);
			for (int i = 0; i < mEmployList.size(); i++) {
				View childView = getChildItemView(context, mEmployList.get(i));
				if (childView != null) {
					// A 2-pixel divider goes before every added child except the first, so three
					// employees give two dividers.
					if (i != 0) {
						View view = new View(context);
						view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2));
						view.setBackgroundResource(R.drawable.line_thin);
						childLayout.addView(view);
					}
					childLayout.addView(childView);
				}
			}
		} else {
			linearLayout.setVisibility(View.GONE);
		}
	}

	private View getChildItemView(Context context, CompanyEmployBean bean) {
		View view = null;
		// A null bean yields null, and setChildItemView then skips it without adding a divider.
		if (bean != null) {
			view = LayoutInflater.from(context).inflate(R.layout.company_employee_suc_item_view, null);
			ImageView defaultIcon = (ImageView) view.findViewById(R.id.employee_icon_default);
			RoundImageView ownIcon = (RoundImageView) view.findViewById(R.id.employee_icon_own);
			setIcon(bean.getIconUrl(), defaultIcon, ownIcon);
			TextView nameTxt = (TextView) view.findViewById(R.id.employee_name);
			nameTxt.setText(bean.getName());
			TextView timeTxt = (TextView) view.findViewById(R.id.employee_time);
			timeTxt.setText(DateUtil.formatDate(bean.getAcceptTime(), 6, 2));
		}
		return view;
	}

	private void setIcon(String iconUrl, ImageView defaultIcon, RoundImageView ownIcon) {
		// An empty URL shows the default icon straight away.
		if (StringUtil.isEmpty(iconUrl)) {
			ownIcon.setVisibility(View.GONE);
			defaultIcon.setVisibility(View.VISIBLE);
		} else {
			try {
				// A copy already on storage is shown directly; otherwise AsyncImageLoader fetches
				// it, with person_invite_default_icon passed as its default image.
				String path = ImageUtil.getPhotoPath(iconUrl);
				Bitmap bitmap = ImageUtil.loadPictureFromSDPath(path);
				if (bitmap != null) {
					ownIcon.setImageBitmap(bitmap);
					ownIcon.setVisibility(View.VISIBLE);
					ownIcon.setOwnParam();
					defaultIcon.setVisibility(View.GONE);
				} else {
					AsyncImageLoader.getInstance().loadPortraits(ownIcon, ConfigUtil.getLoginId(), iconUrl, ImageUtil.getFileName(iconUrl), true, R.drawable.person_invite_default_icon);
				}
			} catch (Exception e) {
				// Any exception during the lookup falls back to the default icon.
				ownIcon.setVisibility(View.GONE);
				defaultIcon.setVisibility(View.VISIBLE);
			}
		}
	}

}
