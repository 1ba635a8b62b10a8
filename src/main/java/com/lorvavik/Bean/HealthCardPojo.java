/*
 * Holds a need flag and a type string, which Gson maps to the JSON keys need and type. need is a
 * boxed Boolean, so it is null when the key is missing, and unboxing it without a check throws
 * NullPointerException.
 */
package com.lorvavik.Bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HealthCardPojo implements Serializable {
    /**
     * need
     */
    @SerializedName("need")
    @Expose()
    private Boolean need;
    /**
     * type
     */
    @SerializedName("type")
    @Expose()
    private String type;

    @Override
    public String toString() {
        return "HealthCardPojo{" +
                "need=" + need +
                ", type='" + type + '\'' +
                '}';
    }

    public Boolean getNeed() {
        return need;
    }

    public void setNeed(Boolean need) {
        this.need = need;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
