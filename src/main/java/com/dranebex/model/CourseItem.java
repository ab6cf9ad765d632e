/*
 * Builds one lesson entry of a course from an org.json object using JsonUtils, through its only
 * constructor. There are no setters, so the values are fixed once built. String fields default to
 * empty, and 0 is passed as the fallback for the attendance and isStart reads.
 */
package com.dranebex.model;

import com.dranebex.hs.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * @ClassName: CourseItem
 * @Description: 课程课时（节次）实体bean
 */
public class CourseItem implements Serializable {

    /**
     * Fixed serialization id; changing it breaks reading back instances serialized earlier.
     */
    private static final long serialVersionUID = -5314071259482273417L;

    private String periodName = ""; //课时名称
    private String teachTime = ""; //上课时间（yyyyMMddHHmm）
    private String teachAddr = ""; //上课地点
    private int attendance = 0; //出勤情况
    private int isStart = 0; //是否已开课
    private String periodScore = ""; //课时评分

    public CourseItem(JSONObject object) {
        periodName = JsonUtils.getJsonString(object, "periodName");
        teachTime = JsonUtils.getJsonString(object, "teachTime");
        teachAddr = JsonUtils.getJsonString(object, "teachAddr");
        attendance = JsonUtils.getInt(object, "attendance", 0);
        isStart = JsonUtils.getInt(object, "isStart", 0);
        periodScore = JsonUtils.getJsonString(object, "periodScore");
    }

    public String getPeriodName() {
        return periodName;
    }

    public String getTeachTime() {
        return teachTime;
    }

    public String getTeachAddr() {
        return teachAddr;
    }

    public int getAttendance() {
        return attendance;
    }

    public int getIsStart() {
        return isStart;
    }

    public String getPeriodScore() {
        return periodScore;
    }
}
