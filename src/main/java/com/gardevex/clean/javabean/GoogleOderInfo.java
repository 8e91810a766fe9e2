package com.gardevex.clean.javabean;

/**
 * The backend's answer to the order query, parsed by Gson: code 1 means answered; data is this
 * device's subscription, stored as JSON in AppPrefs (sub order info).
 */
public class GoogleOderInfo {
    public int code;
    /**
     * Null when the JSON has no data member, since Gson leaves absent fields unset.
     */
    public DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * All fields are strings as the backend sends them, so compare with "1" and "true", not
     * numbers or booleans.
     */
    public static class DataBean {
        /**
         * The product id subscribed to.
         */
        public String subscriptionId;
        /**
         * "1" = paid.
         */
        public String paymentState;
        /**
         * "true" while the subscription renews.
         */
        public String autoRenewing;

        public String getSubscriptionId() {
            return subscriptionId;
        }

        public String getPaymentState() {
            return paymentState;
        }

        public String getAutoRenewing() {
            return autoRenewing;
        }
    }
}
