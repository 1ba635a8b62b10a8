/*
 * Holds agrId, agrName and an isAccepted flag, each bound by Gson to the same-named JSON key. The
 * flag is a primitive boolean, so a missing key leaves it false. Because @SerializedName fixes the
 * key as isAccepted, the accessors can use the bean form isAccepted()/setAccepted without changing
 * the JSON.
 */
package com.lorvavik.Bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ProPojo implements Serializable {
    /**
     * agrId
     */
    @SerializedName("agrId")
    @Expose()
    private String agrId;
    /**
     * agrName
     */
    @SerializedName("agrName")
    @Expose()
    private String agrName;
    /**
     * isAccepted
     */
    @SerializedName("isAccepted")
    @Expose()
    private boolean isAccepted;

    @Override
    public String toString() {
        return "ProPojo{" +
                "agrId='" + agrId + '\'' +
                ", agrName='" + agrName + '\'' +
                ", isAccepted=" + isAccepted +
                '}';
    }

    public String getAgrId() {
        return agrId;
    }

    public void setAgrId(String agrId) {
        this.agrId = agrId;
    }

    public String getAgrName() {
        return agrName;
    }

    public void setAgrName(String agrName) {
        this.agrName = agrName;
    }

    public boolean isAccepted() {
        return isAccepted;
    }

    public void setAccepted(boolean accepted) {
        isAccepted = accepted;
    }
}
