/*
 * Holds the person behind a shift-swap request. ChangeToMeBean keeps one in its applicant field,
 * which is why this class implements Serializable.
 */
package com.lorvavik.Bean;

import java.io.Serializable;

/**
 * 调班申请人
 */
public class ApplicantBean implements Serializable {
    /**
     * applicantId and username can be set but have no getters here; only name and avatar are read
     * back.
     */
    private String applicantId;
    private String username;
    private String name;
    private String avatar;

    public void setApplicantId(String applicantId) {
        this.applicantId = applicantId;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
