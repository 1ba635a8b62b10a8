/*
 * Not Serializable and without Gson annotations, so each consultation is built through setters;
 * consultant, content, reply and createdAt are the parts that can be read back.
 */
package com.lorvavik.Bean;

/**
 * 职位咨询：咨询人、咨询内容和回复
 */
public class CommentPojo {

    private String objectId;
    private String recruitId;
    private String consultant;
    private String content;
    private String replier;
    /**
     * reply stays null until setReply runs, so anything that displays getReply has to handle null.
     */
    private String reply;
    /**
     * Timestamps are kept as the strings given, with no parsing or ordering done here.
     */
    private String createdAt;
    private String updatedAt;

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public void setRecruitId(String recruitId) {
        this.recruitId = recruitId;
    }

    public String getConsultant() {
        return consultant;
    }

    public void setConsultant(String consultant) {
        this.consultant = consultant;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setReplier(String replier) {
        this.replier = replier;
    }

    public String getReply() {
        return reply;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }
}
