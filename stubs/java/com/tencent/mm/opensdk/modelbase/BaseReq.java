/*
 * Stand-in for WeChat's OpenSDK (not reachable on a JVM host): base of the requests handed to IWXAPI.sendReq.
 */
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
    public String transaction;

    public abstract int getType();
}
