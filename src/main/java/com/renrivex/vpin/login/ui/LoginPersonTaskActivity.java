/*
 * Runs the person-account login with the same setup as the company screen: it registers in the
 * shared activity list, runs the inherited data setup, sets the layout and starts the inherited
 * login. On success it picks one of three destinations from two inherited flags. It opens binding
 * when mIsCheck is false, CV creation when mIsCheck is true and mIsCreateCV is false, and
 * otherwise the person main screen marked as a new login. Returning goes to the login screen with
 * login type 1. The error dialog also offers resending an email before that return.
 */
package com.renrivex.vpin.login.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.renrivex.vpin.R;
import com.renrivex.vpin.login.control.LoginPersonTaskController;
import com.renrivex.vpin.person.ui.PersonBundingActivity;
import com.renrivex.vpin.person.ui.PersonCVCreateActivity;
import com.renrivex.vpin.person.ui.VPinPersonActivity;
import com.umeng.analytics.MobclickAgent;
import com.dranebex.utils.ConfigUtil;

public class LoginPersonTaskActivity extends LoginPersonTaskController {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ConfigUtil.activityList.add(this);

        initData();
        initView();

        login();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(LoginPersonTaskActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(LoginPersonTaskActivity.class.getSimpleName());
        MobclickAgent.onResume(this);
    }

    private void initView() {
        setContentView(R.layout.login_task_layout);
    }
    
    @Override
    protected void returnToLoginPage() {
        Intent intent = new Intent(mContext, LoginActivity.class);
        // Type 1 matches the third-party screen's return; the company screen sends 2.
        intent.putExtra("login_type", 1);
        intent.putExtra("back_login", true);
        startActivity(intent);
        finish();
    }
    
    @Override
    protected void goToMainActivity() {
        // Checked in this order, so binding wins. With mIsCheck false the user is sent to binding
        // even if mIsCreateCV is also false, and that flag travels along as hasIntention.
        if (!mIsCheck) {
            gotoBunding();
        } else if (!mIsCreateCV) {
            gotoCreateCV();
        } else {
            Intent intent = new Intent();
            intent.setClass(mContext, VPinPersonActivity.class);
            // is_new_login is set only on this path from the login task.
            intent.putExtra("is_new_login", true);
            startActivity(intent);
            finish();
        }
    }
    
    private void gotoBunding() {
        Intent intent = new Intent();
        intent.setClass(mContext, PersonBundingActivity.class);
        intent.putExtra("hasIntention", mIsCreateCV);
        // Type 0 is sent from this screen, while the third-party screen sends its login type (1, 2
        // or 3). Only this screen forwards the password.
        intent.putExtra("type", 0);
        intent.putExtra("password", mPassword);
        startActivity(intent);
        finish();
    }
    
    private void gotoCreateCV() {
        Intent intent = new Intent();
        intent.setClass(mContext, PersonCVCreateActivity.class);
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
        // Removal from the shared list comes before super.onDestroy and matches the add in
        // onCreate.
        ConfigUtil.activityList.remove(this);
        super.onDestroy();
    }
}
