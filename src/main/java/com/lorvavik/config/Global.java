/*
 * Holds a fixed dictionary that turns stored codes into Chinese display labels, along with two
 * lookup helpers. The codes cover attendance reasons, experience ranges, pay types, education
 * levels, demand and application statuses, industries, menu and message codes, and employment
 * types. getDic builds a new HashMap on every call, so each caller gets its own map and changes to
 * it reach no other caller. getVlueByKey reads the label for a code, and getKeyByVlue scans every
 * entry the other way to find a code for a label.
 */
package com.lorvavik.config;

import java.util.HashMap;
import java.util.Map;

public class Global {
    /**
     * Holds the value 3; nothing in this class reads it.
     */
    public static final int REQUEST_WORK_FLAG=3;//工作中
    public static Map<String, String> getDic() {
        // A later put with a key that is already present replaces the earlier value, so only the
        // last value written for each key is in the returned map.
        Map<String, String> map = new HashMap<String, String>();
        // 出勤相关
        map.put("Time_Changed", "出勤时间改变");
        map.put("Outside", "外勤");
        map.put("Replenish", "补签");
        map.put("Other", "其他原因");
        //工作经验
        map.put("0_UNLIMITED","不限");
        map.put("1_ONE_TO_THREE", "1-3年");
        map.put("2_THREE_TO_FIVE", "3-5年");
        map.put("3_MORE_THAN_FIVE", "五年以上");
        //薪资类型
        map.put("PAY_BY_HOUR", "小时结");
        map.put("PAY_BY_DAY", "日结");
        map.put("PAY_BY_MONTH", "月结");
        //最低学历
        map.put("HIGH_SCHOOL", "高中");
        map.put("JUNIOR_COLLEGE", "大专");
        map.put("UNDER_GRADUATE", "本科");
        map.put("MASTER", "研究生");
        map.put("PHD", "博士");
        map.put("UNLIMITED","不限");
        map.put("SECONDARY", "中专");
        //工作时长
        map.put("LONGTERM","长期");
        map.put("SHORTTERM","短期");
        // 招聘需求状态
        map.put("0", "草稿");
        map.put("1", "已提交");
        map.put("2", "审核中");
        map.put("3", "已发布");
        map.put("4", "已关闭");
        map.put("5", "已退回");
        //行业
        map.put("retail","零售业");
        map.put("food","餐饮业");
        map.put("finance","金融业");
        map.put("internet","互联网");
        map.put("accommodation","住宿业");
        map.put("construction","建筑业");
        map.put("wholesale","批发业");
        map.put("transportation","交通运输业");
        //公司规模
        map.put("less_than_100","100以下");
        map.put("100_to_500","100~500人");
        map.put("500_to_1000","500~1000人");
        map.put("1000_to_10000","1000~10000人");
        map.put("more_than_10000","10000人以上");
        // 菜单
        map.put("HOME_PAGE", "首页");
        map.put("RECRUITMENT", "招聘需求");
        map.put("ENTRY_MANAGEMENT", "入职管理");
        map.put("SCHEDULE_MANAGEMENT", "排班管理");
        map.put("ATTENDANCE_MANAGEMENT", "考勤管理");
        map.put("CONSIDERATION_MANAGEMENT", "审批管理");
        map.put("SALARY_MANAGEMENT", "薪资管理");
        map.put("CERTIFICATE_MANAGEMENT", "证明管理");
        map.put("SCORE_MANAGEMENT", "积分管理");
        map.put("DEMISSION_MANAGEMENT", "离职管理");
        map.put("USER_MANAGEMENT", "用户管理");
        map.put("CLIENT_MANAGEMENT", "客户管理");
        map.put("SUPPLIER_MANAGEMENT", "供应商管理");
        map.put("ORGANIZATION_MANAGEMENT", "机构管理");
        map.put("ROLE_MANAGEMENT", "角色管理");
        map.put("MODULE_MANAGEMENT", "功能管理");
        map.put("DICTIONARY_MANAGEMENT", "字典管理");
        map.put("SYSTEM_MANAGEMENT", "系统配置");
        map.put("MESSAGE_CENTER", "消息中心");
        map.put("DATA_STATISTICS", "数据统计");
        map.put("STAFF_MANAGEMENT", "店员管理");
        map.put("TRAINING_MANAGEMENT", "培训管理");
        map.put("STUDENT_PARTTIME", "学生兼职");
        map.put("SOCIAL_PARTTIME", "社会兼职");
        // The put further down replaces this value with 正式员工, so FULLTIME returns 正式员工 rather than
        // 全职.
        map.put("FULLTIME", "全职");
        map.put("INTERN", "实习生");
        //交通情况
        map.put("0_LESS_THAN_30_MIN","30分钟以内");
        map.put("1_30_MIN_TO_1_HOUR","30分钟至1小时");
        map.put("2_1_HOUR_TO_1.5_HOUR","1小时至1.5小时");
        map.put("3_1.5_HOUR_TO_2_HOUR","1.5小时至2小时");
        map.put("4_MORE_THAN_2_HOUR","2小时以上");
        //招聘时长
        map.put("LESS_1_MONTHS","1个月以下");
        map.put("1_3_MONTHS","1~3个月");
        map.put("3_6_MONTHS","3~6个月");
        map.put("MORE_6_MONTHS","6个月以上");
        //招聘可上班天数
        map.put("1_day","1天");
        map.put("2_days","2天");
        map.put("3_days","3天");
        map.put("4_days","4天");
        map.put("5_days","5天");
        map.put("6_days","6天");
        map.put("7_days","7天");
        //报名状态
        map.put("R0","报名成功");
        map.put("R1","通过筛选");
        map.put("R2","邀请面试");
        map.put("R3","不合格");
        map.put("R4","面试合格");
        map.put("R5","提交资料");
        map.put("R6","放弃面试");
        map.put("R7","入职成功");
        map.put("R8","放弃入职");
        //入职状态
        map.put("R9","等待审核");
        map.put("R10","等待到岗");
        map.put("R11","资料有误");
        map.put("R12","已离职");
        map.put("R13","面试不合格");
        map.put("R14","重复入职");
        // 消息相关
        map.put("Recruitment_Demand", "招聘需求");
        map.put("Recruitment_Resume", "招聘简历");
        map.put("Entry", "入职");
        map.put("Attendance_Overtime", "加班");
        map.put("Attendance_TimeOff", "请假");
        map.put("Attendance_Work", "出勤");
        map.put("Salary", "薪资");
        map.put("Schedule_Plan", "排班计划");
        map.put("Schedule_Change", "调班");
        map.put("Time_Coin", "时币");
        map.put("Leave", "离职");
        map.put("System", "系统");

        map.put("APP_RECRUITMENT", "招聘");
        // The next put overwrites this value, so APP_ATTENDANCE returns 出勤.
        map.put("APP_ATTENDANCE", "考勤");
        map.put("APP_ATTENDANCE", "出勤");
        map.put("APP_WORK_OVERTIME", "加班");
        map.put("APP_ASK_LEAVE", "请假");
        map.put("APP_ENTRY", "入职");
        map.put("APP_LEAVE", "离职");
        map.put("APP_TRAINING", "培训");
        map.put("APP_SCHEDULE", "排班");
        map.put("APP_SALARY", "薪酬");
        map.put("APP_BENEFIT", "福利");

        //用工类型，_HMT 代表港澳台人士
        map.put("STUDENT_PARTTIME", "学生兼职");
        map.put("SOCIAL_PARTTIME", "社会兼职");
        map.put("INTERN", "实习生");
        map.put("PROBATION", "见习生");

        map.put("STUDENT_PARTTIME_HMT", "港澳台学生兼职");
        map.put("SOCIAL_PARTTIME_HMT", "港澳台社会兼职");
        map.put("INTERN_HMT", "港澳台实习生");

        map.put("FULLTIME", "正式员工");
        map.put("LABOUR", "劳务");

        //用工类型描述
        map.put("学生兼职", "在读的高中、大专、本科、研究生等（个人档案存放在院校）。");
        map.put("社会兼职", "已毕业的非在校生（个人档案不存放在院校）。");
        map.put("实习生", "在读的大专、本科、研究生等（个人档案存放在院校）。");
        map.put("见习生", "年龄在16-24岁或离校两年以内未就业毕业生。");

        map.put("港澳台学生兼职", "户籍在香港特别行政区、澳门特别行政区、台湾省的在读的高中、大专、本科、研究生等（个人档案存放在院校）。");
        map.put("港澳台社会兼职", "户籍在香港特别行政区、澳门特别行政区、台湾省的已毕业的非在校生（个人档案不存放在院校）。");
        map.put("港澳台实习生", "户籍在香港特别行政区、澳门特别行政区、台湾省的在读的大专、本科、研究生等。");

        map.put("正式员工", "劳动者与用人单位之间确立劳动关系。");
        map.put("劳务", "针对年龄已超过法定退休年龄人员，即男性60周岁及以上、女性55周岁及以上。");


        return map;
    }

    public static String getKeyByVlue(String value, Map<String, String> map) {
        // Stays empty when no entry matches, which includes a null value, because String.equals
        // never matches null.
        String keyString = "";
        for (Map.Entry<String, String> entry : map.entrySet()) {
            Object obj = entry.getValue();
            // The loop does not stop at a match and keeps the last one it finds. When several keys
            // share a label (招聘需求 is the label for both RECRUITMENT and Recruitment_Demand), the
            // key returned therefore depends on HashMap iteration order.
            if (obj != null && obj.equals(value)) {
                keyString = entry.getKey();
            }
        }
        return keyString;
    }

    public static String getVlueByKey(String key, Map<String, String> map) {
        // Returns null for an unknown key, where getKeyByVlue returns an empty string.
        String vlueString = map.get(key);
        return vlueString;
    }
}
