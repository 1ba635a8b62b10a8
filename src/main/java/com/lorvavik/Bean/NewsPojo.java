/*
 * Holds one message row, with all nine values passed in through the constructor. Only the read
 * flag can change afterwards, through setIsRead.
 */
package com.lorvavik.Bean;

/**
 * 消息：本地 message 表的一行。isRead 为 1 表示未读，0 表示已读
 */
public class NewsPojo {

    private String id;
    private String type;
    private String time;
    private String title;
    private String info;
    private int isRead;
    private String staffId;
    private String go;
    private String ouId;

    /**
     * The arguments are positional and seven of the nine are String, so mixing up, for example,
     * title and info still compiles and stores the two swapped.
     */
    public NewsPojo(String id, String type, String time, String title, String info, int isRead, String staffId, String go, String ouId) {
        this.id = id;
        this.type = type;
        this.time = time;
        this.title = title;
        this.info = info;
        this.isRead = isRead;
        this.staffId = staffId;
        this.go = go;
        this.ouId = ouId;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public String getInfo() {
        return info;
    }

    public int getIsRead() {
        return isRead;
    }

    /**
     * Given the flag's meaning, marking a message as read means calling setIsRead(0), not 1.
     */
    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public String getGo() {
        return go;
    }

    public String getOuId() {
        return ouId;
    }
}
