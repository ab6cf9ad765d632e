/*
 * Lays ongoing course periods out as a grid with four per list row. getCount returns the number of
 * rows, getView maps row r to items 4r to 4r+3, and setContent fills one cell. Each cell's views
 * are kept in a ViewSet, and the four cells plus a top spacer are kept in a ViewHolder stored as
 * the row's tag, so recycled rows skip the lookups. A cell's background and label come from the
 * item's start flag and attendance value. Tapping a cell sends the item index, not the row index,
 * to the click listener.
 */
package com.renrivex.vpin.person.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrivex.vpin.R;
import com.dranebex.inf.IClickItemListener;
import com.dranebex.model.CourseItem;
import com.dranebex.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 个人中心—我的课程—进行中课程
 * 
 */
public class PersonCourseIngAdapter extends BaseAdapter {

	private Context mContext;
	private IClickItemListener mListener;
	private List<CourseItem> mList = new ArrayList<CourseItem>();
	/**
	 * Width, in pixels, given to each of the four cells when a row is first built.
	 */
	private int mItemSize;

	/**
	 * Both arrays are indexed by attendance, with entry 0 as the not-started look. Attendance must
	 * stay from 0 to 4, or the lookups throw.
	 */
	private int[] colors = { R.color.course_normal, R.color.course_sign, R.color.course_absent, R.color.course_absent, R.color.course_absent };
	private String[] types = { "未开课", "出勤", "缺勤", "迟到", "早退" };

	public PersonCourseIngAdapter(Context context, IClickItemListener listener, int itemSize) {
		this.mContext = context;
		this.mListener = listener;
		this.mItemSize = itemSize;

	}

	public void setData(List<CourseItem> list) {
		if (list != null) {
			mList.clear();
			mList.addAll(list);
		}
	}

	@Override
	public int getCount() {
		// Ceiling division by four: 9 items give (9+3)/4 = 3 rows, the last holding only item 8,
		// and an empty list gives 0 rows.
		return (mList != null) && (mList != null) ? (mList.size() + 3) / 4 : 0;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.person_course_ing_list_item_view, null);
			holder = ViewHolder.findAndCacheViews(convertView, mItemSize);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Only the first row keeps the spacer's room (INVISIBLE); later rows drop it (GONE).
		if (position == 0) {
			holder.mSpacing.setVisibility(View.INVISIBLE);

		} else {
			holder.mSpacing.setVisibility(View.GONE);
		}

		// 第一列
		setContent(holder.viewSet1, position * 4);

		// 第二列
		if (mList.size() > position * 4 + 1) {
			// The first column always has an item, because getCount makes no row past the last
			// item. Columns 2 to 4 show only when their index is below the size, and INVISIBLE
			// keeps their width so shown cells stay in place.
			holder.viewSet2.mItem.setVisibility(View.VISIBLE);
			setContent(holder.viewSet2, position * 4 + 1);
		} else {
			holder.viewSet2.mItem.setVisibility(View.INVISIBLE);
		}

		if (mList.size() > position * 4 + 2) {
			holder.viewSet3.mItem.setVisibility(View.VISIBLE);
			setContent(holder.viewSet3, position * 4 + 2);
		} else {
			holder.viewSet3.mItem.setVisibility(View.INVISIBLE);
		}
		if (mList.size() > position * 4 + 3) {
			holder.viewSet4.mItem.setVisibility(View.VISIBLE);
			setContent(holder.viewSet4, position * 4 + 3);
		} else {
			holder.viewSet4.mItem.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	@SuppressLint("NewApi")
	private void setContent(ViewSet vs, final int position) {

		CourseItem entity = mList.get(position);
	
		// A course not started, or started with attendance 0, shows its time on the normal color.
		// Any other attendance shows its label on colors[attendance].
		if (entity.getIsStart() == 0) {// 未开课
			vs.mTypeText.setVisibility(View.GONE);
			vs.mTimeText.setVisibility(View.VISIBLE);
			vs.mItem.setBackgroundColor(mContext.getResources().getColor(colors[0]));
		} else {// 已经开课
			if (entity.getAttendance() == 0) {
				vs.mTypeText.setVisibility(View.GONE);
				vs.mTimeText.setVisibility(View.VISIBLE);
				vs.mItem.setBackgroundColor(mContext.getResources().getColor(colors[0]));
			} else {
				vs.mTimeText.setVisibility(View.GONE);
				vs.mTypeText.setVisibility(View.VISIBLE);
				vs.mItem.setBackgroundColor(mContext.getResources().getColor(colors[entity.getAttendance()]));

			}
		}

		vs.mCourseText.setText(entity.getPeriodName());
		// Time, label and score are all set on every bind, even when hidden, so a recycled cell
		// never keeps values from an older item.
		vs.mTimeText.setText(TimeUtils.DateToDisplay(entity.getTeachTime()));

		vs.mTypeText.setText(types[entity.getAttendance()]);
		vs.mScoreText.setText("评分：" + entity.getPeriodScore());
		// 虚线需用软件层绘制
		vs.dotted_line.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		
		vs.mItem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// position is the item index from getView, e.g. 6 for row 1, column 3.
				mListener.clickItem(position);
			}
		});

	}

	private static class ViewHolder {

		private View mSpacing;
		private ViewSet viewSet1;
		private ViewSet viewSet2;
		private ViewSet viewSet3;
		private ViewSet viewSet4;

		/**
		 * Builds the holder once per inflated row and stores it as the view's tag, which getView
		 * reads back for recycled rows.
		 */
		public static ViewHolder findAndCacheViews(View view, int itemSize) {
			ViewHolder holder = new ViewHolder();

			holder.viewSet1 = ViewSet.createViewSet(view.findViewById(R.id.item_first), itemSize);
			holder.viewSet2 = ViewSet.createViewSet(view.findViewById(R.id.item_second), itemSize);
			holder.viewSet3 = ViewSet.createViewSet(view.findViewById(R.id.item_third), itemSize);
			holder.viewSet4 = ViewSet.createViewSet(view.findViewById(R.id.item_fourth), itemSize);
			holder.mSpacing = view.findViewById(R.id.spacing);
			view.setTag(holder);
			return holder;
		}

	}

	private static class ViewSet {

		LinearLayout mItem;
		TextView mCourseText;
		TextView mTypeText;
		TextView mTimeText;
		TextView mScoreText;
		View dotted_line;

		public static ViewSet createViewSet(View view, int itemSize) {
			ViewSet vs = new ViewSet();

			vs.mCourseText = (TextView) view.findViewById(R.id.tv_course);

			vs.mTypeText = (TextView) view.findViewById(R.id.tv_type);
			vs.mTimeText = (TextView) view.findViewById(R.id.tv_time);

			vs.mItem = (LinearLayout) view.findViewById(R.id.item);

			vs.mScoreText = (TextView) view.findViewById(R.id.tv_score);
			vs.dotted_line =  view.findViewById(R.id.dotted_line);
			
			// Sets each cell's width to itemSize with wrap-content height. This needs the cell to
			// already have layout params from inflation.
			ViewGroup.LayoutParams lp = view.getLayoutParams();
			lp.width = itemSize;
			lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			view.setLayoutParams(lp);
			return vs;
		}
	}
}
