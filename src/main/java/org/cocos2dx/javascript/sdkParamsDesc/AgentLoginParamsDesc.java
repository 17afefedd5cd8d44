/*
 * Plain holder for a platform login's uid, channel and type.
 */
package org.cocos2dx.javascript.sdkParamsDesc;

public class AgentLoginParamsDesc {
    public String uid;      //平台uid
    public String channel;         //平台渠道
    public String type;           //类型

}
