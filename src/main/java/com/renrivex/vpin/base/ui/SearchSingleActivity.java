/*
 * Lets the user pick exactly one coded item through a text search. onCreate reads the search type,
 * hint and any earlier picks, then builds the screen. Each edit runs the inherited getQueryStr and
 * loadDataBase, and results reach the adapter through the notifyData override. The first earlier
 * pick's name is put into the field, which starts a search at once. Tapping a result closes the
 * screen and returns a one-item list under "select_list".
 */
package com.renrivex.vpin.base.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renrivex.vpin.R;
import com.renrivex.vpin.base.adapter.SingleSearchAdapter;
import com.renrivex.vpin.base.control.SearchSingleControl;
import com.dranebex.inf.IClickItemListener;
import com.dranebex.model.BaseCodeModel;
import com.dranebex.utils.ConfigUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 只有单选的搜索
 *
 */
public class SearchSingleActivity extends SearchSingleControl implements
                IClickItemListener {

        private EditText mSearchEdit;

        private ImageView mClearImage;

        private SingleSearchAdapter mAdapter;

        private ListView mSearchList;

        private LinearLayout mNoDataLayout;

        private ImageView mBackView;

        @Override
        public void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                // Paired with the removal in onDestroy, which still runs after the finish calls
                // below.
                ConfigUtil.operActivityList.add(SearchSingleActivity.this);
                Intent intent = getIntent();
                if (null == intent) {
                        finish();
                } else {
                        mSearchType = intent.getIntExtra("search_type", 0);
                        // An absent type also reads as 0, so the screen closes without building
                        // any view.
                        if (mSearchType == 0) {
                                finish();
                                return;
                        }
                        mSearchHint = intent.getStringExtra("search_hint");
                        // May be null when the caller sends no picks; setView checks for that
                        // before using it.
                        mSelectList = intent.getParcelableArrayListExtra("select_list");
                        // 页面初始化
                        initView();
                        // Must follow initView: setView writes into the views, and its setText
                        // relies on the watcher already being attached.
                        initData();
                }
        }

        // 初始化界面
        private void initView() {
                setContentView(R.layout.vpin_search_layout);
                initTopView();
                mSearchEdit = (EditText) findViewById(R.id.vpin_search_edit);
                mClearImage = (ImageView) findViewById(R.id.vpin_search_clean);
                mSearchList = (ListView) findViewById(R.id.vpin_search_list);
                // add foot view,根据不同的类型加入不同的底部view
                addFootView();
                // The adapter is set only after addFootView has added the footer, since older
                // ListView versions reject footers added after setAdapter.
                mAdapter = new SingleSearchAdapter(this, SearchSingleActivity.this);
                mSearchList.setAdapter(mAdapter);
                mSearchList.setVisibility(View.GONE);
                // 选择的值
                LinearLayout mSelectedLayout = (LinearLayout) findViewById(R.id.vpin_selected_layout);
                // The tag row for multiple picks is not used on this screen, so it stays hidden.
                mSelectedLayout.setVisibility(View.GONE);

                mSearchEdit.addTextChangedListener(new MyTextWatcher(mClearImage));
                mClearImage.setOnClickListener(mOnClickListener);
                mNoDataLayout = (LinearLayout) findViewById(R.id.vpin_search_no_data_layout);
                mNoDataLayout.setVisibility(View.GONE);

        }

        private void initTopView() {
                View topView = findViewById(R.id.vpin_search_top);
                TextView mTitleView = (TextView) topView.findViewById(R.id.top_title_text);
                mTitleView.setText(getResources().getString(R.string.vpin_search_title));
                mBackView = (ImageView) topView.findViewById(R.id.top_back_imageview);
                mBackView.setOnClickListener(mOnClickListener);
        }

        private View.OnClickListener mOnClickListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                        // Views are matched by reference; only the clear icon and the back arrow
                        // carry this listener, and any other view is ignored.
                        if (v == mClearImage) {
                                mSearchEdit.setText("");
                        } else{
	                        if (v == mBackView) {
	                                finish();
	                        } 
                        }
                }
        };

        private void initData() {
                setView();
        }

        // 根据类型添加不同的底部view
        private void addFootView() {
                LayoutInflater inflater = LayoutInflater.from(mContext);
                View view = inflater.inflate(R.layout.vpin_search_list_foot_view,
                                null);
                view.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                                // 进入到add界面去
                                gotoAddActivity(mSearchType);
                        }
                });
                // Types 104, 107 and 110 get the footer that opens AddFragActivity with the same
                // type, and other types get none. The false flag keeps the footer from being
                // selectable as a list row, so only its own click listener reacts.
                switch (mSearchType) {
                case 104:
                        mSearchList.addFooterView(view, null, false);
                        mSearchList.setFooterDividersEnabled(true);
                        break;
                case 107:
                        mSearchList.addFooterView(view, null, false);
                        mSearchList.setFooterDividersEnabled(true);
                        break;
                case 110:
                        mSearchList.addFooterView(view, null, false);
                        mSearchList.setFooterDividersEnabled(true);
                        break;
                }
        }

        /**
         * Uses startActivity rather than startActivityForResult, so this screen gets nothing back
         * from the add screen.
         */
        private void gotoAddActivity(int type) {
                Intent intent = new Intent();
                intent.setClass(this, AddFragActivity.class);
                intent.putExtra("search_type", type);
                startActivity(intent);
        }

        private void setView() {
                // The list starts out visible; the first notifyData call, or an empty field, then
                // decides what shows.
                mSearchList.setVisibility(View.VISIBLE);
                mNoDataLayout.setVisibility(View.GONE);
                mSearchEdit.setHint(mSearchHint);
                if (mSelectList != null && mSelectList.size() > 0) {
                        BaseCodeModel model = mSelectList.get(0);
                        // Only the first earlier pick is used. Setting its name fires the watcher,
                        // so results for it load at once.
                        mSearchEdit.setText(model.name);
                }
        }

        private class MyTextWatcher implements TextWatcher {
                private ImageView image;

                public MyTextWatcher(ImageView image) {
                        this.image = image;
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                        // Empty text shows the no-data layout and skips the query.
                        if (s.length() == 0) {
                                mSearchList.setVisibility(View.GONE);
                                mNoDataLayout.setVisibility(View.VISIBLE);
                                image.setVisibility(View.GONE);
                        } else if (s.length() > 0) {
                                image.setVisibility(View.VISIBLE);
                                // Text of only spaces still queries, with an empty string after
                                // trim.
                                String str = s.toString().trim();
                                String query = getQueryStr(str);
                                loadDataBase(query);
                        }

                }

        }

        /**
         * 通告数据显示
         *
         * @param list
         */
        @Override
        protected void notifyData(List<BaseCodeModel> list) {
                // Null and empty results are handled alike, both showing the no-data layout.
                if (list == null || list.size() <= 0) {
                        mSearchList.setVisibility(View.GONE);
                        mNoDataLayout.setVisibility(View.VISIBLE);
                } else {
                        mSearchList.setVisibility(View.VISIBLE);
                        mNoDataLayout.setVisibility(View.GONE);
                        // setData takes only the list here, with no count limit.
                        mAdapter.setData(list);
                        mAdapter.notifyDataSetChanged();
                }
        }

        @Override
        protected void onDestroy() {
                ConfigUtil.operActivityList.remove(SearchSingleActivity.this);
                super.onDestroy();
        }

        @Override
        public void clickItem(int position) {
                // A new ArrayList is built, so the cast below holds and the caller gets exactly
                // the tapped item, never the earlier selection.
                List<BaseCodeModel> list = new ArrayList<BaseCodeModel>();
                BaseCodeModel model = (BaseCodeModel) mAdapter.getItem(position);
                list.add(model);
                hideSoftKeyWord(mSearchEdit);
                Intent intent = new Intent();
                intent.putParcelableArrayListExtra("select_list",
                                (ArrayList<BaseCodeModel>) list);
                setResult(Activity.RESULT_OK, intent);
                finish();
        }

}
