package org.cocos2dx.javascript.sdkParamsDesc;

import com.alibaba.fastjson.a_2;
import com.alibaba.fastjson.e;

public class AdParamsDesc {
    public String adID;      //广告ID
    public String adName;    //广告名字

    //解析器
    static public AdParamsDesc parse(String json) {
        // Only the exact empty string returns null here; any other text, including whitespace,
        // goes on to parsing.
        if ("".equals(json)) {
            return null;
        }
        e root = (e) a_2.a(json);
        // Fields are read from the nested "adParams" object, not from the top level.
        e payParams = root.c("adParams");
        AdParamsDesc desc = new AdParamsDesc();
        desc.adID = payParams.f("adID");
        desc.adName = payParams.f("adName");
        return desc;
    }
}
