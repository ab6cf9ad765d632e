/*
 * Lists selected candidates with search, pull-to-refresh and load-more, built on
 * CompanyEmployeeListControl, which holds the data lists, the search text and the request tasks.
 * The overridden hooks notifyDataList, refreshList, loadList and loadMoreResult push that
 * inherited state into the adapter and the pull-to-refresh list. Tapping a row stores its index in
 * mPosition and opens a reused dialog whose buttons open the résumé, test or course screen for
 * that row. The collect and care id lists change from the résumé screen's result and from the
 * adapter's care toggles, and goBack hands them to the caller. On first creation, a help overlay
 * appears after one second.
 */
package com.renrivex.vpin.company.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renrivex.vpin.R;
import com.renrivex.vpin.company.adapter.CompanyEmployeeAdapter;
import com.renrivex.vpin.company.control.CompanyEmployeeListControl;
import com.umeng.analytics.MobclickAgent;
import com.dranebex.inf.IClickItemListener;
import com.dranebex.model.CompanyEmployBean;
import com.dranebex.utils.ConfigUtil;
import com.dranebex.utils.StringUtil;
import com.dranebex.widget.PullToRefreshListView;

import java.util.ArrayList;

/**
 * 企业首页-选中人才列表页面
 * 
 */
public class CompanyEmployeeListActivity extends CompanyEmployeeListControl
                                                                           implements
                                                                           IClickItemListener,
                                                                           CompanyEmployeeAdapter.OnSelectSuccessListner {

    private PullToRefreshListView mListView;
    private CompanyEmployeeAdapter mAdapter;
    private EditText mSearchEdit;
    private Dialog mDialog;
    private PopupWindow mPopupWindow;

    private ImageView mCleanIcon;
    /**
     * Index into mDataList of the row last tapped. The dialog buttons read it, so clickItem must
     * set it before the dialog is shown.
     */
    private int mPosition;

    /**
     * One shared handler for the back icon, the search clear icon and the dialog's four views.
     */
    private View.OnClickListener mBtnOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.top_back_imageview:
                    goBack();
                    break;
                case R.id.employee_search_clean:
                    // Setting empty text fires mSearchWatcher, which hides the icon and reloads
                    // the unfiltered list.
                    mSearchEdit.setText("");
                    break;
                case R.id.btn_resume:
                    Intent intent = new Intent();
                    intent.setClass(CompanyEmployeeListActivity.this, CompanyUserCVActivity.class);
                    CompanyEmployBean bean = mDataList.get(mPosition);
                    intent.putExtra("userBean", bean);
                    // Each flag is added only when the user's id is in the matching list;
                    // otherwise that extra is absent.
                    if (mCollectUserIdList != null && mCollectUserIdList.contains(bean.getUserId())) {
                        intent.putExtra("is_collect", true);
                    }
                    if (mCareList != null && mCareList.contains(bean.getUserId())) {
                        intent.putExtra("is_care", true);
                    }
                    // Uses request code 100. onActivityResult applies whatever flags the résumé
                    // screen sends back.
                    CompanyEmployeeListActivity.this.startActivityForResult(intent, 100);
                    mDialog.dismiss();
                    break;
                case R.id.btn_test:
                    CompanyEmployBean b = mDataList.get(mPosition);
                    CompanyEmployeeTestActivity.startActivity(CompanyEmployeeListActivity.this, b);
                    mDialog.dismiss();
                    break;
                case R.id.btn_course:
                    CompanyEmployBean b1 = mDataList.get(mPosition);
                    CompanyEmployeeCourseActivity.startActivity(CompanyEmployeeListActivity.this, b1);
                    mDialog.dismiss();
                    break;
                case R.id.back:
                    mDialog.dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ConfigUtil.operActivityList.add(this);
        Intent intent = getIntent();
        // Without an intent nothing can be loaded, so the screen closes at once.
        if (intent == null) {
            finish();
            return;
        }

        // The views exist before initData runs, so any hook it triggers finds mAdapter and
        // mListView already set.
        initView();

        // intent 数据处理
        initData(intent);

        // The help overlay is delayed by one second through popupHandler message 0. onDestroy
        // removes that message if it is still pending.
        if (mFirstCreate) {
            popupHandler.sendEmptyMessageDelayed(0, 1000);
        }
    }

    /**
     * Back closes the help overlay if it is showing; otherwise it returns results through goBack.
     * Other keys go to the superclass. For Back, isPress stays false, so the method returns false.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isPress = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mPopupWindow != null && mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            } else {
                goBack();
            }
        } else {
            isPress = super.onKeyDown(keyCode, event);
        }

        return isPress;
    };

    @Override
    protected void onPause() {
        super.onPause();
        // Page tracking pairs onPageEnd here with onPageStart in onResume, both keyed by the
        // class's simple name.
        MobclickAgent.onPageEnd(CompanyEmployeeListActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(CompanyEmployeeListActivity.class.getSimpleName());
        MobclickAgent.onResume(this);
    }

    private void initView() {
        setContentView(R.layout.company_employee_list_layout);
        initTopView();
        mSearchEdit = (EditText)findViewById(R.id.employee_search_edit);
        mSearchEdit.addTextChangedListener(mSearchWatcher);
        mSearchEdit.setOnEditorActionListener(mEditorActionListener);
        mCleanIcon = (ImageView)findViewById(R.id.employee_search_clean);
        mCleanIcon.setOnClickListener(mBtnOnClickListener);
        mListView = (PullToRefreshListView)findViewById(R.id.employee_list_listview);
        mAdapter = new CompanyEmployeeAdapter(this, this, this);
        mListView.setAdapter(mAdapter);
        mListView.setOnRefreshListener(mOnRefreshListener);
        mListView.setOnLoadMoreListener(mOnLoadMoreListener);
    }

    private void initTopView() {
        View topLayout = findViewById(R.id.employee_list_top);
        TextView mTitleTextView = (TextView)topLayout.findViewById(R.id.top_title_text);
        mTitleTextView.setText(getResources().getString(
            R.string.company_selected_employ_title));
        ImageView backImageView = (ImageView)topLayout.findViewById(R.id.top_back_imageview);
        backImageView.setOnClickListener(mBtnOnClickListener);
    }

    /**
     * Returns the current collect and care id lists, the position id and the change flag with
     * RESULT_OK, so the caller can sync its own state. The lists are cast to ArrayList to fit the
     * string-list extras.
     */
    private void goBack() {
        Intent intent = new Intent();
        intent.putStringArrayListExtra("collect_list", (ArrayList<String>)mCollectUserIdList);
        intent.putStringArrayListExtra("care_list", (ArrayList<String>)mCareList);
        intent.putExtra("position_id", mPositionId);
        intent.putExtra("isChangeSuccess", isChangeSuccess);
        setResult(RESULT_OK, intent);
        finish();
    }

    private TextWatcher mSearchWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Only clearing the box starts a search: it resets mSearchContent and reloads every
            // row. Non-empty text waits for the keyboard's search action.
            if (s.length() == 0) {
                mCleanIcon.setVisibility(View.GONE);
                mSearchContent = "";
                notifyDataTask(mSearchContent);
            } else {
                mCleanIcon.setVisibility(View.VISIBLE);
            }
        }
    };

    private TextView.OnEditorActionListener mEditorActionListener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean isAction = false;
            // A search runs only on the IME search action, and only when the trimmed text differs
            // from the current search as judged by StringUtil.isEqually. For example, searching
            // "abc " sets mSearchContent to "abc"; pressing search again with the same text does
            // nothing and returns false.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                hideSoftKeyWord();
                String searchKey = mSearchEdit.getText().toString().trim();
                if (!StringUtil.isEqually(searchKey, mSearchContent)) {
                    mSearchContent = searchKey;
                    notifyDataTask(mSearchContent);
                    isAction = true;
                }
            }
            return isAction;
        }
    };

    /**
     * 下拉刷新和上拉加载更多逻辑处理
     */
    private PullToRefreshListView.OnRefreshListener mOnRefreshListener = new PullToRefreshListView.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // When the inherited isNeedUpdate flag is set, a pull reloads with an empty search
            // key, whatever is typed. Otherwise it just ends the refresh through loadList(true).
            if (isNeedUpdate) {
                notifyDataTask("");
            } else {
                loadList(true);
            }
        }
    };
    private PullToRefreshListView.IOnLoadMoreListener mOnLoadMoreListener = new PullToRefreshListView.IOnLoadMoreListener() {

        @Override
        public void OnLoadMore() {
            loadMoreTask();
        }
    };

    /**
     * This handler is created while the activity object is constructed, so message 0 is handled on
     * that same thread, where views can be touched.
     */
    private Handler popupHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    showPopWindow(mListView);
                    break;
            }
        }
    };

    /**
     * Asks for confirmation before changeSuccessTask runs for the given row. Cancel only dismisses
     * the dialog.
     */
    private void showDialog(String content, final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(content);
        builder.setPositiveButton(R.string.dialog_ok_btn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                changeSuccessTask(position);
            }
        });
        builder.setNegativeButton(R.string.dialog_cancel_btn, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Passes the rows, the status and the care list to the adapter in one call, then redraws.
     */
    @Override
    protected void notifyDataList() {
        mAdapter.setData(mDataList, mStatus, mCareList);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * The footer stays only while more pages exist; after that the rows are bound again.
     */
    @Override
    protected void refreshList(boolean isHasMore) {
        if (isHasMore) {
            mListView.addFooterView();
        } else {
            mListView.removeFooterView();
        }
        notifyDataList();
    }

    /**
     * true ends a pull refresh with the load-finished message; false calls clickRefresh on the
     * list instead.
     */
    @Override
    protected void loadList(boolean isEnd) {
        if (isEnd) {
            mListView.onRefreshComplete(getString(R.string.load_finish));
        } else {
            mListView.clickRefresh();
        }
    }

    @Override
    protected void loadMoreResult(boolean hasMore) {
        mListView.onLoadMoreComplete(hasMore);
    }

    /**
     * Stores the row index before showing the dialog, so the dialog's buttons act on this row.
     */
    @Override
    public void clickItem(int position) {
        mPosition = position;
        getDialog().show();
    }

    /**
     * Adapter callback. The change happens only if the user confirms the dialog.
     */
    @Override
    public void onSelectSuccess(int position) {
        showDialog(getString(R.string.company_selected_tip), position);
    }

    /**
     * The requestCode is not checked, so any RESULT_OK with data is applied. Each list is created
     * if it is null, then the id is added or removed to match its flag, and a missing flag reads
     * as false. For example, if u1 is already collected and is_collect is absent, u1 is removed.
     * The list then reloads with the current search text.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && data != null) {
            boolean isCollect = data.getBooleanExtra("is_collect", false);
            boolean isCare = data.getBooleanExtra("is_care", false);

            String userId = data.getStringExtra("user_id");
            if (null == mCollectUserIdList) {
                mCollectUserIdList = new ArrayList<String>();
            }

            if (mCollectUserIdList.contains(userId)) {
                if (!isCollect) {
                    mCollectUserIdList.remove(userId);
                }
            } else {
                if (isCollect) {
                    mCollectUserIdList.add(userId);
                }
            }

            if (null == mCareList) {
                mCareList = new ArrayList<String>();
            }

            if (mCareList.contains(userId)) {
                if (!isCare) {
                    mCareList.remove(userId);
                }
            } else {
                if (isCare) {
                    mCareList.add(userId);
                }
            }

            notifyDataTask(mSearchContent);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        ConfigUtil.operActivityList.remove(this);
        // Drops a pending overlay message so the overlay cannot appear after the activity is
        // destroyed, then closes an overlay that is still open.
        popupHandler.removeMessages(0);
        closePopupWindow();
        super.onDestroy();
    }

    /**
     * Builds a new full-screen overlay on each call, centred on view. Tapping anywhere on it
     * closes it.
     */
    private void showPopWindow(View view) {

        LayoutInflater mLayoutInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mHelpView = mLayoutInflater.inflate(R.layout.vpin_popup_window_layout, null, true);
        ImageView iconImageView = (ImageView)mHelpView.findViewById(R.id.popup_icon);
        iconImageView.setImageResource(R.drawable.vpin_popup_select_icon);
        TextView contentTextView = (TextView)mHelpView.findViewById(R.id.popup_content);
        contentTextView.setText(R.string.vpin_popup_select);
        // Translucent black backdrop behind the help icon and text.
        mHelpView.setBackgroundColor(Color.parseColor("#56000000"));

        mHelpView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                closePopupWindow();
            }
        });
        mPopupWindow = new PopupWindow(mHelpView, LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT);
        // A non-null background together with the focusable flag lets the popup receive touches
        // and key events such as Back itself.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setFocusable(true);
        mPopupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        mPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    /**
     * Checks for null, so it can run even if the overlay was never created.
     */
    private void closePopupWindow() {
        if (null != mPopupWindow && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * Checks the position against the current rows. true starts addCareTask for that user, and
     * false calls careDel.
     */
    @Override
    public void onClickSpecial(boolean visiable, int position) {
        if (null != mDataList && mDataList.size() > position) {
            String userId = mDataList.get(position).getUserId();
            if (visiable) {
                // 加入重点关注
                addCareTask(userId);
            } else {
                // 取消重点关注
                careDel(userId);
            }
        }
    }

    /**
     * Opens the assessment screen for that row's user id, with the same bounds check as
     * onClickSpecial.
     */
    @Override
    public void onAssessEmploy(int position) {
        if (null != mDataList && mDataList.size() > position) {
            String userId = mDataList.get(position).getUserId();
            Intent intent = new Intent();
            intent.setClass(this, CVAssessGradeActivity.class);
            intent.putExtra("userId", userId);
            startActivity(intent);
        }
    }
    
    /**
     * Built on the first tap and reused after that. The translucent no-title theme lets the custom
     * layout cover the screen. Every button except the back icon opens a screen and then dismisses
     * the dialog, and the back view just dismisses it.
     */
    private Dialog getDialog() {
        if (null == mDialog) {
            View mDialogView = LayoutInflater.from(this).inflate(
                R.layout.company_selected_dialog_layout, null);
            View mBack = mDialogView.findViewById(R.id.back);
            TextView mButtonResume = (TextView)mDialogView.findViewById(R.id.btn_resume);
            TextView mButtonTest = (TextView)mDialogView.findViewById(R.id.btn_test);
            TextView mButtonCourse = (TextView)mDialogView.findViewById(R.id.btn_course);

            mButtonResume.setOnClickListener(mBtnOnClickListener);
            mButtonTest.setOnClickListener(mBtnOnClickListener);
            mButtonCourse.setOnClickListener(mBtnOnClickListener);
            mBack.setOnClickListener(mBtnOnClickListener);

            mDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
            mDialog.setContentView(mDialogView);
        }
        return mDialog;
    }
}
