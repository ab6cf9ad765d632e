/*
 * Shows one group topic's detail screen: the sender header, body text, optional link and images,
 * and two comment lists, all comments and the ones marked valid, with an input box for posting a
 * comment. The parent control class does the loading and calls back into the notify and result
 * hooks here. notifyTopicData fills the header and only then starts loadHttpTopic and
 * loadHttpAssess. Shared state such as mTopicId, mTopicBean, mAssessList, mValidList, mImgList and
 * isCollected lives in the parent and is read and changed from both sides. Leaving by back returns
 * the topic id, bean and collect flag to the caller.
 */
package com.renrivex.vpin.person.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renrivex.vpin.R;
import com.renrivex.vpin.base.picture.PhotoActivity;
import com.renrivex.vpin.person.adapter.PersonGroupAssessListAdapter;
import com.renrivex.vpin.person.control.PersonGroupTopicDetailControl;
import com.umeng.analytics.MobclickAgent;
import com.dranebex.inf.IClickItemListener;
import com.dranebex.model.PersonGroupAssessBean;
import com.dranebex.model.PersonGroupTopicBean;
import com.dranebex.utils.AsyncImageLoader;
import com.dranebex.utils.ConfigUtil;
import com.dranebex.utils.DateUtil;
import com.dranebex.utils.ImageUtil;
import com.dranebex.utils.StringUtil;
import com.dranebex.widget.LineBreakLayout;
import com.dranebex.widget.RoundImageView;
import com.dranebex.widget.VPinScrollListView;

import java.util.ArrayList;
import java.util.List;

public class PersonGroupTopicDetailActivity extends PersonGroupTopicDetailControl implements IClickItemListener{
    
    
    /**
     * Collect toggle in the title bar. Its icon tracks isCollected, and tapping it calls
     * collectDel or collectAdd depending on that flag.
     */
    private ImageView                   mSureView;
    
    /**
     * Footer for the valid list: a "load more" label and a spinner. refreshList adds it to
     * mValidListView only while that list has more pages.
     */
    private View mValidFootView;
    private View mValidLoadingView;
    private TextView mValidLoadMoreTextView;
    /**
     * Footer for the full comment list. refreshList with type 1 attaches it or removes it.
     */
    private View mAssessFootView;
    private View mAssessLoadingView;
    private TextView mAssessLoadMoreTextView;
    
    /**
     * 头部填充内容
     * */
    private TextView                    mSenderName;
    private TextView                    mSendTime;
    private RoundImageView                  mSenderIcon;
    private ImageView mDefaultIcon;
    private ImageView mVipIcon;
    private TextView                    mContent;
    private LineBreakLayout             mImgLayout;
    

    /**
     * Tappable "comments" counter in the header. It switches to the full list, and it is also the
     * anchor for the first-visit popup.
     */
    private LinearLayout mAssessLayout;
    private TextView                    mAssessCount;
    
    private LinearLayout                mLinkLayout;
    private TextView                    mLinkTxt;
    
    
    /**
     * Tappable "valid answers" counter. It switches to the valid list, and its count is updated in
     * place by addValidResult.
     */
    private LinearLayout mAnswerLayout;
    private TextView mAnswerCount;
    
    
    /**
     * Only one of the two list containers is visible at a time. mLayoutClickListener switches
     * between them.
     */
    private LinearLayout mAssessListLayout;
    private LinearLayout mValidListLayout;
    
    private VPinScrollListView mAssessListView;
    private VPinScrollListView mValidListView;
    
    private LinearLayout mAssessNoDataLayout;
    private LinearLayout mValidNoDataLayout;
    
    private EditText    mAssessEdit;
    private TextView   mSaveAssess;
    
    /**
     * Its adapter gets this activity as its IClickItemListener, so taps on comment rows reach
     * clickItem. mValidAdapter is built with null instead.
     */
    private PersonGroupAssessListAdapter mAssessAdapter;
    private PersonGroupAssessListAdapter mValidAdapter;
    
    /**
     * Hint overlay created by showPopWindow. onKeyDown and closePopupWindow check it for null
     * before dismissing.
     */
    private PopupWindow mPopupWindow;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Registers this instance in a shared activity list. onDestroy removes it again, so the
        // entry lasts as long as the activity.
        ConfigUtil.operActivityList.add(this);
        
        // Without an intent or a non-empty topic_id nothing can be loaded, so the screen closes
        // before any view is built.
        Intent intent = this.getIntent();
        if (intent == null) {
            finish();
        } else {
            mTopicId = intent.getStringExtra("topic_id");
            if (StringUtil.isEmpty(mTopicId)) {
                finish();
            } else {
                // Seeds the collect state from the launcher. notifyTopicData and the title-bar
                // toggle read it.
                isCollected = intent.getBooleanExtra("isStow", false);
                
                initView();
                initData();
                // When the parent reports a first visit, posts message 0 with a 1000 ms delay.
                // popupHandler turns it into the hint popup anchored on mAssessLayout. onDestroy
                // removes the pending message.
                if (mFirstCreate) {
                    popupHandler.sendEmptyMessageDelayed(0, 1000);
                }
            }
        }
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        
        // Reports page timing to the analytics library. onResume opens the page and this closes
        // it.
        MobclickAgent.onPageEnd(PersonGroupTopicDetailActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        
        MobclickAgent.onPageStart(PersonGroupTopicDetailActivity.class.getSimpleName());
        MobclickAgent.onResume(this);
    }
    
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        
        // Back first dismisses a showing hint popup, and only a second press leaves through
        // goBack. The back key is never passed to super, and the method returns false for it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mPopupWindow != null && mPopupWindow.isShowing() == true) {
                mPopupWindow.dismiss();
            }
            else {
                goBack();
            }
        }
        else {
            result = super.onKeyDown(keyCode, event);
        }
        
        return result;
    }
    
    /**
     * 初始化界面
     * */
    private void initView() {
        // The layout must be set before initTopView and initContentView, because both look up
        // views by id.
        setContentView(R.layout.person_group_topic_detail_layout);
        initTopView();
        initContentView();
    }
    
    
    private void initTopView() {
        View topView = this.findViewById(R.id.group_topic_detail_top);
        TextView titleView = (TextView) topView.findViewById(R.id.top_title_text);
        titleView.setText(this.getResources().getString(R.string.person_group_title));
        ImageView backView = (ImageView) topView.findViewById(R.id.top_back_imageview);
        backView.setOnClickListener(mBtnOnClickListener);
        
        mSureView = (ImageView) topView.findViewById(R.id.top_sure_imageview);
        // Starts with the not-collected icon. notifyTopicData and collectResult later set the real
        // state.
        mSureView.setImageResource(R.drawable.person_invite_collect_icon_none);
        mSureView.setVisibility(View.VISIBLE);
        mSureView.setOnClickListener(mBtnOnClickListener);
    }
    
    private void initContentView() {
        ScrollView scrollView = (ScrollView) this.findViewById(R.id.group_topic_content_scroll);
        // Resets the scroll position to the top.
        scrollView.smoothScrollTo(0, 0);
        
        View headView = this.findViewById(R.id.topic_detail_head_view);
        initHeadContentView(headView);
        
        initAssessListView();
    }
    
    private void initHeadContentView(View view) {
        mDefaultIcon = (ImageView) view.findViewById(R.id.topic_detail_default_icon);
        // Initial header state until data arrives: default avatar shown, real avatar, VIP badge,
        // link row and image strip all hidden.
        mDefaultIcon.setVisibility(View.VISIBLE);
        
        mSenderIcon = (RoundImageView) view.findViewById(R.id.topic_detail_icon);
        mSenderIcon.setVisibility(View.GONE);
        
        mVipIcon = (ImageView) view.findViewById(R.id.topic_detail_vip_icon);
        mVipIcon.setVisibility(View.GONE);
        
        mSenderName = (TextView) view.findViewById(R.id.topic_sender_name);
        
        mSendTime = (TextView) view.findViewById(R.id.topic_send_time);
        
        mContent = (TextView) view.findViewById(R.id.topic_detail_content);
        
        mLinkLayout = (LinearLayout) view.findViewById(R.id.topic_detail_link_layout);
        mLinkTxt = (TextView) view.findViewById(R.id.topic_detail_link_txt);
        // Underlines the link label through its Paint flags. Anti-aliasing is set after that.
        mLinkTxt.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mLinkTxt.getPaint().setAntiAlias(true);
        mLinkTxt.setText(getString(R.string.person_group_add_topic_link_label));
        mLinkLayout.setOnClickListener(mLayoutClickListener);
        mLinkLayout.setVisibility(View.GONE);
        
        mImgLayout = (LineBreakLayout) view.findViewById(R.id.topic_detail_img_layout);
        mImgLayout.setVisibility(View.GONE);
        
        mAssessLayout = (LinearLayout) view.findViewById(R.id.topic_detail_assess_layout);
        mAssessLayout.setOnClickListener(mLayoutClickListener);
        mAssessCount = (TextView) view.findViewById(R.id.topic_detail_assess_count);
        
        mAnswerLayout = (LinearLayout) view.findViewById(R.id.topic_detail_answer_layout);
        mAnswerLayout.setOnClickListener(mLayoutClickListener);
        mAnswerCount = (TextView) view.findViewById(R.id.topic_detail_answer_count);
    }
    
    private void initAssessListView() {
        mAssessListLayout = (LinearLayout) this.findViewById(R.id.topic_detail_assess_list_layout);
        mAssessListView = (VPinScrollListView) this.findViewById(R.id.topici_detail_assess_listview);
        // Footers are inflated here but not attached. refreshList adds them only once the parent
        // reports more pages.
        mAssessAdapter = new PersonGroupAssessListAdapter(this, this);
        mAssessListView.setAdapter(mAssessAdapter);
        mAssessNoDataLayout = (LinearLayout) this.findViewById(R.id.person_group_assess_nodata_layout);
        mAssessNoDataLayout.setVisibility(View.GONE);
        initAssessLoadMoreView(mContext);
        
        mValidListLayout = (LinearLayout) this.findViewById(R.id.topic_detail_valid_list_layout);
        mValidListView = (VPinScrollListView) this.findViewById(R.id.topici_detail_valid_listview);
        mValidAdapter = new PersonGroupAssessListAdapter(this, null);
        mValidListView.setAdapter(mValidAdapter);
        mValidNoDataLayout = (LinearLayout) this.findViewById(R.id.person_group_valid_nodata_layout);
        mValidNoDataLayout.setVisibility(View.GONE);
        initValidLoadMoreView(mContext);
        
        // The valid list starts hidden, so the full comment list is what the user sees first.
        mValidListLayout.setVisibility(View.GONE);
        
        mAssessEdit = (EditText) this.findViewById(R.id.topic_detail_assess_edit);
        // The watcher enables or disables the send button from the text length.
        mAssessEdit.addTextChangedListener(mEditWatcher);
        mSaveAssess = (TextView) this.findViewById(R.id.topic_detail_assess_send_btn);
        mSaveAssess.setOnClickListener(mBtnOnClickListener);
    }
    
    @SuppressLint("InflateParams")
    private void initAssessLoadMoreView(Context context) {
        // Inflated with a null parent because the view is later attached as a list footer. The
        // lint warning is suppressed for that reason.
        mAssessFootView = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_loadmore, null);
        
        View mLoadMoreView = mAssessFootView.findViewById(R.id.load_more_view);
        mAssessLoadMoreTextView = (TextView) mAssessFootView.findViewById(R.id.load_more_tv);
        mAssessLoadingView = mAssessFootView.findViewById(R.id.loading_layout);
        
        // On tap, hides the label and shows the spinner, then calls the parent's loadHttpTopic.
        // refreshList later restores the label or drops the footer.
        mLoadMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mAssessLoadMoreTextView.setVisibility(View.GONE);
                mAssessLoadingView.setVisibility(View.VISIBLE);
                loadHttpTopic();
            }});
    }
    
    @SuppressLint("InflateParams")
    private void initValidLoadMoreView(Context context) {
        mValidFootView = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_loadmore, null);
        
        View mLoadMoreView = mValidFootView.findViewById(R.id.load_more_view);
        mValidLoadMoreTextView = (TextView) mValidFootView.findViewById(R.id.load_more_tv);
        mValidLoadingView = mValidFootView.findViewById(R.id.loading_layout);
        
        // On tap, swaps the label for the spinner in the same way, then calls the parent's
        // loadHttpAssess.
        mLoadMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mValidLoadMoreTextView.setVisibility(View.GONE);
                mValidLoadingView.setVisibility(View.VISIBLE);
                loadHttpAssess();
            }});
    }
    
    /**
     * 更新详情 
     * */
    @Override
    protected void notifyTopicData(PersonGroupTopicBean bean) {
        // A missing bean closes the screen instead of showing an empty header.
        if (bean == null) {
            finish();
        } else {
            setIcon(bean.getSendIcon());
            mSenderName.setText(StringUtil.getTopicShowName(bean.getSendName()));
            // Formats the send time through DateUtil with this activity as the context. The
            // arguments 1 and true are passed as they stand.
            mSendTime.setText(DateUtil.getShowTime(bean.getSendTime(), PersonGroupTopicDetailActivity.this,1,true));
            mContent.setText(bean.getContent());
            // Only an isVip of exactly 1 shows the badge and colours the name. Any other value
            // resets both, so a reused header does not keep stale styling.
            if (bean.getIsVip() == 1) {
                mVipIcon.setVisibility(View.VISIBLE);
                mSenderName.setTextColor(getResources().getColor(R.color.error_msg_color));
            } else {
                mVipIcon.setVisibility(View.GONE);
                mSenderName.setTextColor(getResources().getColor(R.color.black));
            }
            
            // The link row is only ever made visible here. The actual URL is read from mTopicBean
            // when the row is tapped.
            if (StringUtil.isNotEmpty(bean.getLink())) {
                mLinkLayout.setVisibility(View.VISIBLE);
            }
            
            // imgUrl is a comma-separated list. initImgLayout builds one thumbnail per entry.
            if (StringUtil.isNotEmpty(bean.getImgUrl())) {
                initImgLayout(bean.getImgUrl());
            }
            
            // Both counters are filled from format strings. addValidResult later rewrites the
            // answer counter without reloading the topic.
            mAssessCount.setText(this.getResources().getString(R.string.person_group_topic_assess, bean.getAssessCount()));
            mAnswerCount.setText(this.getResources().getString(R.string.person_group_topic_answer, bean.getEfficaciousCount()));
            
            if (isCollected){
                mSureView.setImageResource(R.drawable.person_invite_collect_icon_normal);
            } else {
                mSureView.setImageResource(R.drawable.person_invite_collect_icon_none);
            }
            
            // The list loads start only after the header is filled. While the topic detail has not
            // arrived, no comments are requested.
            loadHttpTopic();
            loadHttpAssess();
        }
    }

    
    /**
     * 发送评论成功
     * */
    @Override
    protected void sendResult(boolean result) {
        // Clearing the box also fires mEditWatcher, which disables the send button again. A failed
        // send keeps the text so it can be retried.
        if (result) {
            mAssessEdit.setText("");
        }
    }
    
    /**
     * 设置头像
     * */
    private void setIcon(String url) {
        // With no URL, the round avatar stays hidden behind the default icon.
        if (StringUtil.isEmpty(url)) {
            mSenderIcon.setVisibility(View.GONE);
            mDefaultIcon.setVisibility(View.VISIBLE);
        } else {
            try {
                // First tries a copy on local storage at the path ImageUtil derives from the URL.
                // A hit is shown at once without a download.
                Bitmap bitmap = ImageUtil.loadPictureFromSDPath(ImageUtil.getPhotoPath(url));
                
                if (bitmap != null) {
                    mDefaultIcon.setVisibility(View.GONE);
                    mSenderIcon.setVisibility(View.VISIBLE);
                    mSenderIcon.setImageBitmap(bitmap);
                    mSenderIcon.setOwnParam();
                } else {
                    // On a miss, the round view is shown right away and AsyncImageLoader fills it,
                    // with person_invite_default_icon as the fallback image.
                    mDefaultIcon.setVisibility(View.GONE);
                    mSenderIcon.setVisibility(View.VISIBLE);
                    mSenderIcon.setOwnParam();
                    AsyncImageLoader.getInstance().loadPortraits(mSenderIcon, ConfigUtil.getLoginId(), url, ImageUtil.getFileName(url), true, R.drawable.person_invite_default_icon);
                }
            } catch (Exception e) {
                // Any failure while reading or loading falls back to the default icon.
                mSenderIcon.setVisibility(View.GONE);
                mDefaultIcon.setVisibility(View.VISIBLE);
            }
        }
    }
    
    
    /**
     * 处理评论
     * */
    private void sendAssess() {
        String assess = mAssessEdit.getText().toString();
        // An empty comment shows a toast and sends nothing. Otherwise the text goes unchanged to
        // the parent's sendAssess(String).
        if (StringUtil.isEmpty(assess)) {
            showToast(R.string.error_abroad_not_null, mContext);
        }
        else {
            sendAssess(assess);
        }
    }
    
    
    private void goBack() {
        // Returns topic_id, topic_bean and isStow with RESULT_OK, so the launching screen gets the
        // latest bean and collect state before this one finishes.
        Intent intent = new Intent();
        intent.putExtra("topic_id", mTopicId);
        intent.putExtra("topic_bean", mTopicBean);
        intent.putExtra("isStow", isCollected);
        this.setResult(RESULT_OK, intent);
        
        finish();
    }
    
    
    /**
     * 更新评论;
     * */
    @Override
    protected void notifyAssessList(List<PersonGroupAssessBean> list) {
        // A null or empty list shows the no-data block and leaves the adapter's old rows in place,
        // only hidden.
        if (list != null && list.size() > 0) {
            mAssessListView.setVisibility(View.VISIBLE);
            mAssessNoDataLayout.setVisibility(View.GONE);
            mAssessAdapter.setData(list);
            mAssessAdapter.notifyDataSetChanged();
        } else {
            mAssessListView.setVisibility(View.GONE);
            mAssessNoDataLayout.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * 更新有效评论
     * */
    @Override
    protected void notifyValidList(List<PersonGroupAssessBean> list) {
        if (list != null && list.size() > 0) {
            mValidListView.setVisibility(View.VISIBLE);
            mValidNoDataLayout.setVisibility(View.GONE);
            mValidAdapter.setData(list);
            mValidAdapter.notifyDataSetChanged();
        } else {
            mValidListView.setVisibility(View.GONE);
            mValidNoDataLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void clickItem(int position) {
        // position must be a valid index into mAssessList, which get() reads directly. Only the
        // topic's sender, matched by comparing the login id with mTopicBean's send id, may mark a
        // comment valid. Anyone else gets the warning dialog.
        String validId = mAssessList.get(position).getId();
        
        if (StringUtil.isEqually(ConfigUtil.getLoginId(), mTopicBean.getSendId())){
            addValid(validId, position);
        } else {
            showDialog();
        }
    }
    
    /**
     * 仅供话题发起者设置有效评论
     * */
    private void showDialog() {
        // Plain one-button notice. OK only dismisses it, and nothing else changes.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(this.getResources().getString(R.string.person_group_valid_warning));
        builder.setPositiveButton(R.string.dialog_ok_btn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }});
        builder.show();
    }
    
    
    /**
     * 处理是否有更多数据
     * */
    @Override
    protected void refreshList(boolean isHasMore, int type) {
        // type selects the list: 1 is the full comment list, 2 is the valid list. Other values do
        // nothing.
        if (isHasMore) {
            if (type == 1) {
                // The text and spinner are reset on every result, so a finished load shows the
                // label again.
                mAssessLoadMoreTextView.setVisibility(View.VISIBLE);
                mAssessLoadingView.setVisibility(View.GONE);
                // The count check keeps repeated "has more" results from attaching the same footer
                // twice. The footer is added as not selectable.
                if (mAssessListView.getFooterViewsCount() == 0) {
                    mAssessListView.addFooterView(mAssessFootView, null, false);
                }
            } else if (type == 2) {
                mValidLoadMoreTextView.setVisibility(View.VISIBLE);
                mValidLoadingView.setVisibility(View.GONE);
                if (mValidListView.getFooterViewsCount() == 0) {
                    mValidListView.addFooterView(mValidFootView, null, false);
                }
            }
        } else if (type == 1) {
            // No more rows: the footer goes.
            mAssessListView.removeFooterView(mAssessFootView);
        } else if (type == 2) {
            // The valid list drops its footer the same way.
            mValidListView.removeFooterView(mValidFootView);
        }
    }

    /** 
     * 添加有效评论返回
     * */
    @Override
    protected void addValidResult(int position) {
        // Applies the server's success locally without reloading. The comment is flagged, for
        // example an answer count of 3 becomes 4, and the same object is put first in mValidList.
        // Both lists are then redrawn.
        mAssessList.get(position).setIsEfficative((byte) 1);
        int count = mTopicBean.getEfficaciousCount();
        mTopicBean.setEfficaciousCount(count + 1);
        mAnswerCount.setText(this.getResources().getString(R.string.person_group_topic_answer, mTopicBean.getEfficaciousCount()));
        
        mValidList.add(0, mAssessList.get(position));
        
        // Redrawing mAssessList lets the adapter show the new flag on the row that was tapped.
        notifyAssessList(mAssessList);
        notifyValidList(mValidList);
    }

    @Override
    protected void collectResult(boolean result) {
        // The flag follows the reported result, so the next tap on the toggle picks collectDel or
        // collectAdd accordingly.
        isCollected = result;
        
        if (result){
            mSureView.setImageResource(R.drawable.person_invite_collect_icon_normal);
        } else {
            mSureView.setImageResource(R.drawable.person_invite_collect_icon_none);
        }
    }

    @Override
    protected void onDestroy() {
        ConfigUtil.operActivityList.remove(this);
        // Drops a pending popup message so the popup cannot open on a destroyed activity.
        popupHandler.removeMessages(0);
        super.onDestroy();
    }
    
    /**
     * ******************************************   变量处理      **********************************************************
     * */
    private View.OnClickListener mBtnOnClickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            // One listener serves the back arrow, the send button and the collect toggle, told
            // apart by view id.
            switch (v.getId()) {
                case R.id.top_back_imageview:
                    goBack();
                    break;
                case R.id.topic_detail_assess_send_btn:
                    sendAssess();
                    break;
                case R.id.top_sure_imageview:
                    // The current collect state decides the request. The icon only changes when
                    // collectResult comes back.
                    if (isCollected) {
                        collectDel();
                    } else {
                        collectAdd();
                    }
                    break;
                default:
                    break;
            }
        }
        
    };
    
    /**
     * Shared by the link row and the two counters. The counters act as tabs that show exactly one
     * of the two list containers.
     */
    private View.OnClickListener mLayoutClickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.topic_detail_link_layout:
                    // Opens the link stored in mTopicBean, not the label text. gotoBrowse ignores
                    // an empty link.
                    gotoBrowse(mTopicBean.getLink());
                    break;
                case R.id.topic_detail_assess_layout:
                    mAssessListLayout.setVisibility(View.VISIBLE);
                    mValidListLayout.setVisibility(View.GONE);
                    break;
                case R.id.topic_detail_answer_layout:
                    mAssessListLayout.setVisibility(View.GONE);
                    mValidListLayout.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
        
    };
    
    private TextWatcher mEditWatcher = new TextWatcher() {
        
        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            
        }
        
        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            
        }
        
        @Override
        public void afterTextChanged(Editable arg0) {
            // The send button is enabled only while the box holds text, and its colour follows
            // that state. Whitespace-only text still enables it, but sendAssess checks again
            // before sending.
            if (arg0.length() == 0) {
                mSaveAssess.setEnabled(false);
                mSaveAssess.setTextColor(getResources().getColor(R.color.gray_text));
            } else {
                mSaveAssess.setEnabled(true);
                mSaveAssess.setTextColor(getResources().getColor(R.color.register_txt_color));
            }
        }
    };
    
    
    /**
     * Only message 0 does anything: it shows the first-visit hint anchored on the comment counter.
     */
    private Handler popupHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    showPopWindow(mAssessLayout);
                    break;
              
                default:
                    break;
            }
        }
    };
    

    private void showPopWindow(View v){
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // The inflated view becomes the popup's content.
        View popupView = inflater.inflate(R.layout.vpin_popup_window_layout, null,true);
        ImageView popupIcon = (ImageView) popupView.findViewById(R.id.popup_icon);
        popupIcon.setImageResource(R.drawable.vpin_popup_topic_icon);
        TextView popupText = (TextView) popupView.findViewById(R.id.popup_content);
        popupText.setText(R.string.vpin_popup_topic);
        popupView.setBackgroundColor(Color.parseColor("#56000000"));
        
        // A tap anywhere on the full-screen overlay closes it.
        popupView.setOnClickListener(new View.OnClickListener() { 
            @Override 
            public void onClick(View arg0) { 
                closePopupWindow(); 
            } });
        
        mPopupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Gives the popup a background drawable. Together with setFocusable it can take focus and
        // key input while it is shown.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        
        mPopupWindow.setFocusable(true);
        mPopupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        // Centred over the window. The anchor view only supplies the window token.
        mPopupWindow.showAtLocation(v,Gravity.CENTER,0,0);
    }
    
    private void closePopupWindow(){
        if (mPopupWindow != null && mPopupWindow.isShowing() == true){
            mPopupWindow.dismiss(); 
        }
    }
    
    /**-----------------------------------------  显示图片  -----------------------------------------**/
    private void initImgLayout(String url){
        // Splits the comma list. For "a.jpg,b.jpg" it yields two entries and builds two
        // thumbnails. A null or empty result leaves the strip hidden.
        List<String> backList = StringUtil.getStringList(url, ",");
        if (backList == null || backList.size() == 0){
            return;
        }

        if (mImgList == null){
            mImgList = new ArrayList<String>();
        }
        // Clears and refills the shared list, and removes old child views, so calling this again
        // replaces the thumbnails instead of adding to them.
        mImgList.clear();
        
        mImgList.addAll(backList);
        
        mImgLayout.setVisibility(View.VISIBLE);
        mImgLayout.removeAllViews();
        
        for (int index = 0; index < mImgList.size(); index++){
            // Each image is tried on its own. A failure for one entry is swallowed and the loop
            // moves on to the next.
            try {
                Bitmap bitmap = ImageUtil.loadPictureFromSDPath(ImageUtil.getPhotoPath(mImgList.get(index)));
                
                createImageView(mImgLayout, mImgList.get(index), bitmap);
            } catch (Exception e){

            }
        }
    }

    @SuppressLint("InflateParams")
    private View createImageView(LineBreakLayout layout, final String url, Bitmap bitmap){
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.person_accessory_img_item_view, null);
        
        ImageView photoView = (ImageView) view.findViewById(R.id.accessory_img_item_view);
        ImageView deleteBtn = (ImageView) view.findViewById(R.id.delete_btn);
        // The item layout has a delete button. It is hidden here because the thumbnails are
        // read-only.
        deleteBtn.setVisibility(View.GONE);
        
        try {
            if (bitmap == null){
                AsyncImageLoader.getInstance().loadPortraits(photoView, ConfigUtil.getLoginId(), url, ImageUtil.getFileName(url), true, R.drawable.vpin_photo_default);
            } else {
                photoView.setImageBitmap(bitmap);
            }
        } catch (Exception e){
            e.printStackTrace();
            photoView.setImageResource(R.drawable.vpin_photo_default);
        }
        
        // url is captured per item, so each thumbnail opens the viewer at its own entry.
        view.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                onClickImg(url);
            }
        });
        
        layout.addView(view);
        
        return view;
    }
    
    private void onClickImg(String url){
        Intent intent = new Intent(PersonGroupTopicDetailActivity.this ,PhotoActivity.class);
        // indexOf returns the first match. If the same URL appears twice, both thumbnails open the
        // viewer at the first copy.
        int index = mImgList.indexOf(url);
        // The cast holds when mImgList is the ArrayList created in initImgLayout. The whole list
        // goes to PhotoActivity as "drr" and the start index as "ID", with request code 3.
        intent.putStringArrayListExtra("drr",(ArrayList<String>) mImgList);
        intent.putExtra("ID",index);
        startActivityForResult(intent, 3);
    }
    
    
    private void gotoBrowse(String url){
        if (!StringUtil.isEmpty(url)){
            Intent intent = new Intent();    
            // The intent names the stock browser component first, and falls back to any app that
            // views the link where that package is absent. An empty link is ignored.
            intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");    
            intent.setAction("android.intent.action.VIEW");    
            Uri content_url = Uri.parse(url);    
            intent.setData(content_url);    
            startActivityOrAny(intent);
        }
    }
}
