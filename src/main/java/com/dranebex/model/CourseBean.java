/*
 * Models a course from org.json objects read through JsonUtils, and can add signup order data and
 * a result to the same bean. The JSON constructor fills the course fields. setCourse reuses the
 * constructor and then calls setOrder on the same object, while setResult reads score, remark and
 * cert from its own object. A field nothing has written holds an empty string or zero rather than
 * null. The constructor, setOrder and setResult all write addTime, so the call that runs last
 * decides its value.
 */
package com.dranebex.model;

import com.dranebex.hs.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * @ClassName: CourseBean
 * @Description: 课程实体bean
 */
public class CourseBean implements Serializable {

    /**
     * Fixed serialization id; changing it stops instances serialized earlier from deserializing.
     */
    private static final long serialVersionUID = 4620313587719416218L;

    private String orderId = ""; //订单ID
    private String orderNbr = "";//订单编号
    private String addTime = "";//报名时间
    private String courseId = ""; //课程ID
    private String courseName = ""; //课程名称
    private String courseCode = ""; //课程编号
    private String courseContent = ""; //课程简介
    private String beginTime = ""; //报名开始时间（yyyyMMddHHmm）
    private String endTime = ""; //报名结束时间（yyyyMMddHHmm）
    private int courseTime = 0; //课时
    private float price = 0;//价格
    private int isFree = 0; //是否免费
    private int isCommend = 0; //是否推荐的课程
    private String score = ""; //成绩
    private String remark = ""; //评语
    private String cert = ""; //证书

    public CourseBean() {
    }

    /**
     * Reads only the course keys plus addTime, leaving the order and result fields at their
     * defaults; numeric reads pass 0 as the fallback value.
     */
    public CourseBean(JSONObject object) {
        courseId = JsonUtils.getJsonString(object, "courseId");
        courseName = JsonUtils.getJsonString(object, "courseName");
        courseCode = JsonUtils.getJsonString(object, "courseCode");
        courseContent = JsonUtils.getJsonString(object, "courseContent");
        courseTime = JsonUtils.getInt(object, "courseTime", 0);
        // The double is narrowed to float, so digits beyond about seven significant places are
        // dropped.
        price = (float) JsonUtils.getDouble(object, "price", 0.0);
        isFree = JsonUtils.getInt(object, "isFree", 0);
        isCommend = JsonUtils.getInt(object, "isCommend", 0);
        beginTime = JsonUtils.getJsonString(object, "beginTime");
        endTime = JsonUtils.getJsonString(object, "endTime");
        addTime = JsonUtils.getJsonString(object, "addTime");
    }

    /**
     * 已报名的课程：课程信息 + 订单信息
     */
    public void setCourse(JSONObject object) {
        // Builds a temporary bean from the same object to reuse the constructor's key handling,
        // then copies every course field except addTime, which setOrder below reads from this same
        // object.
        CourseBean course = new CourseBean(object);
        courseId = course.courseId;
        courseName = course.courseName;
        courseCode = course.courseCode;
        courseContent = course.courseContent;
        courseTime = course.courseTime;
        price = course.price;
        isFree = course.isFree;
        isCommend = course.isCommend;
        beginTime = course.beginTime;
        endTime = course.endTime;
        setOrder(object);
    }

    /**
     * Reads only the order keys and addTime; course and result fields are left as they were.
     */
    public void setOrder(JSONObject object) {
        orderId = JsonUtils.getJsonString(object, "orderId");
        orderNbr = JsonUtils.getJsonString(object, "orderNbr");
        addTime = JsonUtils.getJsonString(object, "addTime");
    }

    /**
     * Overwrites addTime along with the result keys, replacing whatever the constructor or
     * setOrder stored there.
     */
    public void setResult(JSONObject object) {
        score = JsonUtils.getJsonString(object, "score");
        remark = JsonUtils.getJsonString(object, "remark");
        cert = JsonUtils.getJsonString(object, "cert");
        addTime = JsonUtils.getJsonString(object, "addTime");
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderNbr() {
        return orderNbr;
    }

    public void setOrderNbr(String orderNbr) {
        this.orderNbr = orderNbr;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public String getCourseId() {
        return courseId;
    }

    public String getCourseName() {
        return courseName;
    }

    public String getCourseCode() {
        return courseCode;
    }

    public String getCourseContent() {
        return courseContent;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public int getCourseTime() {
        return courseTime;
    }

    public float getPrice() {
        return price;
    }

    public int getIsFree() {
        return isFree;
    }

    public int getIsCommend() {
        return isCommend;
    }

    public String getScore() {
        return score;
    }

    public String getRemark() {
        return remark;
    }

    public String getCert() {
        return cert;
    }
}
