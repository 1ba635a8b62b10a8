/*
 * Maps Chinese app-menu labels to APP_ menu codes, the reverse direction of the label dictionary
 * in Global, with the same pair of lookup helpers. getDic returns a new map on each call.
 * getKeyByVlue turns a code such as APP_ENTRY back into 入职, and getVlueByKey goes from a label to
 * its code.
 */
package com.lorvavik.config;

import java.util.HashMap;
import java.util.Map;

public class GlobalMain {
    public static final int REQUEST_WORK_FLAG=3;//工作中
    public static Map<String, String> getDic() {
        Map<String, String> map = new HashMap<String, String>();

        // 菜单
        map.put("招聘", "APP_RECRUITMENT");
        map.put("入职", "APP_ENTRY");
        map.put("离职", "APP_LEAVE");
        map.put("培训", "APP_TRAINING");
        map.put("排班", "APP_SCHEDULE");
        map.put("出勤", "APP_ATTENDANCE");
        map.put("加班", "APP_WORK_OVERTIME");
        map.put("请假", "APP_ASK_LEAVE");
        map.put("薪资", "APP_SALARY");
        map.put("福利", "APP_BENEFIT");
        map.put("赏金", "APP_BOUNTY");
        map.put("协议证明", "APP_DOCUMENT");
        map.put("常见问题", "APP_HELPER");
        map.put("工时登记", "APP_WORK_HOURS");


        return map;
    }

    public static String getKeyByVlue(String value, Map<String, String> map) {
        // Each code appears only once in this map, so the scan matches at most one label; an
        // unknown code gives an empty string.
        String keyString = "";
        for (Map.Entry<String, String> entry : map.entrySet()) {
            Object obj = entry.getValue();
            if (obj != null && obj.equals(value)) {
                keyString = entry.getKey();
            }
        }
        return keyString;
    }

    public static String getVlueByKey(String key, Map<String, String> map) {
        // Returns null for a label that is not in the menu list.
        String vlueString = map.get(key);
        return vlueString;
    }
}
