package com.bratevel.answer.preschoolanswer.entity;

/**
 * Reply of the order request. Its code is read with org.json; entity holds the WeChat Pay
 * request fields, all as strings.
 */
public class PayBean {

    private PayEntity entity;

    public PayEntity getEntity() {
        return entity;
    }

    public static class PayEntity {

        private String appid;
        private String partnerid;
        private String prepayid;
        private String noncestr;
        private String timestamp;
        private String sign;

        public String getAppid() {
            return appid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getSign() {
            return sign;
        }
    }
}
