/*
 * Plain bean for one template shift: id, weekday, start and end times, an isNext marker and the
 * click flag, all set through setters. It is not Serializable and carries no Gson annotations.
 */
package com.lorvavik.Bean;

/**
 * 排班模板中的一个班次，click表示是否选为给班时间
 */
public class ShiftsPojo {
    private String id;
    private String weekday;
    private String startTime;
    private String endTime;
    private String isNext;
    private boolean click;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public void setIsNext(String isNext) {
        this.isNext = isNext;
    }

    public boolean isClick() {
        return click;
    }

    /**
     * click starts false on every new instance, so the selection lives only in this object and is
     * lost if the list is rebuilt from fresh instances.
     */
    public void setClick(boolean click) {
        this.click = click;
    }
}
