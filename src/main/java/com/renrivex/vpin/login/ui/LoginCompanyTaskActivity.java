/*
 * Runs the company-account login while showing a plain layout. On creation it adds itself to the
 * shared activity list, runs the inherited data setup, sets the layout and calls the inherited
 * login. It overrides the parent's navigation hooks to open the company main screen or to return
 * to the login screen with login type 2. Its error dialog offers going back or resending an email
 * before going back. Each exit starts the next screen and finishes this one, and onDestroy takes
 * it off the shared list.
 */
package com.renrivex.vpin.login.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.renrivex.vpin.R;
import com.renrivex.vpin.company.ui.VPinCompanyActivity;
import com.renrivex.vpin.login.control.LoginCompanyTaskControl;
import com.umeng.analytics.MobclickAgent;
import com.dranebex.utils.ConfigUtil;

public class LoginCompanyTaskActivity extends LoginCompanyTaskControl {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Added here and removed in onDestroy, so the shared list holds this screen while it is
        // alive.
        ConfigUtil.activityList.add(this);

        initData();
        initView();
        // Login starts straight away because this screen has no inputs of its own.
        login();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        // Page end is reported before the session pause, the reverse of onResume, where the page
        // start comes before the session resume.
        MobclickAgent.onPageEnd(LoginCompanyTaskActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(LoginCompanyTaskActivity.class.getSimpleName());
        MobclickAgent.onResume(this);
    }

    private void initView() {
        setContentView(R.layout.login_task_layout);
    }
    
    @Override
    protected void returnToLoginPage() {
        Intent intent = new Intent(mContext, LoginActivity.class);
        // Type 2 is the login mode reopened for company accounts; the person and third-party
        // screens send 1. back_login is set true on every return from these task screens.
        intent.putExtra("login_type", 2);
        intent.putExtra("back_login", true);
        startActivity(intent);
        finish();
    }
    
    @Override
    protected void goToMainActivity() {
        Intent intent = new Intent();
        intent.setClass(mContext, VPinCompanyActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void showErrorDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.error_account_unactive));
        builder.setPositiveButton(R.string.dialog_ok_btn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                returnToLoginPage();
            }
        });
        builder.setNegativeButton(R.string.resend_email_btn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Resending is followed by the same return as the OK button, so both buttons leave
                // this screen.
                resendEmail();
                returnToLoginPage();
            }
        });
        builder.show();
    }

    @Override
    protected void onDestroy() {
        ConfigUtil.activityList.remove(this);
        super.onDestroy();
    }
}
