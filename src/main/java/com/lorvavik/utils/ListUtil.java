/*
 * Reshapes lists from the server for display. Most methods copy the input and sort or filter the
 * copy, which leaves the caller's list untouched, while getShiftsList sorts the given list itself.
 * Sorting uses Collections.sort, which is stable, so items with equal keys keep their original
 * relative order. Date and time fields are compared as strings, which matches time order only when
 * every value has the same fixed-width format. getComPartTime turns a timestamp into relative
 * text, and getOffWorkList1 builds month groups for a sectioned adapter.
 */
package com.lorvavik.utils;

import java.util.ArrayList;
import java.util.List;
import com.lorvavik.Bean.TrainPojo;
import com.lorvavik.Bean.RecordPojo;
import com.lorvavik.Bean.ParsePojo;
import com.lorvavik.Bean.ReviewPojo;
import com.lorvavik.domain.JobResultItem;
import com.lorvavik.domain.StuResultItem;
import com.lorvavik.Bean.ChangeToMeBean;
import com.lorvavik.Bean.ShiftsDetailBean;
import com.lorvavik.Bean.MeRepWorkPojo;
import com.lorvavik.Bean.ShiftsPojo;
import com.lorvavik.Bean.NewsPojo;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import com.lorvavik.Bean.OffWorkPojo;
import com.lorvavik.Bean.DesertBean;
import com.lorvavik.Bean.SalaryItem;
import com.lorvavik.Bean.ComplaintHistoryPojo;
import com.lorvavik.adapter.Category;
import java.util.Collections;
import java.util.Comparator;

/**
 * 列表整理工具：把服务器返回的列表按页面需要筛选、分组、排序
 */
public class ListUtil {

    // home

    /**
     * 发布时间与当前时间（都是 yyyy-MM-dd HH:mm）之差：不到一分钟为"刚刚"，一小时内"N分钟前"，
     * 一天内"N小时前"，一周内"N天前"，更早的显示发布日期 yyyy-MM-dd
     */
    public static String getComPartTime(String time, String current) {
        // A new formatter is made on each call because SimpleDateFormat keeps mutable state
        // between parses.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            Date date = format.parse(time);
            Date now = format.parse(current);
            // Whole minutes, rounded toward zero; a time later than current gives a negative
            // count, which falls into "刚刚".
            long minutes = (now.getTime() - date.getTime()) / (60 * 1000);
            if (minutes < 1) {
                return "刚刚";
            } else if (minutes < 60) {
                return minutes + "分钟前";
            } else if (minutes < 24 * 60) {
                // Example: 90 minutes gives 90 / 60 = 1, shown as "1小时前".
                return minutes / 60 + "小时前";
            } else if (minutes < 7 * 24 * 60) {
                // Example: 3000 minutes gives 3000 / 1440 = 2 days; from 10080 minutes (seven
                // days) on, the date is shown instead.
                return minutes / (24 * 60) + "天前";
            }
            // The first ten characters are the yyyy-MM-dd part of the published time.
            return time.substring(0, 10);
        } catch (ParseException e) {
            e.printStackTrace();
            // Text that cannot be parsed is shown just as it came in.
            return time;
        }
    }

    /**
     * 消息按时间倒序，最新的在前；时间相同的保持原来的顺序
     */
    public static List<NewsPojo> getNewsList2(List<NewsPojo> list) {
        List<NewsPojo> newsList = new ArrayList<NewsPojo>(list);
        Collections.sort(newsList, new Comparator<NewsPojo>() {
            @Override
            public int compare(NewsPojo o1, NewsPojo o2) {
                // The arguments are swapped so that the newest comes first.
                return o2.getTime().compareTo(o1.getTime());
            }
        });
        return newsList;
    }

    // att

    /**
     * 别人发给我的调班请求，按班次日期和开始时间先后排列
     */
    public static List<ChangeToMeBean> getChangesByDate(List<ChangeToMeBean> changes) {
        List<ChangeToMeBean> list = new ArrayList<>(changes);
        Collections.sort(list, new Comparator<ChangeToMeBean>() {
            @Override
            public int compare(ChangeToMeBean o1, ChangeToMeBean o2) {
                // Date and start time are joined with a space, so the date decides first and the
                // start time orders shifts on the same day.
                return (o1.getShiftDate() + " " + o1.getShiftStartTime()).compareTo(o2.getShiftDate() + " " + o2.getShiftStartTime());
            }
        });
        return list;
    }

    /**
     * 我的班次，按日期和开始时间先后排列
     */
    public static List<ShiftsDetailBean> getShiftsByDate(List<ShiftsDetailBean> shifts) {
        List<ShiftsDetailBean> list = new ArrayList<>(shifts);
        Collections.sort(list, new Comparator<ShiftsDetailBean>() {
            @Override
            public int compare(ShiftsDetailBean o1, ShiftsDetailBean o2) {
                return (o1.getCurrentDay() + " " + o1.getStartTime()).compareTo(o2.getCurrentDay() + " " + o2.getStartTime());
            }
        });
        return list;
    }

    /**
     * 对方已同意的调班请求，按班次日期和开始时间先后排列
     */
    public static List<MeRepWorkPojo> getChangeSuccessByDate(List<MeRepWorkPojo> pojos) {
        List<MeRepWorkPojo> list = new ArrayList<>(pojos);
        Collections.sort(list, new Comparator<MeRepWorkPojo>() {
            @Override
            public int compare(MeRepWorkPojo o1, MeRepWorkPojo o2) {
                return (o1.getShiftDate() + " " + o1.getShiftStartTime()).compareTo(o2.getShiftDate() + " " + o2.getShiftStartTime());
            }
        });
        return list;
    }

    /**
     * 该班次的替班历史：被对方拒绝（状态"1"）的请求
     */
    public static List<MeRepWorkPojo> getEmpHisList(List<MeRepWorkPojo> pojos) {
        List<MeRepWorkPojo> list = new ArrayList<>();
        for (MeRepWorkPojo pojo : pojos) {
            // The constant comes first, so a null status is simply skipped.
            if ("1".equals(pojo.getStatus())) {
                list.add(pojo);
            }
        }
        return list;
    }

    /**
     * 一天的模板班次按开始时间排列；就地排序并返回同一列表，点击位置与显示顺序一致
     */
    public static List<ShiftsPojo> getShiftsList(List<ShiftsPojo> shifts) {
        // Unlike the other sorters this changes the argument, so the caller's list and the
        // returned one are the same object.
        Collections.sort(shifts, new Comparator<ShiftsPojo>() {
            @Override
            public int compare(ShiftsPojo o1, ShiftsPojo o2) {
                return o1.getStartTime().compareTo(o2.getStartTime());
            }
        });
        return shifts;
    }

    // hr

    /**
     * 请假/加班记录按开始日期的月份（yyyy-MM）分组，每组第一项是月份，组和组内记录保持原来的顺序
     */
    public static List<Category> getOffWorkList1(List<OffWorkPojo> list) {
        List<Category> categories = new ArrayList<Category>();
        for (OffWorkPojo pojo : list) {
            // Takes the yyyy-MM prefix of the start time; a start time shorter than seven
            // characters throws.
            String month = pojo.getContent().getStartTime().substring(0, 7);
            Category category = null;
            // Linear search over the groups built so far. Example: months A, B, A give two groups,
            // A with two records and then B with one.
            for (Category c : categories) {
                if (c.getmCategoryName().equals(month)) {
                    category = c;
                    break;
                }
            }
            if (category == null) {
                category = new Category(month);
                categories.add(category);
            }
            category.addItem(pojo);
        }
        return categories;
    }

    /**
     * 离职记录按申请时间倒序，最新的在前
     */
    public static List<DesertBean> getDeserted(List<DesertBean> list) {
        List<DesertBean> desertList = new ArrayList<DesertBean>(list);
        Collections.sort(desertList, new Comparator<DesertBean>() {
            @Override
            public int compare(DesertBean o1, DesertBean o2) {
                return o2.getCreatedAt().compareTo(o1.getCreatedAt());
            }
        });
        return desertList;
    }

    /**
     * 能否再次申请离职：没有审批中（0）和已离职（1）的记录时才能申请
     */
    public static boolean getDeserteStatus(List<DesertBean> list) {
        for (DesertBean bean : list) {
            // A single pending or resigned record is enough to block a new application; an empty
            // list allows one.
            if ("0".equals(bean.getStatus()) || "1".equals(bean.getStatus())) {
                return false;
            }
        }
        return true;
    }

    /**
     * 工资明细按 index 升序排列
     */
    public static List<SalaryItem> getNewItems(List<SalaryItem> items) {
        List<SalaryItem> newItems = new ArrayList<SalaryItem>(items);
        Collections.sort(newItems, new Comparator<SalaryItem>() {
            @Override
            public int compare(SalaryItem o1, SalaryItem o2) {
                // Indexes are compared as numbers, so "10" comes after "9"; an index that is not a
                // number throws out of the sort.
                return Integer.compare(Integer.parseInt(o1.getIndex()), Integer.parseInt(o2.getIndex()));
            }
        });
        return newItems;
    }

    /**
     * 工资申诉记录按申诉时间倒序，最新的在前
     */
    public static List<ComplaintHistoryPojo> getExcepList1(List<ComplaintHistoryPojo> list) {
        List<ComplaintHistoryPojo> excepList = new ArrayList<ComplaintHistoryPojo>(list);
        Collections.sort(excepList, new Comparator<ComplaintHistoryPojo>() {
            @Override
            public int compare(ComplaintHistoryPojo o1, ComplaintHistoryPojo o2) {
                return o2.getCreatedAt().compareTo(o1.getCreatedAt());
            }
        });
        return excepList;
    }

    // docs

    /**
     * 培训资料按类型分组：文档（DOC）、演示（PPT）、PDF、视频（VIDEO）依次排列，其他类型放最后；
     * 组内保持原来的顺序。返回新列表，不删减任何资料
     */
    public static List<TrainPojo> getTrainList(List<TrainPojo> list) {
        String[] types = {"DOC", "PPT", "PDF", "VIDEO"};
        List<TrainPojo> trainList = new ArrayList<TrainPojo>();
        // One pass per listed type puts every DOC item first, then PPT, PDF and VIDEO, each in
        // input order; the type match is case-sensitive.
        for (String type : types) {
            for (TrainPojo pojo : list) {
                if (type.equals(pojo.getType())) {
                    trainList.add(pojo);
                }
            }
        }
        // A second pass appends, in input order, each item not taken yet, which covers other types
        // and a null type.
        for (TrainPojo pojo : list) {
            if (!trainList.contains(pojo)) {
                trainList.add(pojo);
            }
        }
        return trainList;
    }

    // mine

    /**
     * 工作经历按入职年月倒序，最近的在前
     */
    public static List<JobResultItem> getJobList(List<JobResultItem> list) {
        List<JobResultItem> jobList = new ArrayList<JobResultItem>(list);
        Collections.sort(jobList, new Comparator<JobResultItem>() {
            @Override
            public int compare(JobResultItem o1, JobResultItem o2) {
                // Entry dates are compared as strings, with the latest first.
                return o2.getJobindate().compareTo(o1.getJobindate());
            }
        });
        return jobList;
    }

    /**
     * 教育背景按入学时间倒序，最近的在前
     */
    public static List<StuResultItem> getStuList(List<StuResultItem> list) {
        List<StuResultItem> stuList = new ArrayList<StuResultItem>(list);
        Collections.sort(stuList, new Comparator<StuResultItem>() {
            @Override
            public int compare(StuResultItem o1, StuResultItem o2) {
                return o2.getsDate().compareTo(o1.getsDate());
            }
        });
        return stuList;
    }

    /**
     * 报名进度：只留有回评说明的阶段，按回评时间倒序，最新的在前
     */
    public static List<ParsePojo> getApplyList(List<ParsePojo> list) {
        List<ParsePojo> applyList = new ArrayList<ParsePojo>();
        for (ParsePojo pojo : list) {
            ReviewPojo review = pojo.getReview();
            // A null getReview() result, a null remark and an empty remark are all dropped, so the
            // comparator below never meets a missing review object.
            if (review != null && review.getRemark() != null && !review.getRemark().isEmpty()) {
                applyList.add(pojo);
            }
        }
        Collections.sort(applyList, new Comparator<ParsePojo>() {
            @Override
            public int compare(ParsePojo o1, ParsePojo o2) {
                // Timestamps are compared as strings, with the newest first.
                return o2.getReview().getTimestamp().compareTo(o1.getReview().getTimestamp());
            }
        });
        return applyList;
    }

    /**
     * 报名记录按报名时间倒序，最新的在前
     */
    public static List<RecordPojo> getRecordsList(List<RecordPojo> list) {
        List<RecordPojo> recordList = new ArrayList<RecordPojo>(list);
        Collections.sort(recordList, new Comparator<RecordPojo>() {
            @Override
            public int compare(RecordPojo o1, RecordPojo o2) {
                return o2.getCreatedAt().compareTo(o1.getCreatedAt());
            }
        });
        return recordList;
    }
}
