/*
 * Holds an agrId, an acceptance flag and a content string, without Gson annotations, so
 * reflection-based serializers use the field names, including isAccepted. The flag is a primitive
 * boolean that stays false until set. Its accessors follow the bean form isAccepted()/setAccepted,
 * which bean tools read as a property named accepted.
 */
package com.lorvavik.Bean;

import java.io.Serializable;

public class NewProPojo implements Serializable {
    /**
     * agrId
     */
    private String agrId;
    /**
     * isAccepted
     */
    private boolean isAccepted;
    /**
     * content
     */
    private String content;

    @Override
    public String toString() {
        return "NewProPojo{" +
                "agrId='" + agrId + '\'' +
                ", isAccepted=" + isAccepted +
                ", content='" + content + '\'' +
                '}';
    }

    public String getAgrId() {
        return agrId;
    }

    public void setAgrId(String agrId) {
        this.agrId = agrId;
    }

    public boolean isAccepted() {
        return isAccepted;
    }

    public void setAccepted(boolean accepted) {
        isAccepted = accepted;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
