/*
 * Lists a résumé's work experiences and opens one in detail when it is tapped. onCreate reads the
 * user id and the "work_exprience" parcelable list into mDataList. It builds the list with a
 * PersonWorkExperienceAdapter that reports taps back through this class's clickItem, then calls
 * initData. notifyData overrides the parent control's hook: it switches between the list and a
 * no-data panel and feeds rows to the adapter. clickItem starts CVWorkExperienceDetailActivity and
 * passes the chosen item as the "work_experience_item" extra.
 */
package com.renrivex.vpin.company.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renrivex.vpin.R;
import com.renrivex.vpin.company.control.CVWorkExperienceControl;
import com.renrivex.vpin.person.adapter.PersonWorkExperienceAdapter;
import com.umeng.analytics.MobclickAgent;
import com.dranebex.inf.IClickItemListener;
import com.dranebex.utils.ConfigUtil;

/**
 * 个人简历工作经历列表页面
 * @ClassName CVWorkExperienceActivity
 */
public class CVWorkExperienceActivity extends CVWorkExperienceControl implements IClickItemListener {
    private PersonWorkExperienceAdapter mAdapter;
    // 数据列表
    private ListView mDetailListView;
    private LinearLayout mNoDataLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 添加到全局activity列表
        ConfigUtil.operActivityList.add(this);

        Intent i = this.getIntent();
        if (i == null) {
            this.finish();
            return;
        }

        mUserId = i.getStringExtra("userId");

        //获取页面显示数据
        mDataList = i.getParcelableArrayListExtra("work_exprience");

        initView();
        initData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(CVWorkExperienceActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(CVWorkExperienceActivity.class.getSimpleName());
        MobclickAgent.onResume(this);
    }

    private void initView() {
        setContentView(R.layout.company_cv_work_experience_list_layout);

        initTopView();

        initContentView();
    }

    private void initTopView() {
        View view = findViewById(R.id.company_cv_work_experience_list_top);
        TextView title = (TextView) view.findViewById(R.id.top_title_text);
        title.setText(this.getResources().getString(R.string.person_work_experience_title));

        ImageView back = (ImageView) view.findViewById(R.id.top_back_imageview);
        back.setOnClickListener(mBtnOnClickListener);

    }

    private void initContentView() {
        mDetailListView = (ListView) findViewById(R.id.company_cv_work_experience_list);
        // The second argument is this activity as IClickItemListener, so row taps come back to
        // clickItem.
        mAdapter = new PersonWorkExperienceAdapter(this, this);
        mDetailListView.setAdapter(mAdapter);
        
        mNoDataLayout = (LinearLayout) findViewById(R.id.company_cv_work_list_nodata_layout);
        mNoDataLayout.setVisibility(View.GONE);
    }
    
    @Override
    protected void notifyData() {
        // Null and empty lists both show the no-data panel, and only a non-empty list reaches the
        // adapter.
        if (mDataList == null || mDataList.size() == 0) {
            mDetailListView.setVisibility(View.GONE);
            mNoDataLayout.setVisibility(View.VISIBLE);
        } else {
            mDetailListView.setVisibility(View.VISIBLE);
            mNoDataLayout.setVisibility(View.GONE);
            
            mAdapter.setData(mDataList);
            mAdapter.notifyDataSetChanged();
        }
    }

    private View.OnClickListener mBtnOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // 返回
                case R.id.top_back_imageview:
                    CVWorkExperienceActivity.this.finish();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        ConfigUtil.operActivityList.remove(this);

        super.onDestroy();
    }
    
    /*
      * (non-Javadoc)
      * <p>Title: clickItem</p>
      * @param position 
      * @see com.dranebex.inf.IClickItemListener#clickItem(int)
      */
    @Override
    public void clickItem(int position) {
        // Positions at or past the end are ignored. For example, position 3 in a list of 3 items
        // returns without starting anything.
        if (mDataList == null || mDataList.size() <= position) {
            return;
        }
        
        // 跳转至查看工作经历详情
        Intent intent = new Intent();
        intent.setClass(this, CVWorkExperienceDetailActivity.class);
        
        // A null item is sent without the extra, and CVWorkExperienceDetailActivity then finishes
        // itself because it finds no work_experience_item.
        if (mDataList.get(position) != null) {
            intent.putExtra("work_experience_item", mDataList.get(position));
        }
        
        this.startActivity(intent);
    } 
}
