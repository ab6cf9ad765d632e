/*
 * Shows the self-assessment tags of a résumé as read-only labels. onCreate reads the user id and
 * the tag id, name and code extras, and turns the tag extras into mTagList through the inherited
 * getModelList. It then builds the views and calls initData. notifyData overrides the parent
 * control's hook and redraws every tag into the line-wrapping layout through createTagItemView.
 * The activity stays in ConfigUtil.operActivityList from onCreate to onDestroy, and Umeng
 * analytics records the page between onResume and onPause.
 */
package com.renrivex.vpin.company.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrivex.vpin.R;
import com.renrivex.vpin.company.control.CVSelfAssessmentControl;
import com.umeng.analytics.MobclickAgent;
import com.dranebex.utils.ConfigUtil;
import com.dranebex.widget.LineBreakLayout;

/**
 * 个人简历自我评价列表页面
 * @ClassName CVSelfAssessmentActivity
 */
public class CVSelfAssessmentActivity extends CVSelfAssessmentControl {
    // 标签组件布局对象
    private LineBreakLayout mLineBreakLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 添加到全局activity列表
        ConfigUtil.operActivityList.add(this);

        // The activity is registered before this check, so a page that finishes early is still
        // removed in onDestroy and the global list stays balanced.
        Intent i = this.getIntent();
        if (i == null) {
            this.finish();
            return;
        }

        mUserId = i.getStringExtra("userId");

        // 获取页面显示数据
        String tagId = i.getStringExtra("self_assess_id");
        String tagName = i.getStringExtra("self_assess_name");
        String tagCode = i.getStringExtra("self_assess_code");
        // The three extras go to getModelList together, and any extra missing from the intent
        // arrives there as null.
        mTagList = getModelList(tagId, tagCode, tagName);

        // Views are built before initData, so mLineBreakLayout is set by the time data is handled.
        initView();
        initData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(CVSelfAssessmentActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(CVSelfAssessmentActivity.class.getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the page directly instead of going through the default key handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        ConfigUtil.operActivityList.remove(this);

        super.onDestroy();
    }

    private void initView() {
        setContentView(R.layout.person_self_assessment_layout);

        initTopView();

        initContentView();
    }

    private void initTopView() {
        View view = this.findViewById(R.id.person_self_assessment_top);
        TextView title = (TextView) view.findViewById(R.id.top_title_text);
        title.setText(this.getResources().getString(R.string.person_self_assessment_title));

        ImageView back = (ImageView) view.findViewById(R.id.top_back_imageview);
        back.setOnClickListener(mBtnOnClickListener);
    }

    private void initContentView() {
        mLineBreakLayout = (LineBreakLayout) findViewById(R.id.person_self_assessment_tag_layout);
        mLineBreakLayout.setVisibility(View.VISIBLE);

        Button saveBtn = (Button) findViewById(R.id.person_self_assessment_save_btn);
        // The page only displays tags, so the save button is hidden.
        saveBtn.setVisibility(View.GONE);
    }

    /*
     * (non-Javadoc)
     * <p>Title: notifyData</p>
     * @see com.renrivex.vpin.company.control.CVSelfAssessmentControl#notifyData()
     */
    @Override
    protected void notifyData() {
        // A null or empty list hides the tag area entirely instead of leaving an empty frame.
        if (mTagList == null || mTagList.size() <= 0) {
            mLineBreakLayout.setVisibility(View.GONE);
        } else {
            mLineBreakLayout.setVisibility(View.VISIBLE);

            // Old tag views are cleared first so a repeated notifyData does not append duplicates.
            // With three tags, the layout ends with exactly three children.
            mLineBreakLayout.removeAllViews();
            for (int i = 0; i < mTagList.size(); i++) {
                createTagItemView(mLineBreakLayout, mTagList.get(i).name, i);
            }
        }
    }

    /**
     * 创建标签项视图
     * @param parentLayout 父布局
     * @param tagContent 标签内容
     * @param pos 标签位置
     */
    private void createTagItemView(LineBreakLayout parentLayout, String tagContent, int pos) {
        LayoutInflater mInflater = LayoutInflater.from(this);
        // Inflated without a parent, so the view gets its layout params when parentLayout.addView
        // attaches it.
        View convertView = mInflater.inflate(R.layout.vpin_tag_item_view, null);
        TextView tagTxt = (TextView) convertView.findViewById(R.id.vpin_tag_item_txt);
        tagTxt.setText(tagContent);

        ImageView deleteBtn = (ImageView) convertView.findViewById(R.id.vpin_tag_item_delete);
        // The delete icon is hidden because tags on this page cannot be removed.
        deleteBtn.setVisibility(View.GONE);

        parentLayout.addView(convertView);
        parentLayout.requestLayout();//计算布局大小位置
    }

    private View.OnClickListener mBtnOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the back arrow uses this listener, and any other id falls through to default.
            switch (v.getId()) {
                // 返回
                case R.id.top_back_imageview:
                    CVSelfAssessmentActivity.this.finish();
                    break;
                default:
                    break;
            }
        }
    };
}
