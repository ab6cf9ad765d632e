/*
 * Binds a phone number for the user in two steps: first getting a code, then committing it. The
 * resend button hands the phone to verifyPhoneUsable. The control layer answers through
 * setVerifyResult, which requests a code at once, warns that the number is registered, or asks for
 * confirmation first. Requesting a code starts a countdown driven by MSG_TIMER messages on
 * mHandler, and setResendEnable ends it. Commit checks the phone and code locally, then calls
 * startBundingPhone. On success bundingResult sends the phone back to the caller with RESULT_OK.
 */
package com.renrivex.vpin.person.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrivex.vpin.R;
import com.renrivex.vpin.person.control.PersonEditBundingControl;
import com.dranebex.utils.ConfigUtil;
import com.dranebex.utils.StringUtil;

/***
 * 用户 ==》编辑绑定手机号
 * 
 */
@SuppressLint("HandlerLeak")
public class PersonEditBundingActivity extends PersonEditBundingControl {

    private EditText mPhoneEdit;
    private ImageView mPhoneClear;
    private EditText mCodeEdit;
    private TextView mResendBtn;
    private Button mCommitBtn;
    /**
     * Seconds left in the countdown shown on the resend button; startTimer resets it to 60.
     */
    private int mTime=60;
    /**
     * MSG_TIMER is one countdown tick. Each tick lowers mTime and schedules the next one through
     * setResendUnable. At 0 the button is re-enabled, so 60 ticks take about 60 seconds.
     */
    private Handler mHandler = new Handler(){
        public void handleMessage(Message msg) {
            switch(msg.what){
            case MSG_TIMER:
                // The label counts from 60 down to 0. The tick that finds mTime already at 0 is
                // the one that re-enables the button.
                if(mTime>0){
                    mTime--;
                    setResendUnable(mTime);
                }else{
                    setResendEnable();
                }
                break;
            }
        }
    };
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ConfigUtil.operActivityList.add(this);

        Intent intent = getIntent();
        if (intent != null) {
            // initData from the control layer runs before the views are built.
            initData();
            initView();
        } else {
            finish();
            return;
        }
    }

    private void initView() {
        setContentView(R.layout.person_edit_bunding_layout);
        initTopView();
        initContentView();
    }

    private void initTopView() {
        ViewGroup group = (ViewGroup) findViewById(R.id.person_edit_bunding_top);
        // title
        TextView tv = (TextView) group.findViewById(R.id.top_title_text);
        tv.setText(getResources().getString(R.string.person_bunding_title));
        // back
        ImageView iv = (ImageView) group.findViewById(R.id.top_back_imageview);
        iv.setOnClickListener(mBtnOnClickListener);
    }

    private void initContentView() {
        mPhoneEdit = (EditText) findViewById(R.id.person_edit_bunding_phone_edit);
        mPhoneEdit.addTextChangedListener(mPhoneWatcher);
        mPhoneClear = (ImageView) findViewById(R.id.person_edit_bunding_phone_clear);
        mPhoneClear.setOnClickListener(mBtnOnClickListener);

        mCodeEdit = (EditText) findViewById(R.id.person_edit_bunding_code_edit);
        mResendBtn = (TextView) findViewById(R.id.person_edit_bunding_resend_btn);
        mResendBtn.setOnClickListener(mBtnOnClickListener);
        // The button starts clickable, with no countdown running.
        setResendEnable();
        mCommitBtn = (Button) findViewById(R.id.person_edit_bunding_commit_btn);
        mCommitBtn.setOnClickListener(mBtnOnClickListener);

    }
    
    /**
     * Resets the count to 60, shows the disabled button and queues the first one-second tick.
     */
    private void startTimer(){
        mTime=60;
        setResendUnable(mTime);
    }
    
    private void setResendUnable(int time){
        // Clears any pending tick first, so only one MSG_TIMER is ever queued; otherwise repeated
        // calls would stack ticks and the count would drop faster.
        mHandler.removeMessages(MSG_TIMER);
        mResendBtn.setText(getResources().getString(R.string.person_bunding_get_code)+"("+time+")");
        mResendBtn.setTextColor(getResources().getColor(R.color.gray));
        // Taps are ignored while the countdown runs.
        mResendBtn.setClickable(false);
        mResendBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.register_resend_unable_bg));
        mHandler.sendEmptyMessageDelayed(MSG_TIMER, 1000);
    }
    
    private void setResendEnable(){
        mResendBtn.setText(getResources().getString(R.string.person_bunding_get_code));
        mResendBtn.setTextColor(getResources().getColor(R.color.register_txt_color));
        mResendBtn.setClickable(true);
        mResendBtn.setOnClickListener(mBtnOnClickListener);
        mResendBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.register_resend_able_bg));
        // Dropping the pending tick stops the countdown wherever it stands.
        mHandler.removeMessages(MSG_TIMER);
    }
    
    /**
     * The phone must pass verifyPhone and the code must be non-empty before startBundingPhone is
     * called. Each failure shows its own toast and sends no request.
     */
    private void bunding(){
        String phone=mPhoneEdit.getText().toString().trim();
        
        boolean rightPhone=verifyPhone(phone);
        if(rightPhone){
            String code=mCodeEdit.getText().toString().trim();
            if(StringUtil.isEmpty(code)){
                showToast(getString(R.string.forget_code_not_null),this);
            }else{
                startBundingPhone(phone, code);
            }
        }
    }
    
    /**
     * Returns true only for a non-empty phone that matches StringUtil.isPhoneNumFormat. An empty
     * phone and a badly formatted one get different toasts.
     */
    private boolean verifyPhone(String phone) {
        boolean value = false;
        if (StringUtil.isEmpty(phone)) {
            showToast(getString(R.string.person_bunding_phone_null_err), this);
            return value;
        } else if (!StringUtil.isPhoneNumFormat(phone)) {
            showToast(getString(R.string.person_bunding_phone_format_err), this);
            return value;
        } else {
            value = true;
            return value;
        }
    }

    // ********************** 控制层接口 **********************//
    @Override
    public void bundingResult(boolean value){
        // On failure the resend button is re-enabled and its countdown stopped, so a new code can
        // be requested at once.
        if(value){
            showToast(getString(R.string.person_bunding_phone_success), this);
            gotoBack();
        }else{
            setResendEnable();
        }
    }
    
    @Override
    protected void responseCodeResult(String phone,boolean value){
        // A failed code request offers a retry dialog, and a successful one needs no action.
        if(!value){
            showCodeDialog(phone);
        }
    }
    
    @Override
    protected void setVerifyResult(String phone,int result){
        // Result 1 requests the code and starts the countdown, 2 shows the already-registered
        // notice, and 3 asks for confirmation first. Any other value does nothing.
        switch (result) {
        case 1:
            requestCode(phone);
            startTimer();
            break;
        case 2:
            showRegisteredDialog();
            break;
        case 3:
            showVerifyDialog(phone);
            break;
        }
    }
    
    // ******************************************************************/
    private TextWatcher mPhoneWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                int arg3) {
        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                int arg3) {
        }

        @Override
        public void afterTextChanged(Editable arg0) {
            // The clear icon is visible only while the phone field has text.
            if (arg0.length() == 0) {
                mPhoneClear.setVisibility(View.GONE);
            } else {
                mPhoneClear.setVisibility(View.VISIBLE);
            }
        }
    };

    private View.OnClickListener mBtnOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.top_back_imageview:
                PersonEditBundingActivity.this.finish();
                break;
            case R.id.person_edit_bunding_phone_clear:
                // Clearing the text also hides the clear icon through mPhoneWatcher.
                mPhoneEdit.setText("");
                break;
            case R.id.person_edit_bunding_resend_btn:
                // The trimmed text goes to verifyPhoneUsable without the local empty and format
                // checks that bunding applies.
                String phone = mPhoneEdit.getText().toString().trim();
                verifyPhoneUsable(phone);
                break;
            case R.id.person_edit_bunding_commit_btn:
                bunding();
                break;
            }
        }
    };
    
    /**
     * OK requests the code and starts the countdown, while Cancel leaves the resend button usable.
     */
    private void showVerifyDialog(final String phone){
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.person_bunding_phone_warning));
        builder.setPositiveButton(R.string.dialog_ok_btn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                arg0.dismiss();
                requestCode(phone);
                startTimer();
            }
        });
        builder.setNegativeButton(R.string.dialog_cancel_btn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                arg0.dismiss();
                setResendEnable();
            }
        });
        builder.show();
    }
    
    /**
     * Informational only; dismissing it leaves the button state unchanged.
     */
    private void showRegisteredDialog(){
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.person_bunding_register_warning));
        builder.setPositiveButton(R.string.dialog_ok_btn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                arg0.dismiss();
                
            }
        });
        builder.show();
    }
    
    /**
     * Retry requests the code again and restarts the countdown from 60.
     */
    private void showCodeDialog(final String phone){
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.register_get_code_error));
        builder.setPositiveButton(R.string.register_again, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                arg0.dismiss();
                requestCode(phone);
                startTimer();
            }
        });
        builder.setNegativeButton(R.string.dialog_cancel_btn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                arg0.dismiss();
                setResendEnable();
            }
        });
        builder.show();
    }

    private void gotoBack() {
        // The phone is read from the field at the moment of success and returned under the "phone"
        // extra.
        String phone=mPhoneEdit.getText().toString().trim();
        Intent intent = new Intent();
        intent.putExtra("phone", phone);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        ConfigUtil.operActivityList.remove(this);
        // Removes any queued tick so the handler does not update the button after the activity is
        // destroyed.
        mHandler.removeMessages(MSG_TIMER);
        super.onDestroy();
    }

}
