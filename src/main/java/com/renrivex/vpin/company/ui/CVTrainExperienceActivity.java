/*
 * Lists a résumé's training experiences in read-only form. onCreate stores the user id and the
 * "train_experience" parcelable list from the intent in mDataList. It then builds a ListView
 * backed by a PersonTrainExperienceAdapter and calls initData. notifyDataList overrides the parent
 * control's hook: it either shows the no-data panel or hands mDataList to the adapter and
 * refreshes it. The global activity list tracks the page from onCreate to onDestroy, and Umeng
 * page tracking follows onResume and onPause.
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
import com.renrivex.vpin.company.control.CVTrainExperienceControl;
import com.renrivex.vpin.person.adapter.PersonTrainExperienceAdapter;
import com.umeng.analytics.MobclickAgent;
import com.dranebex.utils.ConfigUtil;

/**
 * 个人简历培训经历列表页面
 * @ClassName CVTrainExperienceActivity
 */
public class CVTrainExperienceActivity extends CVTrainExperienceControl {
    private PersonTrainExperienceAdapter mAdapter;
    // 数据列表
    private ListView mDetailListView;
    private LinearLayout mNoDataLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 添加到全局activity列表
        ConfigUtil.operActivityList.add(this);

        // The activity is registered before this early exit, so the removal in onDestroy always
        // has a matching entry.
        Intent i = this.getIntent();
        if (i == null) {
            this.finish();
            return;
        }

        mUserId = i.getStringExtra("userId");

        //获取页面显示数据
        mDataList = i.getParcelableArrayListExtra("train_experience");

        initView();
        initData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(CVTrainExperienceActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(CVTrainExperienceActivity.class.getSimpleName());
        MobclickAgent.onResume(this);
    }

    private void initView() {
        setContentView(R.layout.person_train_experience_list_layout);

        initTopView();

        initContentView();
    }

    private void initTopView() {
        View view = this.findViewById(R.id.person_train_experience_list_top);
        TextView title = (TextView) view.findViewById(R.id.top_title_text);
        title.setText(this.getResources().getString(R.string.person_train_experience_title));

        ImageView back = (ImageView) view.findViewById(R.id.top_back_imageview);
        back.setOnClickListener(mBtnOnClickListener);

    }

    private void initContentView() {
        mDetailListView = (ListView) findViewById(R.id.person_train_experience_list);
        // The adapter starts with no rows and receives them later through setData in
        // notifyDataList.
        mAdapter = new PersonTrainExperienceAdapter(this, null, null);
        mDetailListView.setAdapter(mAdapter);
        mDetailListView.setOnItemClickListener(null);//不执行任何操作

        mNoDataLayout = (LinearLayout) findViewById(R.id.person_train_list_nodata);
        TextView noDataTxt = (TextView) findViewById(R.id.person_train_list_nodata_txt);
        noDataTxt.setText(R.string.vpin_no_data);
        // The panel is hidden at first, and notifyDataList alone decides between the list and the
        // no-data panel.
        mNoDataLayout.setVisibility(View.GONE);
    }
    
    @Override
    protected void notifyDataList() {
        // After this branch, exactly one of the list and the no-data panel is visible.
        if (mDataList == null || mDataList.size() == 0) {
            mDetailListView.setVisibility(View.GONE);
            mNoDataLayout.setVisibility(View.VISIBLE);
        } else {
            mDetailListView.setVisibility(View.VISIBLE);
            mNoDataLayout.setVisibility(View.GONE);
            
            // setData is followed by notifyDataSetChanged so the ListView redraws with the new
            // rows.
            mAdapter.setData(mDataList);
            mAdapter.notifyDataSetChanged();
        }
    }

    private View.OnClickListener mBtnOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the back arrow is wired here, and other ids are ignored.
            switch (v.getId()) {
                // 返回
                case R.id.top_back_imageview:
                    CVTrainExperienceActivity.this.finish();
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

}
