/*
 * Declares an activity that adds nothing to BaseActivity.
 */
package com.renrivex.vpin.login.control;

import com.dranebex.activity.BaseActivity;

public class WelcomeController extends BaseActivity{
}
