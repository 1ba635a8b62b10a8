/*
 * Holds two string values, orderString and trade_no, which Gson reads from or writes to JSON under
 * those exact keys, plus a toString for debugging. The class is Serializable and declares no
 * serialVersionUID, so the stream id is computed from the class's current shape.
 */
package com.lorvavik.Bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AlipayPojo implements Serializable {
    /**
     * orderString
     */
    @SerializedName("orderString")
    @Expose()
    private String orderString;
    /**
     * trade_no
     */
    @SerializedName("trade_no")
    @Expose()
    private String trade_no;

    @Override
    public String toString() {
        return "AlipayPojo{" +
                "orderString='" + orderString + '\'' +
                ", trade_no='" + trade_no + '\'' +
                '}';
    }

    public String getOrderString() {
        return orderString;
    }

    public void setOrderString(String orderString) {
        this.orderString = orderString;
    }

    public String getTrade_no() {
        return trade_no;
    }

    public void setTrade_no(String trade_no) {
        this.trade_no = trade_no;
    }
}
