/*
 * Holds education details entered for onboarding plus the id of the entry being edited. The values
 * are given once through the constructor and only read afterwards, as there are no setters.
 */
package com.lorvavik.Bean;

import java.io.Serializable;

/**
 * 入职填写的学历信息：学校、学历、专业、毕业时间、入学时间，以及所改教育经历的 id
 */
public class StuPojo implements Serializable {
    private String school;
    private String qua;
    private String zhuanye;
    private String deadline;
    private String startLine;
    private String id;

    /**
     * All six parameters are Strings, so swapping two of them, for example deadline and startLine,
     * still compiles and silently stores values in the wrong fields.
     */
    public StuPojo(String school, String qua, String zhuanye, String deadline, String startLine, String id) {
        this.school = school;
        this.qua = qua;
        this.zhuanye = zhuanye;
        this.deadline = deadline;
        this.startLine = startLine;
        this.id = id;
    }

    public String getSchool() {
        return school;
    }

    public String getQua() {
        return qua;
    }

    public String getZhuanye() {
        return zhuanye;
    }

    public String getDeadline() {
        return deadline;
    }

    public String getStartLine() {
        return startLine;
    }

    public String getId() {
        return id;
    }
}
