/*
 * Holds one evaluation record as four JSON strings that Gson maps by their @SerializedName keys.
 * @Expose keeps each field when Gson is built to skip unannotated fields. The class has setters
 * only, so values can be written here but are not read back through it.
 */
package com.lorvavik.Bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 员工收到的评价记录
 */
public class ExpressionPojo implements Serializable {

    @SerializedName("objectId")
    @Expose()
    private String objectId;

    @SerializedName("type")
    @Expose()
    private String type;

    /**
     * Both timestamps stay as raw strings, and nothing here parses them into dates.
     */
    @SerializedName("createdAt")
    @Expose()
    private String createdAt;

    @SerializedName("updatedAt")
    @Expose()
    private String updatedAt;

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }
}
