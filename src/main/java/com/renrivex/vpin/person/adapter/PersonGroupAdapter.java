/*
 * Shows a grid of group tiles built from a copied bean list, followed by three fixed tiles:
 * collection, rank and add. The position decides what a tile shows. Positions below the list size
 * show a bean's name, description and big icon, and positions size, size + 1 and size + 2 show the
 * fixed tiles. One shared delete flag is switched by a long press on a bean tile and cleared by
 * any tap. After notifyDataSetChanged, that flag makes every bean tile show its delete button and
 * animation. Outside delete mode, taps send the raw grid position to the click listener, so
 * callers must tell bean positions from fixed ones.
 */
package com.renrivex.vpin.person.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrivex.vpin.R;
import com.renrivex.vpin.base.picture.AsyncLoadImage;
import com.renrivex.vpin.base.picture.ImageCache;
import com.dranebex.inf.IClickItemListener;
import com.dranebex.inf.IDeleteItemListener;
import com.dranebex.model.PersonGroupBean;
import com.dranebex.utils.ImageUtil;

import java.util.ArrayList;
import java.util.List;

public class PersonGroupAdapter extends BaseAdapter {

	private Context mContext;
	private List<PersonGroupBean> mDataList = new ArrayList<PersonGroupBean>();
	private IClickItemListener mListener;
	private IDeleteItemListener mDeleteListener; // 删除按钮监听器
	
	/**
	 * When true, each bean tile is drawn with its delete button visible and the long_click_item
	 * animation running; the fixed tiles never read it.
	 */
	private boolean isDelete;
	
	public PersonGroupAdapter(Context context, IClickItemListener listener, IDeleteItemListener deleteListener) {
		mContext = context;
		mListener = listener;
		mDeleteListener = deleteListener;
	}
	
	/**
	 * Copies the beans into the adapter's own list, so later adds or removes on the caller's list
	 * don't reach the grid; a null list keeps the current data. The grid only redraws after
	 * notifyDataSetChanged.
	 */
	public void setData(List<PersonGroupBean> list) {
		if (list != null) {
			mDataList.clear();
			mDataList.addAll(list);
		}
	}
	
	/**
	 * Only stores the flag; tiles change when the grid is next rebuilt, for example through
	 * notifyDataSetChanged.
	 */
	public void setDeleteState(boolean isDelete) {
		this.isDelete = isDelete;
	}

	public boolean getDeleteState() {
		return this.isDelete;
	}

	@Override
	public int getCount() {
		// With 4 beans the count is 7: positions 0 to 3 are beans, 4 is the collection tile, 5 the
		// rank tile and 6 the add tile. An empty list still gives the three fixed tiles.
		return mDataList.size() + 3; // 加3个：收藏栏、排行榜、新建按钮
	}

	@Override
	public Object getItem(int position) {
		// Items are addressed only by the positions passed to the listeners; no bean is returned
		// here.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		// A new view is inflated on every call and convertView is ignored, so no visibility state
		// or listener from an earlier tile is carried over.
		View view = inflater.inflate(R.layout.person_group_grid_item_view, null);
		
		final FrameLayout layout = (FrameLayout) view.findViewById(R.id.group_item_layout);
		FrameLayout bgLayout = (FrameLayout) view.findViewById(R.id.group_item_bg_layout);
		ImageView bgView = (ImageView) view.findViewById(R.id.group_item_bg);
		RelativeLayout contentLayout = (RelativeLayout) view.findViewById(R.id.group_item_content);
		LinearLayout addLayout = (LinearLayout) view.findViewById(R.id.group_item_add_layout);
		
		TextView themeTxt = (TextView) view.findViewById(R.id.group_item_theme);
		TextView contentTxt = (TextView) view.findViewById(R.id.group_item_desc);
		
		// 删除按钮
		final RelativeLayout deleteIcon = (RelativeLayout) view.findViewById(R.id.group_item_delete_btn);
		
		// Fixed tiles are matched by their offset from the bean count; the add tile hides the
		// image and text layouts and shows only the add layout.
		if (position == mDataList.size() + 2) { // 新建按钮
			bgLayout.setVisibility(View.GONE);
			contentLayout.setVisibility(View.GONE);
			addLayout.setVisibility(View.VISIBLE);
		} else if (position == mDataList.size() + 1) { // 排行榜
			bgLayout.setVisibility(View.VISIBLE);
			contentLayout.setVisibility(View.VISIBLE);
			addLayout.setVisibility(View.GONE);
			// The fixed label tiles hide the theme line and center a single string-resource label
			// over a fixed background drawable.
			contentTxt.setText(mContext.getResources().getString(R.string.person_group_rank_title));
			contentTxt.setGravity(Gravity.CENTER);
			themeTxt.setVisibility(View.GONE);
			bgView.setImageResource(R.drawable.person_group_rank_item_bg);
		} else if (position == mDataList.size()) { // 收藏栏
			bgLayout.setVisibility(View.VISIBLE);
			contentLayout.setVisibility(View.VISIBLE);
			addLayout.setVisibility(View.GONE);
			contentTxt.setText(mContext.getResources().getString(R.string.person_group_topic_menu4));
			contentTxt.setGravity(Gravity.CENTER);
			themeTxt.setVisibility(View.GONE);
			bgView.setImageResource(R.drawable.person_group_collect_item_bg);
		} else {
			bgLayout.setVisibility(View.VISIBLE);
			contentLayout.setVisibility(View.VISIBLE);
			addLayout.setVisibility(View.GONE);
			
			// Beans come first in the grid, so a position below the list size is the bean's own
			// index.
			final PersonGroupBean bean = mDataList.get(position);
			themeTxt.setText(bean.getName());
			contentTxt.setText(bean.getDesc());
			String path = bean.getBigIcon();
			setIcon(bgView, path);
			
			// Only bean tiles get the delete visuals and the delete button listener, so the fixed
			// tiles can't be deleted.
			if (isDelete) {
				Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.long_click_item);
				layout.startAnimation(anim);
				deleteIcon.setVisibility(View.VISIBLE);
			} else {
				deleteIcon.setVisibility(View.GONE);
			}
			
			view.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View view) {
					// The button's visibility mirrors isDelete as it was at bind time, so a long
					// press switches delete mode for the whole grid and the rebuild redraws every
					// tile. Returning true consumes the press, so the tap listener below does not
					// also fire.
					if (deleteIcon.getVisibility() == View.GONE) {
						setDeleteState(true);
					} else {
						setDeleteState(false);
					}
					notifyDataSetChanged();
					return true;
				}
			});
			
			deleteIcon.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (mDeleteListener != null) {
						// The grid position equals the bean's index in the list, which lets the
						// listener use it directly.
						mDeleteListener.onDeleteItem(position);
					}
				}
			});
		}
		
		// Set on every tile, fixed ones included. In delete mode a tap only leaves delete mode and
		// rebuilds the grid; otherwise the listener gets the raw position, for example size + 2
		// for the add tile.
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (isDelete) {
					setDeleteState(false);
					notifyDataSetChanged();
				} else {
					if (mListener != null) {
						mListener.clickItem(position);
					}
				}
			}
		});
		
		return view;
	}
	
	/**
	 * Uses the cached bitmap for the path when one is present. Otherwise hands the view to
	 * AsyncLoadImage with the file name taken from the path and the default icon. Any exception
	 * thrown on the way leaves the default icon in the view.
	 */
	private void setIcon(ImageView imgView, String path) {
		Bitmap bitmap = null;
		try {
			ImageCache mImgCache = ImageCache.from(mContext);
        	if(mImgCache.containsKey(path)) {
            	bitmap = mImgCache.get(path);
            }
			
			if (bitmap == null) {
				AsyncLoadImage.getInstance(mContext).loadPortraits(imgView, path, ImageUtil.getFileName(path), true, R.drawable.person_info_default_icon);
			} else {
				imgView.setImageBitmap(bitmap);
			}
		} catch (Exception e) {
			imgView.setImageResource(R.drawable.person_info_default_icon);
		}
	}

}
