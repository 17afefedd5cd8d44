package org.cocos2dx.javascript.sdkParamsDesc;

import com.alibaba.fastjson.a_2;
import com.alibaba.fastjson.e;

public class PayParamsDesc {
    public String productId;      //商品ID
    public String productName;
    public String productDesc;
    public String productCategory;
    /**
     * Integer rather than int, so these fields stay null when the no-argument constructor is used.
     */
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
        // productCategory, orderID, setExtraMessage and coinNum are not set here and stay null.
        this.productId=productId;
        this.productName=productName;
        this.productDesc=productDesc;
        this.buyNum=buyNum;
        this.price=price;
    }

    //解析器
    static public PayParamsDesc parse(String json) {

        // Unlike AdParamsDesc, there is no empty-string check, so empty input goes straight to the
        // parser.
        e root = (e) a_2.a(json);
        // Values come from the nested "payParams" object, not the top level.
        e payParams = root.c("payParams");
        PayParamsDesc desc = new PayParamsDesc();
        desc.productId = payParams.f("productId");
        desc.productName = payParams.f("productName");
        desc.productDesc = payParams.f("productDesc");
        desc.productCategory = payParams.f("productCategory");
        desc.buyNum = payParams.d("buyNum");
        desc.price = payParams.d("price");
        desc.coinNum = payParams.d("coinNum");
        desc.orderID = payParams.f("orderID");
        desc.setExtraMessage = payParams.f("setExtraMessage");
        return desc;
    }

}
