/*
 * Describes a purchase, built either through the five-argument constructor or by parse from the
 * "payParams" object of a JSON string. Numeric fields are boxed Integers, so keys missing from the
 * JSON leave them null.
 */
package org.cocos2dx.javascript.sdkParamsDesc;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class PayParamsDesc {
    public String productId;      //商品ID
    public String productName;
    public String productDesc;
    public String productCategory;
    public Integer buyNum;
    public Integer price;
    public String orderID;
    public String setExtraMessage;
    public Integer coinNum;

    //无参构造
    public PayParamsDesc(){

    }

    //有参构造
    public PayParamsDesc(String productId, String productName, String productDesc,  int buyNum, int price){
        this.productId=productId;
        this.productName=productName;
        this.productDesc=productDesc;
        this.buyNum=buyNum;
        this.price=price;
    }

    //解析器
    static public PayParamsDesc parse(String json) {

        // Unlike AdParamsDesc.parse, there is no empty-string check here, so the input must be a
        // JSON object that contains payParams.
        JSONObject root = (JSONObject) JSON.parse(json);
        JSONObject payParams = root.getJSONObject("payParams");
        PayParamsDesc desc = new PayParamsDesc();
        desc.productId = payParams.getString("productId");
        desc.productName = payParams.getString("productName");
        desc.productDesc = payParams.getString("productDesc");
        desc.productCategory = payParams.getString("productCategory");
        desc.buyNum = payParams.getInteger("buyNum");
        desc.price = payParams.getInteger("price");
        desc.coinNum = payParams.getInteger("coinNum");
        desc.orderID = payParams.getString("orderID");
        desc.setExtraMessage = payParams.getString("setExtraMessage");
        return desc;
    }

}
