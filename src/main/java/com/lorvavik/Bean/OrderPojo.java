/*
 * Maps the checkout data from JSON: a receiver, a list of cart entries, the totals and a bill.
 * Every field is read through a getter, and only the bill can be replaced afterwards, through
 * setBill.
 */
package com.lorvavik.Bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The order the checkout screen shows before it is placed: the goods selected in the cart, their
 * totals, the default receiver and the default invoice.
 */
public class OrderPojo implements Serializable {
    @SerializedName("receiver")
    @Expose()
    private ReceiverPojo receiver;

    /**
     * The cart list is returned as stored, so changes to it alter this order.
     */
    @SerializedName("list")
    @Expose()
    private List<CartInfoPojo> list;

    /**
     * total and payment are boxed Doubles, so they are null when their key is missing, and
     * unboxing them then throws NullPointerException. timeCoin is an int and reads as 0 instead.
     */
    @SerializedName("total")
    @Expose()
    private Double total;

    @SerializedName("timeCoin")
    @Expose()
    private int timeCoin;

    @SerializedName("payment")
    @Expose()
    private Double payment;

    @SerializedName("bill")
    @Expose()
    private BillPojo bill;

    public ReceiverPojo getReceiver() {
        return receiver;
    }

    public List<CartInfoPojo> getList() {
        return list;
    }

    public Double getTotal() {
        return total;
    }

    public int getTimeCoin() {
        return timeCoin;
    }

    public Double getPayment() {
        return payment;
    }

    public BillPojo getBill() {
        return bill;
    }

    public void setBill(BillPojo bill) {
        this.bill = bill;
    }

    /**
     * The receiver an order goes to, with the address as one line.
     */
    public static class ReceiverPojo implements Serializable {
        /**
         * Four strings with getters only; the class has no setters, so Gson fills them by
         * reflection.
         */
        @SerializedName("id")
        @Expose()
        private String id;

        @SerializedName("name")
        @Expose()
        private String name;

        @SerializedName("mobile")
        @Expose()
        private String mobile;

        @SerializedName("address")
        @Expose()
        private String address;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getMobile() {
            return mobile;
        }

        public String getAddress() {
            return address;
        }
    }
}
