/*
 * Plain bean for a replacement target: id, username, name and avatar, filled by setters. Every
 * field is a String, so serializing it never needs other classes to be serializable.
 */
package com.lorvavik.Bean;

import java.io.Serializable;

/**
 * 调班的目标员工（替班人）
 */
public class TargetBean implements Serializable {
    private String targetId;
    private String username;
    private String name;
    private String avatar;

    public void setTargetId(String targetId) {
        this.targetId = targetId;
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
