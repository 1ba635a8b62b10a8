/*
 * Plain holder for one of the user's shifts: an id, the day and weekday, start and end times, a
 * status and a list of staff. It has no Gson annotations and is filled through its setters.
 */
package com.lorvavik.Bean;

import java.io.Serializable;
import java.util.List;

/**
 * 我的一个班次（某天的开始、结束时间），经Intent传给找人替班页面
 */
public class ShiftsDetailBean implements Serializable {
    private String id;
    /**
     * Dates and times are plain strings, so text order only matches time order for fixed-width
     * formats, e.g. "09:00" sorts before "18:00" but "9:00" sorts after it.
     */
    private String currentDay;
    private String weekday;
    private String startTime;
    private String endTime;
    private String status;
    private List<String> staffs;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCurrentDay() {
        return currentDay;
    }

    public void setCurrentDay(String currentDay) {
        this.currentDay = currentDay;
    }

    public String getWeekday() {
        return weekday;
    }

    public void setWeekday(String weekday) {
        this.weekday = weekday;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * For the bean to serialize, the list given here must itself be serializable, such as
     * ArrayList, or writing it throws NotSerializableException.
     */
    public void setStaffs(List<String> staffs) {
        this.staffs = staffs;
    }
}
