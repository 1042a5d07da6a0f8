/*
 * Stand-in for WeChat's OpenSDK (not reachable on a JVM host): a web page link to share.
 */
package com.tencent.mm.opensdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;
}
