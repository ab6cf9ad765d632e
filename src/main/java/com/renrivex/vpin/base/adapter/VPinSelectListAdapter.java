/*
 * Shows a flat list of code/name items with a check mark for each code found in the static set
 * ListSelectControl.mSelectCodes. setData copies the items and a limit into the adapter, and
 * getView builds each row and attaches a click handler. The handler toggles the mark, blocks a new
 * tick once the limit is reached, and otherwise reports the position to IClickItemListener. The
 * adapter only reads the shared set and never changes it.
 */
package com.renrivex.vpin.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renrivex.vpin.R;
import com.renrivex.vpin.base.control.ListSelectControl;
import com.dranebex.inf.IClickItemListener;
import com.dranebex.model.BaseCodeModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 带选中标记的选择列表适配器
 */
public class VPinSelectListAdapter extends BaseAdapter {

    private Context mContext;
    private List<BaseCodeModel> mList = new ArrayList<BaseCodeModel>();
    private IClickItemListener mListener;
    /**
     * Selection limit with no special value. At the default 0, every new tick is refused while the
     * shared set is non-null, since size >= 0 always holds.
     */
    private int mMaxCount;

    public VPinSelectListAdapter(Context mContext, IClickItemListener mListener) {
        this.mContext = mContext;
        this.mListener = mListener;
    }

    /**
     * Replaces the contents of the adapter's own list with the given items. The list argument must
     * not be null, and the view is not refreshed here.
     */
    public void setData(List<BaseCodeModel> list, int max_count) {
        this.mMaxCount = max_count;
        if (mList != null) {
            mList.clear();
        }
        mList.addAll(list);
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList == null || mList.size() <= position ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return mList == null || mList.size() <= position ? 0 : position;
    }

    @Override
    public View getView(final int position, View converView, ViewGroup parent) {
        // converView is ignored; each call inflates a new row, so there is no recycled state to
        // reset.
        View view = LayoutInflater.from(mContext).inflate(R.layout.vpin_select_item_layout, null);
        final BaseCodeModel model = mList.get(position);
        final TextView name = (TextView) view.findViewById(R.id.child_name);
        name.setText(model.name);
        final ImageView state = (ImageView) view.findViewById(R.id.child_item_state);
        // The tick state at bind time comes from the shared set.
        if (ListSelectControl.mSelectCodes != null && ListSelectControl.mSelectCodes.contains(model.code)) {
            state.setVisibility(View.VISIBLE);
            name.setTextColor(mContext.getResources().getColor(R.color.register_txt_color));
        } else {
            state.setVisibility(View.INVISIBLE);
            name.setTextColor(mContext.getResources().getColor(R.color.tag_text_color));
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A visible mark means the item is selected, so the click unticks it and the
                // listener is informed.
                if (state.getVisibility() == View.VISIBLE) {
                    state.setVisibility(View.INVISIBLE);
                    name.setTextColor(mContext.getResources().getColor(R.color.tag_text_color));
                } else {
                    // With max_count 5 and five codes held, a sixth tick shows the limit toast and
                    // stops. A null set lets every tick through.
                    if (ListSelectControl.mSelectCodes != null && ListSelectControl.mSelectCodes.size() >= mMaxCount) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.warning_select_max, mMaxCount), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    state.setVisibility(View.VISIBLE);
                    name.setTextColor(mContext.getResources().getColor(R.color.register_txt_color));
                }
                // Not reached when the limit check refuses a tick.
                if (mListener != null) {
                    mListener.clickItem(position);
                }
            }
        });
        return view;
    }
}
