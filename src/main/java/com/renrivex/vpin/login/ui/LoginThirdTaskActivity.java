/*
 * Completes a third-party login for a person account. The login_type extra picks the path. A
 * missing type finishes at once. Types 1 and 3 expect a PersonLoginBean under user_info and log in
 * with it. Type 2 starts a QQ login through TecentUtil, whose listener fills the bean from the
 * returned profile and then logs in. Any other type starts nothing. After login, the same
 * three-way routing as the person login screen leads to binding, CV creation or the person main
 * screen. QQ errors, cancellation, a malformed response and a missing bean send the user back to
 * the login screen with type 1.
 */
package com.renrivex.vpin.login.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.renrivex.vpin.R;
import com.renrivex.vpin.base.share.tecent.TecentUtil;
import com.renrivex.vpin.login.control.LoginThirdTaskController;
import com.renrivex.vpin.person.ui.PersonBundingActivity;
import com.renrivex.vpin.person.ui.PersonCVCreateActivity;
import com.renrivex.vpin.person.ui.VPinPersonActivity;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;
import com.dranebex.model.PersonLoginBean;
import com.dranebex.utils.ConfigUtil;
import com.dranebex.utils.StringUtil;

import org.json.JSONObject;

public class LoginThirdTaskActivity extends LoginThirdTaskController {
    private final String TAG = "LoginTask2Activity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ConfigUtil.activityList.add(this);

        Intent intent = getIntent();

        // -1 is the default when the extra is absent, and it ends the screen before any setup.
        mType = intent.getIntExtra("login_type", -1);
        if (mType == -1) {
            finish();
        } else {
            initData();
            initView();

            // Types 3 and 1 arrive with the user info already in the intent
            if (mType == 3 || mType == 1) {
                mLoginBean = intent.getParcelableExtra("user_info");
                // Without a bean there is nothing to log in with, so the user is sent back to the
                // login page.
                if (mLoginBean == null) {
                    returnToLoginPage();
                    finish();
                } else {
                    login();
                }
            } else {
                // getUserInfo handles only type 2; any other type leaves the screen on its layout
                // with no login started.
                getUserInfo(mType);
            }
        }
    }

    private void initView() {
        setContentView(R.layout.login_task_layout);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(LoginThirdTaskActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(LoginThirdTaskActivity.class.getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void returnToLoginPage() {
        Intent intent = new Intent(mContext, LoginActivity.class);
        intent.putExtra("login_type", 1);
        intent.putExtra("back_login", true);
        startActivity(intent);
        finish();
    }
    
    @Override
    protected void goToMainActivity() {
        // Same routing as the person login screen: binding first, then CV creation, then the main
        // screen.
        if (!mIsCheck) {
            gotoBunding();
        } else if (!mIsCreateCV) {
            gotoCreateCV();
        } else {
            Intent intent = new Intent();
            intent.setClass(mContext, VPinPersonActivity.class);
            intent.putExtra("is_new_login", true);
            startActivity(intent);
            finish();
        }
    }

    private void gotoBunding() {
        Intent intent = new Intent();
        intent.setClass(mContext, PersonBundingActivity.class);
        intent.putExtra("hasIntention", mIsCreateCV);
        // The login type is forwarded where the person login screen sends 0, and no password is
        // sent.
        intent.putExtra("type", mType);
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
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Receives the outcome of the QQ login started in getUserInfo. Errors and cancellation return
     * to the login page, and a successful profile leads to login.
     */
    private IUiListener mQQListener = new IUiListener() {

        @Override
        public void onError(UiError e) {
            Log.e(TAG, e.errorMessage);
            returnToLoginPage();
        }

        @Override
        public void onComplete(Object response) {

            try {
                // The cast expects a JSONObject. Any other type throws ClassCastException, which
                // the catch below turns into a return to the login page.
                JSONObject json = (JSONObject) response;
                Log.e(TAG, "response = " + response);

                if (json != null) {
                    // ret arrives as a string and is converted; 0 or more counts as success. A
                    // negative ret neither logs in nor returns.
                    int ret = StringUtil.stringToInteger(json.getString("ret"));
                    if (ret >= 0) {
                        String nickName = json.getString("nickname");
                        String icon = json.getString("figureurl_qq_1");
                        String sex = json.getString("gender");

                        // A bean left from an earlier step is reused with its fields overwritten;
                        // otherwise a new one is created.
                        if (mLoginBean == null) {
                            mLoginBean = new PersonLoginBean();
                        }

                        mLoginBean.setName(nickName);
                        // The gender text is converted by StringUtil.getSexValue and stored as a
                        // string through concatenation with "".
                        mLoginBean.setSex(StringUtil.getSexValue(sex) + "");
                        // City is set empty because the QQ profile fields read here are only
                        // nickname, icon and gender.
                        mLoginBean.setCity("");
                        // The id comes from the openid held by the shared Tencent instance, not
                        // from the response.
                        mLoginBean.setId(TecentUtil.getInstance(mContext).getTencent().getOpenId());
                        mLoginBean.setIcon(icon);
                        login();

                    }
                }
            } catch (Exception e) {
                // getString throws if a key is missing. The catch returns the user to the login
                // page.
                e.printStackTrace();
                returnToLoginPage();
            }

        }

        @Override
        public void onCancel() {
            returnToLoginPage();
        }
    };

    private void getUserInfo(int type) {
        switch (type) {
            case 2:
                // This activity and the listener are passed in, and the result arrives in
                // mQQListener.
                TecentUtil.getInstance(mContext).loginQQ(this, mQQListener);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Removal matches the add in onCreate.
        ConfigUtil.activityList.remove(this);
        super.onDestroy();
    }
}
