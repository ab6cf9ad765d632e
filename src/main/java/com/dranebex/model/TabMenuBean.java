package com.dranebex.model;

/**
 * @ClassName: TabMenuBean
 * @Description: tab栏实体类
 */
public class TabMenuBean {

    public int iconRes;
    public String text;
    public boolean isTextShow;
}
