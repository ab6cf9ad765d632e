/*
 * Shows saved login entries in a list view, one row per entry with its email, and turns taps into
 * position callbacks. getCount returns 0 until setData supplies a list. Tapping the text reports
 * the row to the click listener, and tapping the image reports it to the delete listener. The
 * adapter itself never changes the list.
 */
package com.renrivex.vpin.login.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrivex.vpin.R;
import com.dranebex.inf.IClickItemListener;
import com.dranebex.inf.IDeleteItemListener;
import com.dranebex.model.LoginHistoryBean;

import java.util.List;

/*********
 * 类描述：登录历史记录Adapter
 * 
 ********/
public class LoginHistoryListAdapter extends BaseAdapter
{

    private Context mContext;

    /**
     * Holds the list passed to setData without copying it. setData does not call
     * notifyDataSetChanged, so callers must do that after swapping lists.
     */
    private List<LoginHistoryBean> mList;

    private IDeleteItemListener mIDeleteItemListener;
    
    private IClickItemListener mClickListener;

    public LoginHistoryListAdapter(Context context, IDeleteItemListener l, IClickItemListener listener)
    {
        this.mContext = context;
        this.mIDeleteItemListener = l;
        this.mClickListener = listener;
    }

    public void setData(List<LoginHistoryBean> list)
    {
        this.mList = list;
    }

    public int getCount()
    {
        return mList == null ? 0 : mList.size();
    }

    public Object getItem(int position)
    {
        // Returns null instead of throwing for a position at or past the end, e.g. position 3 on a
        // 3-item list.
        return mList != null && mList.size() > position ? mList.get(position) : null;
    }

    public long getItemId(int position)
    {
        // The position doubles as the id, so ids do not stay with an entry once the list changes.
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent)
    {

        LayoutInflater inflater = LayoutInflater.from(mContext);
        // A recycled row keeps its old listeners until they are replaced below, which is why both
        // listeners are set again on every call.
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.simple_list_item_for_autocomplete, null);
        }

        TextView contentView = (TextView) convertView.findViewById(R.id.simple_item_0);
        contentView.setText(mList.get(position).getEmail());
        // A new listener is built on each bind, so a recycled row reports its current position and
        // not the one it first showed.
        contentView.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View arg0)
            {
                if(mClickListener != null)
                {
                    mClickListener.clickItem(position);
                }
            }
        });

        ImageView image = (ImageView) convertView.findViewById(R.id.simple_item_1);
        // DeleteHistoryOnClick keeps the position from bind time.
        image.setOnClickListener(new DeleteHistoryOnClick(position));

        return convertView;
    }

    /**
     * Forwards a delete tap with the stored position. Nothing happens if no delete listener was
     * given.
     */
    private class DeleteHistoryOnClick implements View.OnClickListener
    {

        private int delPosition;

        public DeleteHistoryOnClick(int position)
        {
            this.delPosition = position;
        }

        public void onClick(View v)
        {
            if (mIDeleteItemListener != null)
            {
                mIDeleteItemListener.onDeleteItem(delPosition);
            }
        }
    };
}
