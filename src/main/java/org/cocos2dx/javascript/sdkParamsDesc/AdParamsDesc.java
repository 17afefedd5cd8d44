/*
 * Turns a JSON string whose "adParams" object holds adID and adName into an AdParamsDesc with
 * those two fields filled.
 */
package org.cocos2dx.javascript.sdkParamsDesc;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class AdParamsDesc {
    public String adID;      //广告ID
    public String adName;    //广告名字

    //解析器
    static public AdParamsDesc parse(String json) {
        // Only the exact empty string returns null here.
        if ("".equals(json)) {
            return null;
        }
        JSONObject root = (JSONObject) JSON.parse(json);
        JSONObject adParams = root.getJSONObject("adParams");
        AdParamsDesc desc = new AdParamsDesc();
        desc.adID = adParams.getString("adID");
        desc.adName = adParams.getString("adName");
        return desc;
    }
}
