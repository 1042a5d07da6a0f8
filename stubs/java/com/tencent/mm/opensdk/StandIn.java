/*
 * Stand-in for WeChat's OpenSDK and the WeChat app behind it (not reachable on a JVM host): the test hooks.
 */
package com.tencent.mm.opensdk;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayReq;

public class StandIn {
    /** Only tests set this. False (the default): a PayReq is answered as cancelled by the user (errCode -2); true: as paid (errCode 0). */
    public static boolean payAnswersPaid = false;
    /** The last share request handed to sendReq, for tests to read. */
    public static SendMessageToWX.Req lastShareRequest;
    /** The last pay request handed to sendReq, for tests to read. */
    public static PayReq lastPayRequest;
}
