/*
 * Shows a CV's attachments read-only: four horizontal strips of certificate and work images, a
 * video link text and a list of clickable work links. onCreate copies the raw extras into
 * inherited fields, builds the views, then calls the inherited initData. notifyData rebuilds every
 * section from the inherited URL lists. Tapping an image opens PhotoActivity with that section's
 * whole list and the tapped position; tapping a link opens a select dialog whose first option
 * sends the link text to a browser. The activity joins the shared ConfigUtil activity list in
 * onCreate and leaves it in onDestroy.
 */
package com.renrivex.vpin.company.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrivex.vpin.R;
import com.renrivex.vpin.base.picture.PhotoActivity;
import com.renrivex.vpin.company.control.CVAccessoryControl;
import com.umeng.analytics.MobclickAgent;
import com.dranebex.inf.IClickItemListener;
import com.dranebex.utils.AsyncImageLoader;
import com.dranebex.utils.ConfigUtil;
import com.dranebex.utils.ImageUtil;
import com.dranebex.utils.StringUtil;
import com.dranebex.widget.CustomSelectDialog;

import java.util.ArrayList;

public class CVAccessoryActivity extends CVAccessoryControl {

    // 学历证书内容
    private HorizontalScrollView mEduBackImgList;
    /**
     * Each scroll view wraps the LinearLayout declared after it: the set*Data methods show or hide
     * the scroll view and add the item views to the layout.
     */
    private LinearLayout mEduBackImgLayout;
    // 职称证书列表
    private HorizontalScrollView mDegreeImgList;
    private LinearLayout mDegreeImgLayout;
    // 其他文件列表
    private HorizontalScrollView mOtherImgList;
    private LinearLayout mOtherImageLayout;
    // 作品列表
    private HorizontalScrollView mVividImgList;
    private LinearLayout mVividImgLayout;
    // 视屏地址
    private TextView mVideoLinkTxt;
    // 作品链接
    private LinearLayout mWorksLinkImgLayout;

    // 选择框
    private CustomSelectDialog mSelectDialog;

    /**
     * Only the top bar's back arrow is wired to this listener, and it just closes the screen.
     */
    private OnClickListener mBtnOnClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.top_back_imageview:
                    finish();
                    break;

                default:
                    break;
            }
        }
    };

    
    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is added before the intent check, so even an activity that finishes at once
        // stays in the list until onDestroy removes it.
        ConfigUtil.operActivityList.add(this);
        Intent intent = getIntent();
        // With no intent nothing is loaded and initView is skipped, so no layout is ever set.
        if (intent == null) {
            finish();
        } else {
            // Any missing extra leaves null in its inherited field; these are the raw strings,
            // while the set*Data methods read the separate inherited *UrlList fields.
            mId = intent.getStringExtra("assessory_id");
            mEduBackUrl = intent.getStringExtra("assessory_edu_back");
            mDegreeUrl = intent.getStringExtra("assessory_degree");
            mOtherUrl = intent.getStringExtra("assessory_other");
            mVividUrl = intent.getStringExtra("assessory_vivid");
            mVideoUrl = intent.getStringExtra("assessory_video");
            mWorksLinkUrl = intent.getStringExtra("assessory_link");
            
            // initView runs first so every view field is assigned before initData starts loading
            // data.
            initView();
            initData();
        }
    }
    
    @Override
    protected void onPause() {
        super.onPause ();
        // Analytics page end and pause are paired with the start and resume calls in onResume,
        // tagged with the simple class name.
        MobclickAgent.onPageEnd(CVAccessoryActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }
    
    @Override
    protected void onResume() {
        super.onResume ();
        MobclickAgent.onPageStart(CVAccessoryActivity.class.getSimpleName());
        MobclickAgent.onResume(this);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        // The back key closes the screen directly; every other key gets the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            result = false;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
    
    @Override
    protected void onDestroy() {
        // This balances the add in onCreate so the shared list does not keep a destroyed activity.
        ConfigUtil.operActivityList.remove(this);
        super.onDestroy();
    }
    
    /**
     * @Description 初始化布局
     */
    private void initView() {
        // initTopView and initContentView look up ids in this layout, so it must be set before
        // they run.
        setContentView(R.layout.company_cv_accessory_layout);
        initTopView();
        initContentView();
    }
    
    /**
     * @Description 初始化topView
     */
    private void initTopView() {
        View topView = findViewById(R.id.company_cv_accessory_top);
        TextView titleView = (TextView) topView.findViewById(R.id.top_title_text);
        titleView.setText(getResources().getString(R.string.person_accessory_title));
        ImageView backView = (ImageView) topView.findViewById(R.id.top_back_imageview);
        backView.setOnClickListener(mBtnOnClickListener);
    }
    
    /**
     * @Description 初始化contentView
     */
    private void initContentView() {
        // 证书图片
        mEduBackImgList = (HorizontalScrollView) findViewById(R.id.company_cv_accessory_edu_back_img_list);
        mEduBackImgLayout = (LinearLayout) findViewById(R.id.company_cv_accessory_edu_back_img_layout);
        mDegreeImgList = (HorizontalScrollView) findViewById(R.id.company_cv_accessory_degree_img_list);
        mDegreeImgLayout = (LinearLayout) findViewById(R.id.company_cv_accessory_degree_img_layout);
        mOtherImgList = (HorizontalScrollView) findViewById(R.id.company_cv_accessory_other_img_list);
        mOtherImageLayout = (LinearLayout) findViewById(R.id.company_cv_accessory_other_img_layout);
        mVividImgList = (HorizontalScrollView) findViewById(R.id.company_cv_accessory_vivid_img_list);
        mVividImgLayout = (LinearLayout) findViewById(R.id.company_cv_accessory_vivid_img_layout);
        // 视屏链接
        mVideoLinkTxt = (TextView) findViewById(R.id.company_cv_accessory_video_edit);
        // 作品链接
        mWorksLinkImgLayout = (LinearLayout) findViewById(R.id.company_cv_accessory_link_img_layout);
    }
    
    private void setEduBackData() {
        // A null or empty list hides the whole strip. Otherwise the old items are removed first,
        // so calling this again rebuilds the strip instead of appending duplicates.
        if (mEduBackUrlList != null && mEduBackUrlList.size() > 0) {
            mEduBackImgList.setVisibility(View.VISIBLE);
            mEduBackImgLayout.removeAllViews();
            for (int i = 0; i < mEduBackUrlList.size(); i++) {
                try {
                    // A local copy derived from the URL is tried first; a null bitmap makes
                    // createImageView load the image asynchronously. If either call throws, the
                    // empty catch drops just this item and the loop carries on.
                    Bitmap bitmap = ImageUtil.loadPictureFromSDPath(ImageUtil.getPhotoPath(mEduBackUrlList.get(i)));
                    createImageView(mEduBackImgLayout, mEduBackUrlList.get(i), 1, bitmap);
                } catch (Exception e) {
                }
            }
        } else {
            mEduBackImgList.setVisibility(View.GONE);
        }
    }
    
    private void setDegreeData() {
        // Same flow as setEduBackData, but with type 2, so a tap opens the degree list.
        if (mDegreeUrlList != null && mDegreeUrlList.size() > 0) {
            mDegreeImgList.setVisibility(View.VISIBLE);
            mDegreeImgLayout.removeAllViews();
            for (int i = 0; i < mDegreeUrlList.size(); i++) {
                try {
                    Bitmap bitmap = ImageUtil.loadPictureFromSDPath(ImageUtil.getPhotoPath(mDegreeUrlList.get(i)));
                    createImageView(mDegreeImgLayout, mDegreeUrlList.get(i), 2, bitmap);
                } catch (Exception e) {
                }
            }
        } else {
            mDegreeImgList.setVisibility(View.GONE);
        }
    }
    
    private void setOtherData() {
        // Same flow as setEduBackData, but with type 3, so a tap opens the other-files list.
        if (mOtherUrlList != null && mOtherUrlList.size() > 0) {
            mOtherImgList.setVisibility(View.VISIBLE);
            mOtherImageLayout.removeAllViews();
            for (int i = 0; i < mOtherUrlList.size(); i++) {
                try {
                    Bitmap bitmap = ImageUtil.loadPictureFromSDPath(ImageUtil.getPhotoPath(mOtherUrlList.get(i)));
                    createImageView(mOtherImageLayout, mOtherUrlList.get(i), 3, bitmap);
                } catch (Exception e) {
                }
            }
        } else {
            mOtherImgList.setVisibility(View.GONE);
        }
    }
    
    private void setVividData() {
        // Same flow as setEduBackData, but with type 4, so a tap opens the works list.
        if (mVividUrlList != null && mVividUrlList.size() > 0) {
            mVividImgList.setVisibility(View.VISIBLE);
            mVividImgLayout.removeAllViews();
            for (int i = 0; i < mVividUrlList.size(); i++) {
                try {
                    Bitmap bitmap = ImageUtil.loadPictureFromSDPath(ImageUtil.getPhotoPath(mVividUrlList.get(i)));
                    createImageView(mVividImgLayout, mVividUrlList.get(i), 4, bitmap);
                } catch (Exception e) {
                }
            }
        } else {
            mVividImgList.setVisibility(View.GONE);
        }
    }
    
    private void setVideoData() {
        // The raw extra is shown as it came in; this text is what the dialog reads when isMore is
        // false.
        mVideoLinkTxt.setText(mVideoUrl);
    }
    
    private void setWorksLinkData() {
        
        // Unlike the image sections there is no else branch: a null or empty list leaves the
        // layout's visibility and any earlier rows as they are.
        if (mWorksLinkUrlList != null && mWorksLinkUrlList.size() > 0) {
            mWorksLinkImgLayout.setVisibility(View.VISIBLE);
            mWorksLinkImgLayout.removeAllViews();
            for (int i = 0; i < mWorksLinkUrlList.size(); i++) {
                createWorksLinkView(mWorksLinkImgLayout, mWorksLinkUrlList.get(i));
            }
        }
    }
    
    /**
     * @Description 数据通知
     */
    @Override
    protected void notifyData() {
        // Each setter touches only its own section, so their order does not matter.
        setEduBackData();
        setDegreeData();
        setOtherData();
        setVividData();
        setVideoData();
        setWorksLinkData();
    }

    
    /**
     * The type selects the list onClickImg uses: 1 for education, 2 for degree, 3 for other, 4 for works. A
     * locally stored bitmap is shown directly. When it is null, the image is loaded asynchronously
     * with the default photo as placeholder. The delete button is hidden because this screen does
     * not edit.
     */
    private View createImageView(LinearLayout layout, String url, final int type, Bitmap bitmap) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.person_accessory_img_item_view, null);
        ImageView photoView = (ImageView) view.findViewById(R.id.accessory_img_item_view);
        ImageView deleteImageView = (ImageView) view.findViewById(R.id.delete_btn);
        deleteImageView.setVisibility(View.GONE);
        try {
            
            if (bitmap == null) {
                AsyncImageLoader.getInstance().loadPortraits(photoView, ConfigUtil.getLoginId(), url, ImageUtil.getFileName(url), true,
                        R.drawable.vpin_photo_default);
            } else {
                photoView.setImageBitmap(bitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
            photoView.setImageResource(R.drawable.vpin_photo_default);
        }
        // The listener captures this item's url and type, so onClickImg can find the item's
        // position in the matching list.
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickImg(url, type);
            }
        });
        layout.addView(view);
        return view;
    }
    
    private View createWorksLinkView(final LinearLayout layout, String url) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.person_accessory_workslink_item_layout, null);
        TextView linkTxt = (TextView) view.findViewById(R.id.works_link_text);
        // setFlags replaces all paint flags with the underline flag alone, which is why
        // anti-aliasing is switched back on in the next line.
        linkTxt.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        linkTxt.getPaint().setAntiAlias(true);
        // An empty url leaves the row with the text from its layout.
        if (StringUtil.isNotEmpty(url)) {
            linkTxt.setText(url);
        }
        view.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The row view is passed so that the listener reads the link text back from that
                // row when an option is chosen.
                showSelectDialog(layout, view, true);
            }
        });
        layout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }
    
    /**
     * @Description 初始化选择框
     * @param layout
     * 
     * @param view
     * @param isMore
     *            true 作品链接，false 视屏链接
     */
    private void showSelectDialog(LinearLayout layout, View view, boolean isMore) {
        // 初始化dialog
        mSelectDialog = new CustomSelectDialog(this);
        // 设置dialog和item的监听
        mSelectDialog.setMenuItemClick(new ClickItemListener(layout, view, isMore));
        // The dialog options come from this string array; only index 0 has an action in clickAble.
        String[] selectArgs = getResources().getStringArray(R.array.person_link_un_control);
        mSelectDialog.setDialogContent(selectArgs);
        mSelectDialog.show();
    }
    
    /**
     * @Description 这是内部类，实现选择框点击之后常用操作
     */
    private class ClickItemListener implements IClickItemListener {
        
        /**
         * view is the tapped link row; it is read only when editAble is true.
         */
        private View view;
        private boolean editAble;
        
        /**
         * @param layout
         * @param enEditable
         *            true 作品链接
         */
        public ClickItemListener(LinearLayout layout, View view, boolean enEditable) {
            this.view = view;
            this.editAble = enEditable;
        }
        
        @Override
        public void clickItem(int position) {
            // The dialog is dismissed before acting, so it is gone when the browser opens.
            if (mSelectDialog.isShowing()) {
                mSelectDialog.dismiss();
            }
            clickAble(position);
        }
    
        
        private void clickAble(int position) {
            String txt = "";
            // true reads the tapped row's link text; false reads the video link text view.
            if (editAble) {
                TextView linkEdit = (TextView) view.findViewById(R.id.works_link_text);
                txt = linkEdit.getText().toString();
            } else {
                txt = mVideoLinkTxt.getText().toString();
            }
            switch (position) {
                // Position 0 opens the text in a browser; any other position does nothing.
                case 0:
                    gotoBrowse(txt);
                    break;
                
                default:
                    break;
            }
        }
    }
    
    /**
     * 显示放大图片
     * 
     * @param url
     */
    @SuppressWarnings("unchecked")
    private void onClickImg(String url, int state) {
        Intent intent = new Intent(this, PhotoActivity.class);
        int index = 0;
        // state is the type chosen in createImageView: 1 education, 2 degree, 3 other, 4 works.
        switch (state) {
            // 证书
            case 1:
                // indexOf gives the first match, so if a URL appears twice both items open at the
                // first copy. The whole list goes under "drr" so the viewer can page through it.
                index = mEduBackUrlList.indexOf(url);
                intent.putStringArrayListExtra("drr", (ArrayList<String>) mEduBackUrlList);
                
                break;
            // 职称
            case 2:
                index = mDegreeUrlList.indexOf(url);
                intent.putStringArrayListExtra("drr", (ArrayList<String>) mDegreeUrlList);
                
                break;
            case 3:
                index = mOtherUrlList.indexOf(url);
                intent.putStringArrayListExtra("drr", (ArrayList<String>) mOtherUrlList);
                
                break;
            case 4:
                index = mVividUrlList.indexOf(url);
                intent.putStringArrayListExtra("drr", (ArrayList<String>) mVividUrlList);
                
                break;
            
            default:
                // An unknown state leaves index 0 and puts no list in the intent.
                break;
        }
        // PhotoActivity receives the starting position under "ID", for example 2 when the third
        // image was tapped.
        intent.putExtra("ID", index);
        startActivity(intent);
        
    }
    
    /**
     * @param url
     * @Description 前往浏览器
     */
    private void gotoBrowse(String url) {
        // Null or empty text is ignored. The browser component is named explicitly, so the intent
        // goes to that activity when it exists, otherwise to any app that handles the link.
        if (!StringUtil.isEmpty(url)) {
            Intent intent = new Intent();
            intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
            intent.setAction("android.intent.action.VIEW");
            // The text is parsed exactly as shown; no scheme is added to it.
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            startActivityOrAny(intent);
        }
    }
    
}
