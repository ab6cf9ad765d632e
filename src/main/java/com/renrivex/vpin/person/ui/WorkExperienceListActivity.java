/*
 * Shows the work-experience entries passed in by the launching intent, lets the user add or edit
 * one in WorkExperienceActivity, and hands the changed list back to the caller. onCreate reads the
 * list into the inherited mDataList, builds the views and then calls initData. notifyData switches
 * between the list and the empty-state layout. Results from the edit screen come back through
 * onActivityResult, which patches mDataList at the index saved by clickItem and sets isUpdate.
 * While isUpdate is set, leaving by the back key or the top back button returns the whole list
 * with RESULT_OK under the key it was read from.
 */
package com.renrivex.vpin.person.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renrivex.vpin.R;
import com.renrivex.vpin.person.adapter.PersonWorkExperienceAdapter;
import com.renrivex.vpin.person.control.WorkExperienceListControl;
import com.umeng.analytics.MobclickAgent;
import com.dranebex.inf.IClickItemListener;
import com.dranebex.model.PersonWorkExperience;
import com.dranebex.utils.ConfigUtil;

import java.util.ArrayList;

/**
 * 工作经验列表
 */
public class WorkExperienceListActivity extends WorkExperienceListControl implements IClickItemListener {
    /**
     * Built in initContentView and refreshed in notifyData; rows report taps back to clickItem.
     */
    private PersonWorkExperienceAdapter mAdapter;
    private ListView mDetailListView;
    /**
     * Shown instead of the list whenever mDataList is null or empty.
     */
    private LinearLayout mNoDataLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in the shared ConfigUtil.operActivityList here and removed again in
        // onDestroy.
        ConfigUtil.operActivityList.add(this);
        Intent intent = getIntent();
        // Without an intent the screen closes before any view is built.
        if (intent == null) {
            finish();
        } else {
            // May be null if the extra is missing; notifyData treats null like an empty list.
            mDataList = intent.getParcelableArrayListExtra("work_exprience");
            // The views must exist before data is shown, because notifyData dereferences
            // mDetailListView and mNoDataLayout without checks.
            initView();
            initData();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Analytics page end and start are keyed by the same simple class name, so the page is
        // timed from onResume to onPause.
        MobclickAgent.onPageEnd(WorkExperienceListActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(WorkExperienceListActivity.class.getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean onBackPressed;
        // The back key is not passed to the superclass; the result is set first, then closing is
        // left to message 1 posted to the inherited mBackHandler after DELAYED_TIME.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isUpdate) {
                Intent intent = new Intent();
                // The cast holds because mDataList is either the ArrayList from
                // getParcelableArrayListExtra or the one created in onActivityResult.
                intent.putParcelableArrayListExtra("work_exprience", (ArrayList<PersonWorkExperience>) mDataList);
                setResult(RESULT_OK, intent);
            }
            mBackHandler.sendEmptyMessageDelayed(1, DELAYED_TIME);
            onBackPressed = false;
        } else {
            onBackPressed = super.onKeyDown(keyCode, event);
        }
        return onBackPressed;
    }

    /**
     * 初始化界面
     */
    private void initView() {
        setContentView(R.layout.person_work_experience_list_layout);
        initTopView();
        initContentView();
    }

    private void initTopView() {
        View topView = findViewById(R.id.person_work_experience_list_top);
        TextView titleView = (TextView) topView.findViewById(R.id.top_title_text);
        titleView.setText(getResources().getString(R.string.person_work_experience_title));

        ImageView backView = (ImageView) topView.findViewById(R.id.top_back_imageview);
        backView.setOnClickListener(mBtnOnClickListener);

        ImageView addView = (ImageView) topView.findViewById(R.id.top_sure_imageview);
        addView.setImageResource(R.drawable.person_add_btn_selector);
        addView.setOnClickListener(mBtnOnClickListener);
        // The add button is hidden only when getCVState() returns 3; any other value shows it.
        if (3 != ConfigUtil.getCVState()){
            addView.setVisibility(View.VISIBLE);
        } else {
            addView.setVisibility(View.GONE);
        }
    }

    private void initContentView() {
        mDetailListView = (ListView) findViewById(R.id.person_work_experience_list);
        // This activity is passed both as the context and as the IClickItemListener, so row taps
        // arrive in clickItem.
        mAdapter = new PersonWorkExperienceAdapter(this, this);
        mDetailListView.setAdapter(mAdapter);
        // The ListView's own item listener is cleared; taps reach this class only through the
        // adapter.
        mDetailListView.setOnItemClickListener(null);

        this.mNoDataLayout = (LinearLayout) findViewById(R.id.person_work_list_nodata_layout);
        mNoDataLayout.setVisibility(View.GONE);
    }

    @Override
    protected void notifyData() {
        // In the empty case the adapter is not updated and keeps its previous rows, but the list
        // is hidden.
        if (mDataList == null || mDataList.size() == 0) {
            mDetailListView.setVisibility(View.GONE);
            mNoDataLayout.setVisibility(View.VISIBLE);
            return;
        }
        mDetailListView.setVisibility(View.VISIBLE);
        mNoDataLayout.setVisibility(View.GONE);
        mAdapter.setData(mDataList);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 跳转到工作经验编辑界面
     *
     */
    private void gotoWorkExperienceEdit(PersonWorkExperience item, int type) {
        Intent intent = new Intent();
        intent.setClass(this, WorkExperienceActivity.class);
        if (item != null) {
            intent.putExtra("work_experience_item", item);
        }
        intent.putExtra("work_experience_type", type);//101：添加，102:修改
        // The type doubles as the request code, so onActivityResult can tell ADD from EDIT by
        // requestCode.
        startActivityForResult(intent, type);
    }

    @Override
    public void clickItem(int position) {
        // The size check ignores taps on positions past the end of the list; mPosition is saved so
        // the edit result can be applied to the same slot.
        if (mDataList != null && mDataList.size() > position) {
            mPosition = position;
            gotoWorkExperienceEdit(mDataList.get(position), EDIT);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // isUpdate is set for any OK result with data, before the item is checked, so the list is
        // returned on exit even if no item came back.
        if (resultCode == RESULT_OK && data != null) {
            isUpdate = true;
            PersonWorkExperience item = data.getParcelableExtra("work_exprience_item");
            if (item != null) {
                if (requestCode == ADD) {//添加
                    if (mDataList == null) {
                        mDataList = new ArrayList<PersonWorkExperience>();
                    }
                    // New entries go to the front: [A, B] plus C becomes [C, A, B].
                    mDataList.add(0, item);
                } else if (requestCode == EDIT) {//修改
                    boolean isDelete = data.getBooleanExtra("isDelete", false);
                    // If the list is null or has shrunk below mPosition, the edit is dropped while
                    // isUpdate stays true.
                    if (mDataList != null && mDataList.size() > mPosition) {
                        // An edit is a remove and re-insert at the same index; a delete skips the
                        // re-insert. With [A, B, C] and mPosition 1, an edit gives [A, B', C] and
                        // a delete gives [A, C]. A delete still needs a non-null item to get here.
                        mDataList.remove(mPosition);
                        if (!isDelete) {
                            mDataList.add(mPosition, item);
                        }
                    }
                }
                notifyData();
            }
        }
    }

    @Override
    protected void onDestroy() {
        ConfigUtil.operActivityList.remove(this);
        super.onDestroy();
    }

    /**
     * The back button sets the same result as the back key but finishes at once instead of through
     * mBackHandler; the add button opens the editor with no item and request code ADD.
     */
    private View.OnClickListener mBtnOnClickListener=new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.top_back_imageview:
                    if (isUpdate){
                        Intent intent=new Intent();
                        intent.putParcelableArrayListExtra("work_exprience",(ArrayList<PersonWorkExperience>)mDataList);
                        setResult(RESULT_OK,intent);
                    }
                    finish();
                    break;
                case R.id.top_sure_imageview:
                    gotoWorkExperienceEdit(null,ADD);
                    break;
            }
        }
    };

}
