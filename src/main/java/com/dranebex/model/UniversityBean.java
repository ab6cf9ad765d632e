/*
 * Read-only description of one university, built once from a JSON object and kept Serializable so
 * it can be stored or passed whole.
 */
package com.dranebex.model;

import com.dranebex.hs.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * @ClassName: UniversityBean
 * @Description: 高校实体bean
 */
public class UniversityBean implements Serializable {

    /**
     * A fixed serialVersionUID keeps previously serialized instances readable as long as the
     * fields stay compatible.
     */
    private static final long serialVersionUID = 7364951204830154976L;

    private String univCode = ""; //学校编码
    private String univName = ""; //学校名称
    private int is211 = 0; //是否211院校
    private String regionCode = ""; //省份编码
    private String cityCode = ""; //城市编码

    /**
     * Every field is overwritten from the JSON, so the "" and 0 initializers are replaced by
     * whatever JsonUtils returns.
     */
    public UniversityBean(JSONObject object) {
        univCode = JsonUtils.getJsonString(object, "univCode");
        univName = JsonUtils.getJsonString(object, "univName");
        // Passes 0 as the default to JsonUtils.getInt.
        is211 = JsonUtils.getInt(object, "is211", 0);
        regionCode = JsonUtils.getJsonString(object, "regionCode");
        cityCode = JsonUtils.getJsonString(object, "cityCode");
    }

    public String getUnivCode() {
        return univCode;
    }

    public String getUnivName() {
        return univName;
    }

    public int getIs211() {
        return is211;
    }

    public String getRegionCode() {
        return regionCode;
    }

    public String getCityCode() {
        return cityCode;
    }
}
