/*
 * Registration screen that takes a phone number and starts the verification-code step. A watcher
 * shows the clear icon only while the field has text. The send button checks the number locally
 * and then calls the inherited verifyPhoneUsable. Two overridden hooks, setVerifyResult and
 * responseCodeResult, take the outcomes and then request a code, open the code-entry screen or
 * show a dialog. When the code screen returns RESULT_OK, this screen passes the result on to its
 * own caller and finishes.
 */
package com.renrivex.vpin.login.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrivex.vpin.R;
import com.renrivex.vpin.login.control.PersonRegisterControl;
import com.umeng.analytics.MobclickAgent;
import com.dranebex.utils.ConfigUtil;
import com.dranebex.utils.StringUtil;

public class PersonRegisterActivity extends PersonRegisterControl {
    private EditText mPhoneTxt;
    private ImageView mClearIcon;
    private Button mCommitBtn;

    /**
     * Used by the top bar's back icon. It hides the keyboard before finishing, as the back key
     * does.
     */
    private View.OnClickListener mTopOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            hideSoftKeyWord();
            finish();
        }
    };

    private TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // An empty field hides the clear icon with GONE, so it takes no layout space; any
            // character shows it again.
            if (s.length() == 0) {
                mClearIcon.setVisibility(View.GONE);
            } else {
                mClearIcon.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * One listener serves both the clear icon and the send button, told apart by view id.
     */
    private View.OnClickListener mIconClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.register_person_clear:
                    // Clearing the text fires afterTextChanged, which hides the icon again.
                    mPhoneTxt.setText("");
                    break;

                case R.id.register_person_send_btn:
                    commit();
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ConfigUtil.activityList.add(this);

        initView();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(PersonRegisterActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(PersonRegisterActivity.class.getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key hides the keyboard and finishes; other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            hideSoftKeyWord();
            finish();
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return false;
    }

    private void initView() {
        setContentView(R.layout.register_person_layout);

        initTopView();
        mPhoneTxt = (EditText) findViewById(R.id.register_person_edit);
        mPhoneTxt.addTextChangedListener(mTextWatcher);

        mClearIcon = (ImageView) findViewById(R.id.register_person_clear);
        mClearIcon.setOnClickListener(mIconClickListener);

        mCommitBtn = (Button) findViewById(R.id.register_person_send_btn);
        mCommitBtn.setOnClickListener(mIconClickListener);
    }

    private void initTopView() {
        ViewGroup topView = (ViewGroup) findViewById(R.id.register_person_top);
        TextView titleView = (TextView) topView.findViewById(R.id.top_title_text);
        titleView.setText(getResources().getString(R.string.register_commit_label));

        ImageView backView = (ImageView) topView.findViewById(R.id.top_back_imageview);
        backView.setOnClickListener(mTopOnClickListener);

        ImageView sureView = (ImageView) topView.findViewById(R.id.top_sure_imageview);
        // The confirm icon of the shared top bar is not used on this screen.
        sureView.setVisibility(View.GONE);
    }
    
    private void commit() {
        // Trimmed first, so surrounding spaces neither fail the format check nor reach
        // verifyPhoneUsable.
        String phone = mPhoneTxt.getText().toString().trim();
        
        // Empty is checked before format so each case gets its own message. Only a number that
        // passes both checks goes on to verifyPhoneUsable.
        if (StringUtil.isEmpty(phone)) {
            showToast(getResources().getString(R.string.error_null_phone), this);
        } else if (!StringUtil.isPhoneNumFormat(phone)) {
            showToast(getResources().getString(R.string.person_information_phone_error), this);
        } else {
            verifyPhoneUsable(phone);

        }
    }
    
    @Override
    protected void setVerifyResult(String phone, boolean isUsable, boolean result) {
        // A usable number requests a code at once. Otherwise result picks the dialog: false gives
        // the retry dialog and true gives the already-registered warning.
        if (!isUsable) {
            showVerifyDialog(result);
        } else {
            requestCode(phone);
        }
    }
    
    @Override
    protected void responseCodeResult(String phone, boolean result) {
        // A failed code request passes false, so the retry dialog is shown.
        if (result) {
            gotoRegisterCodeActivity(phone);
        } else {
            showVerifyDialog(result);
        }
    }
    
    private void gotoRegisterCodeActivity(String phone) {
        Intent intent = new Intent();
        intent.setClass(this, PersonRegisterCodeActivity.class);
        intent.putExtra("phone", phone);
        // Request code 0x65 links this launch to onActivityResult below, which ignores any other
        // request code.
        startActivityForResult(intent, 0x65);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK return closes this screen. With data it forwards RESULT_OK and the
        // data; without data it reports RESULT_CANCELED.
        if (requestCode == 0x65 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                setResult(Activity.RESULT_OK, data);
            } else {
                setResult(Activity.RESULT_CANCELED);
            }
            finish();
        }
    }

    private void showVerifyDialog(boolean result) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // false means the code request failed. Retry runs commit again with the current field
        // text.
        if (!result) {
            builder.setMessage(getResources().getString(R.string.register_get_code_error));

            builder.setPositiveButton(R.string.register_again, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    commit();
                }
            });

            builder.setNegativeButton(R.string.dialog_cancel_btn, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        } else {
            // true means the number is already registered, and the login button just closes this
            // screen.
            builder.setMessage(getResources().getString(R.string.register_has_phone_warning));

            builder.setPositiveButton(R.string.login_label, new DialogInterface.OnClickListener() {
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
        }
        builder.show();
    }

    @Override
    protected void onDestroy() {
        // Removal matches the add in onCreate.
        ConfigUtil.activityList.remove(this);
        super.onDestroy();
    }
}
