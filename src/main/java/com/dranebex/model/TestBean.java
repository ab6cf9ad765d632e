/*
 * Carries one assessment, which may also be tied to an order, and supports Java serialization.
 * Fields start as empty strings or zero. The JSON constructor, setOrder and setTest each fill only
 * their own subset and leave the other fields as they were, so a bean built from assessment data
 * and later given order data keeps both.
 */
package com.dranebex.model;

import com.dranebex.hs.JsonUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: TestBean
 * @Description: 测评实体bean
 */
public class TestBean implements Serializable {

    /**
     * Fixed version id: changing it makes instances serialized earlier fail to deserialize.
     */
    private static final long serialVersionUID = -1027507062507754834L;

    private String orderId = ""; //订单ID
    private String assessId = ""; //评测ID
    private String assessName = ""; //评测名称
    private String assessContent = ""; //评测简介
    private String url = ""; //H5链接地址
    private String addTime = "";//评测时间
    private String orderNbr = "";//订单编号
    private String firstAssessName = "";//父类评测名称
    private int time = 0; //评测用时
    private int amount = 0; //评测次数
    private float price = 0;//价格
    private int isFree = 0; //是否免费
    private int isCommend = 0; //是否推荐的测评

    public TestBean() {
    }

    /**
     * getString and getInt throw JSONException when a key is missing or not convertible, so
     * assessId, assessName, assessContent, time, isFree, amount and isCommend are required. price
     * and addTime are read through JsonUtils, with 0.0 as the fallback for price, and the double
     * is narrowed to float. orderId, url, orderNbr and firstAssessName keep their empty defaults.
     */
    public TestBean(JSONObject object) throws JSONException {
        assessId = object.getString("assessId");
        assessName = object.getString("assessName");
        assessContent = object.getString("assessContent");
        price = (float) JsonUtils.getDouble(object, "price", 0.0);
        time = object.getInt("time");
        isFree = object.getInt("isFree");
        amount = object.getInt("amount");
        isCommend = object.getInt("isCommend");
        addTime = JsonUtils.getJsonString(object, "addTime");
    }

    /**
     * Overwrites the assessment fields with fixed sample values and leaves the order fields, url
     * and addTime unchanged.
     */
    public void getModle() {
        assessId = "111";
        assessName = "测试";
        assessContent = "测试测试测试测试测试测试测试测试测试测试测试测试测试测试测试";
        price = 120;
        time = 20160128;
        isFree = 0;
        amount = 12;
        isCommend = 1;
    }

    /**
     * Overwrites only the three order fields, and all three keys are required. Because getString
     * throws on the first missing key, fields assigned before that key keep their new values.
     */
    public void setOrder(JSONObject object) throws JSONException {

        orderId = object.getString("orderId");
        orderNbr = object.getString("orderNbr");
        addTime = object.getString("addTime");

    }

    /**
     * Updates six fields, including url, in the same partial way as setOrder, so a JSONException
     * can leave the earlier fields already replaced.
     */
    public void setTest(JSONObject object) throws JSONException {

        orderId = object.getString("orderId");
        assessId = object.getString("assessId");
        assessName = object.getString("assessName");
        assessContent = object.getString("assessContent");
        url = object.getString("url");
        addTime = object.getString("addTime");
    }


    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getAssessId() {
        return assessId;
    }

    public void setAssessId(String assessId) {
        this.assessId = assessId;
    }

    public String getAssessName() {
        return assessName;
    }

    public void setAssessName(String assessName) {
        this.assessName = assessName;
    }

    public String getAssessContent() {
        return assessContent;
    }

    public void setAssessContent(String assessContent) {
        this.assessContent = assessContent;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public int getIsFree() {
        return isFree;
    }

    public void setIsFree(int isFree) {
        this.isFree = isFree;
    }

    public int getIsCommend() {
        return isCommend;
    }

    public void setIsCommend(int isCommend) {
        this.isCommend = isCommend;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public String getOrderNbr() {
        return orderNbr;
    }

    public void setOrderNbr(String orderNbr) {
        this.orderNbr = orderNbr;
    }

    public String getFirstAssessName() {
        return firstAssessName;
    }

    public void setFirstAssessName(String firstTestName) {
        this.firstAssessName = firstTestName;
    }
}
