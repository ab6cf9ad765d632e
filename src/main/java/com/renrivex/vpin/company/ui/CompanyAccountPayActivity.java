/*
 * Payment screen for a company account. onCreate stores the "recharge" and "balance" int extras in
 * inherited fields, then builds the title bar and the pay button and fills in the amount text. The
 * pay button hands off to the inherited payTask. payResult, the parent control's callback, closes
 * the page with RESULT_OK only on success. The activity stays in ConfigUtil.operActivityList from
 * onCreate to onDestroy, and Umeng page tracking follows onResume and onPause.
 */
package com.renrivex.vpin.company.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrivex.vpin.R;
import com.renrivex.vpin.company.control.CompanyAccountPayControl;
import com.umeng.analytics.MobclickAgent;
import com.dranebex.utils.ConfigUtil;

/**
 * 企业账户支付界面
 * @ClassName CompanyAccountPayActivity
 */
public class CompanyAccountPayActivity extends CompanyAccountPayControl {
    
    private TextView mPayNum;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 添加到全局activity列表
        ConfigUtil.operActivityList.add(this);

        Intent intent = this.getIntent();
        if (intent == null) {
            this.finish();
            return;
        }
        
        // getIntExtra returns 0 when a key is absent, so a missing extra reads as 0 for both
        // values.
        mRecharge = intent.getIntExtra("recharge", 0);
        mBalance = intent.getIntExtra("balance", 0);
        
        initView();
        
        initData();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(CompanyAccountPayActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(CompanyAccountPayActivity.class.getSimpleName());
        MobclickAgent.onResume(this);
    }
    
    /**
     * 初始化界面
     */
    private void initView() {
        setContentView(R.layout.company_account_pay_layout);
        
        initTopView();
        
        initContentView();
    }
    
    /**
     * 初始化顶端title
     */
    private void initTopView() {
        View view = this.findViewById(R.id.company_account_pay_top);
        TextView title = (TextView) view.findViewById(R.id.top_title_text);
        title.setText(this.getResources().getString(R.string.person_invite_report_title));
        
        ImageView back = (ImageView) view.findViewById(R.id.top_back_imageview);
        back.setOnClickListener(mBtnOnClickListener);
    }
    
    /**
     * 初始化内容区域
     */
    private void initContentView() {
        mPayNum = (TextView) findViewById(R.id.company_account_pay_num);
        
        Button payBtn = (Button) findViewById(R.id.company_account_pay_btn);
        payBtn.setOnClickListener(mBtnOnClickListener);
    }
    
    /**
     * 初始化数据
     */
    private void initData() {
        // The amount text is built as 0 followed by the unit string from R.string.cell, and
        // mRecharge and mBalance are not used here.
        mPayNum.setText(new StringBuilder(String.valueOf(0)).append(getResources().getString(R.string.cell)).toString());
    }
    
    private View.OnClickListener mBtnOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // 返回
                case R.id.top_back_imageview:
                    CompanyAccountPayActivity.this.finish();
                    break;
                    
                // The pay button shares this listener and starts the inherited payTask.
                case R.id.company_account_pay_btn:
                    payTask();
                    break;    
                    
                default:
                    break;
            }
        }
    };

    /**
     * 支付结果回调
     * @param isSuccess 是否支付成功
     * @see com.renrivex.vpin.company.control.CompanyAccountPayControl#payResult(boolean)
     */
    @Override
    protected void payResult(boolean isSuccess) {
        // On failure nothing happens here: the page stays open and the pay button remains usable.
        if (isSuccess) {
            // The result is set before finish so the calling activity receives RESULT_OK in
            // onActivityResult.
            this.setResult(Activity.RESULT_OK);
            this.finish();
        }
    }
    
    @Override
    protected void onDestroy() {
        // Removing the page here balances the add in onCreate, including when onCreate finished
        // early on a null intent.
        ConfigUtil.operActivityList.remove(this);
        
        super.onDestroy();
    }
}
