/*
 * Models one order as Gson reads it: identifiers, receiver and express details as nested static
 * classes, commodity lines as an array of CartInfoPojo, amounts, a payment way, prepay info and a
 * status code. Each field carries @SerializedName, so the JSON keys stay fixed under renames. Gson
 * builds the nested objects in the same pass, and any of them, as well as the array, stays null
 * when its key is absent. The ints timeCoin, payWay and status read 0 when missing, while payment
 * and totalPrice are Doubles and read null.
 */
package com.lorvavik.Bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Arrays;

public class MyOrderPojo implements Serializable {

    /**
     * objectId
     */
    @SerializedName("objectId")
    @Expose()
    private String objectId;

    /**
     * number
     */
    @SerializedName("number")
    @Expose()
    private String number;

    /**
     * Bound to the expressInfo key and built from the nested ExpressInfoPojo class below; it is
     * null when the order JSON has no such key.
     */
    @SerializedName("expressInfo")
    @Expose()
    private ExpressInfoPojo expressInfo;

    /**
     * ouId
     */
    @SerializedName("ouId")
    @Expose()
    private String ouId;

    /**
     * userId
     */
    @SerializedName("userId")
    @Expose()
    private String userId;

    /**
     * receiver
     */
    @SerializedName("receiver")
    @Expose()
    private ReceiverPojo receiver;

    /**
     * timeCoin
     */
    @SerializedName("timeCoin")
    @Expose()
    private int timeCoin;

    /**
     * payment
     */
    @SerializedName("payment")
    @Expose()
    private Double payment;

    /**
     * totalPrice
     */
    @SerializedName("totalPrice")
    @Expose()
    private Double totalPrice;

    /**
     * commodities
     */
    @SerializedName("commodities")
    @Expose()
    private CartInfoPojo[] commodities;

    /**
     * payWay
     */
    @SerializedName("payWay")
    @Expose()
    private int payWay;

    /**
     * prepayInfo
     */
    @SerializedName("prepayInfo")
    @Expose()
    private WxpayInfoPojo prepayInfo;

    /**
     * status
     */
    @SerializedName("status")
    @Expose()
    private int status;

    /**
     * createdAt
     */
    @SerializedName("createdAt")
    @Expose()
    private String createdAt;

    /**
     * updatedAt
     */
    @SerializedName("updatedAt")
    @Expose()
    private String updatedAt;

    /**
     * Prints the commodities array element by element through Arrays.toString, which calls
     * CartInfoPojo.toString for each line. expressInfo and totalPrice appear last, out of
     * declaration order.
     */
    @Override
    public String toString() {
        return "MyOrderPojo{" +
                "objectId='" + objectId + '\'' +
                ", number='" + number + '\'' +
                ", ouId='" + ouId + '\'' +
                ", userId='" + userId + '\'' +
                ", receiver=" + receiver +
                ", timeCoin=" + timeCoin +
                ", payment=" + payment +
                ", commodities=" + Arrays.toString(commodities) +
                ", payWay=" + payWay +
                ", prepayInfo=" + prepayInfo +
                ", status=" + status +
                ", createdAt='" + createdAt + '\'' +
                ", updatedAt='" + updatedAt + '\'' +
                ", expressInfo=" + expressInfo +
                ", totalPrice=" + totalPrice +
                '}';
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public ExpressInfoPojo getExpressInfo() {
        return expressInfo;
    }

    public void setExpressInfo(ExpressInfoPojo expressInfo) {
        this.expressInfo = expressInfo;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getOuId() {
        return ouId;
    }

    public void setOuId(String ouId) {
        this.ouId = ouId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public ReceiverPojo getReceiver() {
        return receiver;
    }

    public void setReceiver(ReceiverPojo receiver) {
        this.receiver = receiver;
    }

    public int getTimeCoin() {
        return timeCoin;
    }

    public void setTimeCoin(int timeCoin) {
        this.timeCoin = timeCoin;
    }

    public Double getPayment() {
        return payment;
    }

    public void setPayment(Double payment) {
        this.payment = payment;
    }

    /**
     * Returns the array held by this order, not a copy, so replacing an element changes the
     * order's lines.
     */
    public CartInfoPojo[] getCommodities() {
        return commodities;
    }

    /**
     * Stores the caller's array as is. An empty array and null are both accepted, and they print
     * as [] and null.
     */
    public void setCommodities(CartInfoPojo[] commodities) {
        this.commodities = commodities;
    }

    /**
     * payWay is a plain int code whose meaning is not defined in this class; 0 is also what a
     * missing key yields.
     */
    public int getPayWay() {
        return payWay;
    }

    public void setPayWay(int payWay) {
        this.payWay = payWay;
    }

    public WxpayInfoPojo getPrepayInfo() {
        return prepayInfo;
    }

    public void setPrepayInfo(WxpayInfoPojo prepayInfo) {
        this.prepayInfo = prepayInfo;
    }

    /**
     * status is also an int code, so an absent status key cannot be told apart from a sent 0.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    /**
     * totalPrice and payment are separate stored Doubles; this class does not derive either one
     * from the other or from the commodity lines.
     */
    public Double getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(Double totalPrice) {
        this.totalPrice = totalPrice;
    }

    /**
     * Holds the delivery details nested under expressInfo: type, number, delivery time and carrier
     * name, all kept as strings. Because it is static, it needs no outer MyOrderPojo instance, so
     * Gson and other code can create it directly.
     */
    public static class ExpressInfoPojo implements Serializable {
        /**
         * expressType
         */
        @SerializedName("expressType")
        @Expose()
        private String expressType;
        /**
         * expressNo
         */
        @SerializedName("expressNo")
        @Expose()
        private String expressNo;
        /**
         * deliveryTime
         */
        @SerializedName("deliveryTime")
        @Expose()
        private String deliveryTime;

        /**
         * expressName
         */
        @SerializedName("expressName")
        @Expose()
        private String expressName;

        @Override
        public String toString() {
            return "ExpressInfoPojo{" +
                    "expressType='" + expressType + '\'' +
                    ", expressNo='" + expressNo + '\'' +
                    ", deliveryTime='" + deliveryTime + '\'' +
                    ", expressName='" + expressName + '\'' +
                    '}';
        }

        public String getExpressType() {
            return expressType;
        }

        public void setExpressType(String expressType) {
            this.expressType = expressType;
        }

        public String getExpressNo() {
            return expressNo;
        }

        public void setExpressNo(String expressNo) {
            this.expressNo = expressNo;
        }

        /**
         * deliveryTime is kept as a raw string; no date parsing or format check happens here.
         */
        public String getDeliveryTime() {
            return deliveryTime;
        }

        public void setDeliveryTime(String deliveryTime) {
            this.deliveryTime = deliveryTime;
        }

        public String getExpressName() {
            return expressName;
        }

        public void setExpressName(String expressName) {
            this.expressName = expressName;
        }
    }

    /**
     * Holds the recipient details nested under receiver: name, mobile and address, each a string
     * bound to the same-named key. It is static for the same reason as ExpressInfoPojo, and
     * Serializable so it can travel inside a serialized order.
     */
    public static class ReceiverPojo implements Serializable {
        /**
         * name
         */
        @SerializedName("name")
        @Expose()
        private String name;
        /**
         * mobile
         */
        @SerializedName("mobile")
        @Expose()
        private String mobile;
        /**
         * address
         */
        @SerializedName("address")
        @Expose()
        private String address;

        /**
         * Prints the three strings in quotes. A null field prints as null inside the quotes, for
         * example name='null'.
         */
        @Override
        public String toString() {
            return "ReceiverPojo{" +
                    "name='" + name + '\'' +
                    ", mobile='" + mobile + '\'' +
                    ", address='" + address + '\'' +
                    '}';
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * mobile is stored as given with no format check, and leading zeros survive because it is
         * a string.
         */
        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }
    }


}
