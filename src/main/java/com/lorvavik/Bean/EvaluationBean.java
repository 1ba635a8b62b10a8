/*
 * Wraps one evaluation record: three string identifiers (objectId, type and ouId) plus a nested
 * EvaluationContentBean under content. Gson fills the nested object from the content key in the
 * same pass and leaves it null when that key is absent. toString embeds the nested bean's own
 * toString, so logging one bean prints the whole tree.
 */
package com.lorvavik.Bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class EvaluationBean implements Serializable {
    /**
     * objectId
     */
    @SerializedName("objectId")
    @Expose()
    private String objectId;
    /**
     * type
     */
    @SerializedName("type")
    @Expose()
    private String type;
    /**
     * ouId
     */
    @SerializedName("ouId")
    @Expose()
    private String ouId;

    /**
     * content
     */
    @SerializedName("content")
    @Expose()
    private EvaluationContentBean content;

    @Override
    public String toString() {
        return "EvaluationBean{" +
                "objectId='" + objectId + '\'' +
                ", type='" + type + '\'' +
                ", ouId='" + ouId + '\'' +
                ", content=" + content +
                '}';
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getOuId() {
        return ouId;
    }

    public void setOuId(String ouId) {
        this.ouId = ouId;
    }

    public EvaluationContentBean getContent() {
        return content;
    }

    /**
     * Stores the given reference, not a copy, so later changes to that content object show through
     * this bean.
     */
    public void setContent(EvaluationContentBean content) {
        this.content = content;
    }
}
