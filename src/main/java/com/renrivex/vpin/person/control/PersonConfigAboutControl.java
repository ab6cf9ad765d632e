package com.renrivex.vpin.person.control;

import com.dranebex.activity.BaseActivity;

/**
 * 设置-关于-控制类
 */
public class PersonConfigAboutControl extends BaseActivity {

}
