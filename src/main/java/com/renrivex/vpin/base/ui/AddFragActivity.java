/*
 * Lets the user type short text tags, collect them as chips in a wrapping layout, and pass them to
 * the inherited save step. onCreate reads a type code from the launching Intent, then builds the
 * views and sets the title, label and input length limit for that type. A text watcher shows the
 * add icon only for new, non-blank text. Adding appends the trimmed text to mAddList and builds a
 * chip, long-pressing a chip toggles delete icons, and deleting drops both the chip view and its
 * list entry. mSearchType, mPosCode and mAddList are fields shared with the parent class, and
 * saveSuccess is the parent's callback that ends the flow with a message.
 */
package com.renrivex.vpin.base.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrivex.vpin.R;
import com.renrivex.vpin.base.control.AddFragControl;
import com.dranebex.utils.ConfigUtil;
import com.dranebex.utils.StringUtil;
import com.dranebex.widget.LineBreakLayout;

import java.util.ArrayList;

/**
 * 添加标签页面
 */
public class AddFragActivity extends AddFragControl {
    /** 标题 */
    private TextView mTitleView;
    /** 标签 */
    private TextView mLabelView;
    /** 添加标签内容 */
    private EditText mAddTagEdit;
    /** 添加icon */
    private ImageView mAddFragIcon;
    /** 标签展示布局 */
    private LineBreakLayout mAddTagLayout;
    /** 确定 */
    private Button mSaveBtn;

    /**
     * Both exits finish before initView runs, so no view lookups happen when the screen closes
     * early.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        // A missing "search_type" extra reads as the default 0, so it closes the screen the same
        // as an explicit zero.
        mSearchType = intent.getIntExtra("search_type", 0);
        if (mSearchType == 0) {
            finish();
            return;
        }
        // Only type 107 reads the "object_post" extra into mPosCode; other types leave it as the
        // parent holds it.
        if (mSearchType == 107) {
            mPosCode = intent.getStringExtra("object_post");
        }
        // initView must come before initData, because setTitle writes into mTitleView, mLabelView
        // and mAddTagEdit, which are looked up there.
        initView();
        initData();
    }

    private void initView() {
        setContentView(R.layout.vpin_add_frag_layout);
        // 头部
        initTopView();
        mLabelView = (TextView) findViewById(R.id.add_frag_label);
        mAddTagEdit = (EditText) findViewById(R.id.add_frag_tag_edit);
        mAddTagEdit.addTextChangedListener(mAddTextWatcher);
        mAddFragIcon = (ImageView) findViewById(R.id.add_frag_icon);
        mAddFragIcon.setOnClickListener(mBtnOnClickListener);
        // The edit starts empty, so the add icon starts hidden and disabled until the watcher sees
        // usable text.
        setAddTxtStyle(false);
        mAddTagLayout = (LineBreakLayout) findViewById(R.id.add_frag_tag_layout);
        mSaveBtn = (Button) findViewById(R.id.add_frag_save_btn);
        mSaveBtn.setOnClickListener(mBtnOnClickListener);
    }

    /**
     * 头部View
     */
    private void initTopView() {
        View topView = findViewById(R.id.add_frag_top);
        mTitleView = (TextView) topView.findViewById(R.id.top_title_text);
        ImageView backView = (ImageView) topView.findViewById(R.id.top_back_imageview);
        backView.setOnClickListener(mBtnOnClickListener);
    }

    /**
     * Enabled state and visibility change together, so a hidden icon can never receive a click.
     */
    private void setAddTxtStyle(boolean enable) {
        mAddFragIcon.setEnabled(enable);
        if (enable) {
            mAddFragIcon.setVisibility(View.VISIBLE);
        } else {
            mAddFragIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Each call leaves mAddList as a new empty list, which the add, delete, back, save and watcher
     * code all read.
     */
    private void initData() {
        setTitle();
        if (mAddList != null) {
            mAddList.clear();
        }
        mAddList = new ArrayList<String>();
    }

    private void setTitle() {
        // Types 104 and 113 share a branch. Types 104, 113 and 107 cap input at 15 characters and
        // type 110 caps it at 20. Any other code keeps the layout's default texts and sets no
        // length filter.
        switch (mSearchType) {
            case 104:
            case 113:
                mTitleView.setText(getResources().getString(R.string.vpin_add_tag_position_title));
                mLabelView.setText(getResources().getString(R.string.select_post_title));
                mAddTagEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(15) });
                break;
            case 107:
                mTitleView.setText(getResources().getString(R.string.vpin_add_tag_knowledge_title));
                mLabelView.setText(getResources().getString(R.string.select_knowledge_title));
                mAddTagEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(15) });
                break;
            case 110:
                mTitleView.setText(getResources().getString(R.string.vpin_add_tag_qualification_title));
                mLabelView.setText(getResources().getString(R.string.select_qualification_title));
                mAddTagEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
                break;

            default:
                break;
        }
    }

    @SuppressLint("InflateParams")
    private void createWorksLinkView(final LineBreakLayout layout, final String tagContent) {
        final View view = LayoutInflater.from(this).inflate(R.layout.vpin_tag_item_view, null);
        TextView textView = (TextView) view.findViewById(R.id.vpin_tag_item_txt);
        textView.setText(tagContent);
        ImageView imageView = (ImageView) view.findViewById(R.id.vpin_tag_item_delete);
        imageView.setVisibility(View.GONE);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the last chip goes the layout is hidden, and the text is also removed from
                // mAddList so the count limit and duplicate check stay in step with what is shown.
                layout.removeView(view);
                if (layout.getChildCount() == 0) {
                    layout.setVisibility(View.GONE);
                }
                deleteTag(tagContent);
            }
        });
        layout.addView(view);
        // 删除全部标签后布局被隐藏，再次添加时需重新显示
        layout.setVisibility(View.VISIBLE);
        layout.requestLayout();
        // The listener gets the whole layout so that one long press toggles the delete icons of
        // every chip, not just this one.
        view.setOnLongClickListener(new MyLongClickListener(layout));
    }

    /**
     * 删除添加的内容
     */
    private void deleteTag(String tagContent) {
        // List.remove(Object) removes only the first equal entry, and the contains check skips the
        // call when the text is absent.
        if (mAddList != null && mAddList.contains(tagContent)) {
            mAddList.remove(tagContent);
        }
    }

    /**
     * Flips the pressed chip's delete icon visibility and applies that new value to every child.
     * Mixed states therefore all end up matching the pressed chip. Returning true consumes the
     * long press.
     */
    private class MyLongClickListener implements View.OnLongClickListener {
        private ViewGroup mGroup;

        public MyLongClickListener(ViewGroup group) {
            mGroup = group;
        }

        @Override
        public boolean onLongClick(View v) {
            if (mGroup != null) {
                ImageView iv = (ImageView) v.findViewById(R.id.vpin_tag_item_delete);
                int visibility = iv.getVisibility();
                if (visibility == View.VISIBLE) {
                    visibility = View.GONE;
                } else {
                    visibility = View.VISIBLE;
                }
                int count = mGroup.getChildCount();
                for (int i = 0; i < count; i++) {
                    View view = mGroup.getChildAt(i);
                    ImageView imgView = (ImageView) view.findViewById(R.id.vpin_tag_item_delete);
                    imgView.setVisibility(visibility);
                }
                return true;
            }

            // Without a group nothing is toggled and the long press is not consumed.
            return false;
        }

    }

    /**
     * 按钮点击事件
     */
    private View.OnClickListener mBtnOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.top_back_imageview:
                    // 返回事件
                    if (mAddList != null && mAddList.size() > 0) {
                        showDialog();
                    } else {
                        finish();
                    }
                    break;
                case R.id.add_frag_icon:
                    // The limit is checked before the text is read. With five tags, a sixth press
                    // shows the warning and leaves the typed text in the edit.
                    if (mAddList != null && mAddList.size() >= 5) {
                        showToast(getResources().getString(R.string.warning_link_add_max, 5), mContext);
                        break;
                    }
                    String addContent = mAddTagEdit.getText().toString().trim();
                    // Clearing the edit fires the watcher with empty text, which hides the add
                    // icon again before the next tag is typed.
                    mAddTagEdit.setText("");
                    mAddList.add(addContent);
                    createWorksLinkView(mAddTagLayout, addContent);
                    break;
                case R.id.add_frag_save_btn:
                    // Saving needs at least one tag; an empty list shows an error toast instead of
                    // calling saveFragData.
                    if (mAddList == null || mAddList.size() == 0) {
                        showToast(getResources().getString(R.string.vpin_search_add_error), mContext);
                        break;
                    }
                    saveFragData();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 提醒是否放弃编辑
     */
    private void showDialog() {
        // Confirm closes the screen and drops the unsaved tags; cancel only dismisses the dialog
        // and keeps editing.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.warning_drop_edit));
        builder.setPositiveButton(R.string.dialog_ok_btn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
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
     * 添加标签成功提醒
     */
    private void showSuccessDialog(int loginType) {
        // Only login type 1 or 2 selects a message. Any other value finishes immediately without a
        // dialog.
        String message = "";
        if (loginType == 1) {
            message = getResources().getString(R.string.vpin_person_add_frag_success);
        } else if (loginType == 2) {
            message = getResources().getString(R.string.vpin_company_add_frag_success);
        } else {
            finish();
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.dialog_ok_btn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });

        builder.show();
    }

    @Override
    protected void saveSuccess() {
        // The login type is read from ConfigUtil when the parent reports success, not when the
        // screen opens.
        showSuccessDialog(ConfigUtil.getLoginType());
    }

    /**
     * 添加标签内容
     */
    private TextWatcher mAddTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The icon is enabled only for non-blank trimmed text not yet in mAddList. For
            // example, after "java" is added, typing " java " trims to "java" and keeps the icon
            // hidden, which prevents duplicate chips.
            if (s.length() == 0) {
                setAddTxtStyle(false);
            } else {
                if (StringUtil.isEmpty(s.toString().trim())) {
                    setAddTxtStyle(false);
                } else if (mAddList != null && mAddList.contains(s.toString().trim())) {
                    setAddTxtStyle(false);
                } else {
                    setAddTxtStyle(true);
                }
            }
        }
    };

}
