/*
 * Models an after-sales request parsed from JSON: the requested count, a reason and an image array
 * at the top, then a HandlePojo holding a numeric status and an array of Phase entries. A single
 * Phase class carries the fields of every phase kind, so readers switch on getType() to know which
 * fields apply. All three classes are Serializable, so the nested graph serializes together. There
 * are no setters, so every value comes from parsing.
 */
package com.lorvavik.Bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * An after-sales (return) request for one line of an order, with how far it has been handled.
 */
public class ReturnPojo implements Serializable {
    /**
     * A missing "count" key leaves 0, since Gson leaves primitive fields at their Java default.
     */
    @SerializedName("count")
    @Expose()
    private int count;

    @SerializedName("reason")
    @Expose()
    private String reason;

    @SerializedName("images")
    @Expose()
    private String[] images;

    @SerializedName("handling")
    @Expose()
    private HandlePojo handling;

    public int getCount() {
        return count;
    }

    public String getReason() {
        return reason;
    }

    /**
     * Returns the parsed array itself; it is null when the key is absent, and writes into it
     * change this object.
     */
    public String[] getImages() {
        return images;
    }

    public HandlePojo getHandling() {
        return handling;
    }

    /**
     * Handling state of the request and the phases it went through.
     */
    public static class HandlePojo implements Serializable {
        /**
         * Kept as a raw int whose values are not named here; an absent key also reads as 0, which
         * cannot be told apart from a sent 0.
         */
        @SerializedName("status")
        @Expose()
        private int status;

        /**
         * Array order is the JSON order; nothing here sorts the phases by timestamp.
         */
        @SerializedName("phases")
        @Expose()
        private Phase[] phases;

        public int getStatus() {
            return status;
        }

        public Phase[] getPhases() {
            return phases;
        }

        /**
         * One handling phase. type "check" is the seller's review (return address, or the reason of a
         * refusal), "send" is the buyer sending the goods back, "refund" is the refund.
         */
        public static class Phase implements Serializable {
            @SerializedName("type")
            @Expose()
            private String type;

            /**
             * Kept as the raw JSON string; compare or format it only after parsing.
             */
            @SerializedName("timestamp")
            @Expose()
            private String timestamp;

            @SerializedName("reason")
            @Expose()
            private String reason;

            @SerializedName("receiverName")
            @Expose()
            private String receiverName;

            @SerializedName("receiverMobile")
            @Expose()
            private String receiverMobile;

            @SerializedName("receiverAddress")
            @Expose()
            private String receiverAddress;

            @SerializedName("expressCompany")
            @Expose()
            private String expressCompany;

            @SerializedName("expressName")
            @Expose()
            private String expressName;

            @SerializedName("expressNo")
            @Expose()
            private String expressNo;

            /**
             * The JSON key has an underscore and the getter keeps it as getRefund_coin. The coin
             * amount is whole, while refund_fee is a double and holds fractions with binary
             * rounding, e.g. 0.1 + 0.2 gives 0.30000000000000004.
             */
            @SerializedName("refund_coin")
            @Expose()
            private int refund_coin;

            @SerializedName("refund_fee")
            @Expose()
            private double refund_fee;

            public String getType() {
                return type;
            }

            public String getTimestamp() {
                return timestamp;
            }

            public String getReason() {
                return reason;
            }

            public String getReceiverName() {
                return receiverName;
            }

            public String getReceiverMobile() {
                return receiverMobile;
            }

            public String getReceiverAddress() {
                return receiverAddress;
            }

            public String getExpressCompany() {
                return expressCompany;
            }

            public String getExpressName() {
                return expressName;
            }

            public String getExpressNo() {
                return expressNo;
            }

            public int getRefund_coin() {
                return refund_coin;
            }

            public double getRefund_fee() {
                return refund_fee;
            }
        }
    }
}
