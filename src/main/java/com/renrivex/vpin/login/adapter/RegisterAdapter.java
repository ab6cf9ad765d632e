/*
 * Shows a list of plain strings in the same row layout as the login history list, with the row's
 * image hidden and the text in the hint color. Data comes only from setData, and rows have no
 * click handling of their own.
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

import java.util.List;

/*************************
 * <p>类描述：邮箱自动填写提示框Adapter</p>
 * 
 * ************************/
public class RegisterAdapter extends BaseAdapter
{

    private Context mContext;

    private List<String> mList;

    public RegisterAdapter(Context context)
    {
        this.mContext = context;
    }

    public void setData(List<String> list)
    {
        this.mList = list;
    }

    public int getCount()
    {
        return mList == null ? 0 : mList.size();
    }

    public Object getItem(int position)
    {
        return mList != null && mList.size() > position ? mList.get(position) : null;
    }

    public long getItemId(int position)
    {
        // Unlike the history adapter, a position outside the list maps to id 0 instead of to
        // itself.
        return (mList != null && mList.size() > position) ? position : 0;
    }

    public View getView(final int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.simple_list_item_for_autocomplete, null);
        }

        TextView textView = (TextView) convertView.findViewById(R.id.simple_item_0);
        textView.setText(mList.get(position));
        // The color is set again on every bind, so a recycled row cannot keep a different color.
        textView.setTextColor(mContext.getResources().getColor(R.color.color_hint));

        ImageView image = (ImageView) convertView.findViewById(R.id.simple_item_1);
        // Hides the layout's second view so only the text shows; a recycled row is hidden again as
        // well.
        image.setVisibility(View.GONE);

        return convertView;
    };

}
