/*
 * Stand-in for the Weibo share SDK (not served): the message carried by a share request.
 */
package com.sina.weibo.sdk.api;

public class WeiboMessage {
    public WebpageObject mediaObject;
}
