/*
 * A candidate cover worker built through setters, with no JSON annotations. prefer and click are
 * plain flags that start false and change only through their setters, and both travel with the
 * object when it is serialized.
 */
package com.lorvavik.Bean;

import java.io.Serializable;

/**
 * 可选的替班人，经Intent回传给找人替班页面
 */
public class EmpPojo implements Serializable {
    private String uid;
    private String name;
    private String mobile;
    private String avatar;
    private boolean prefer;
    /**
     * click is local state; nothing here ties it to a server field, and it starts false.
     */
    private boolean click;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public boolean isPrefer() {
        return prefer;
    }

    public void setPrefer(boolean prefer) {
        this.prefer = prefer;
    }

    public boolean isClick() {
        return click;
    }

    public void setClick(boolean click) {
        this.click = click;
    }
}
