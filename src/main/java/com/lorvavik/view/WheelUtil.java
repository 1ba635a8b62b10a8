/*
 * Builds wheel-picker popups that let the user fill a TextView from a fixed or supplied list of
 * strings. Each static method puts the options into a Map under the column key "0", plus "1" for a
 * second column, and hides the soft keyboard for the tapped view. It then returns a WVPopWindows
 * created from that map with an OnChangeListener. When the user confirms, onSure reads each
 * column's choice through WheelViews.ITEM and writes it into the TextView, so the field changes
 * only on confirmation. The date picker also uses the static year and month fields and the
 * initListYear/initListMoth helpers to parse the field's current text and choose starting wheel
 * positions.
 */
package com.lorvavik.view;

import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvavik.utils.KeyBordUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every factory keys its columns as "0" and "1", and its onSure looks up the same strings in
 * choose. A new factory must keep the data keys and the choose.get keys in step, or the lookup
 * returns null and the chained call throws.
 */
public class WheelUtil
{
    /**
     * Month string for getDataWheel. It is two-digit "01".."12" when taken from the calendar,
     * otherwise whatever followed the "-" in the field, and may be empty. Being static, it is
     * shared by all calls, but getDataWheel always assigns it before reading it.
     */
    private static String mon;
    /**
     * Year string for getDataWheel: the current calendar year, or the text before the first "-" in
     * the field.
     */
    private static String year;

    /**
     * Single-column picker with two options (male, female) that writes the confirmed choice into
     * tv_value. The methods down to getMaritalStatusWheel follow the same steps: hide the
     * keyboard, build the map, load it into wheelViews, then build the popup.
     */
    public static WVPopWindows getSexWheel(WheelViews wheelViews, TextView tv_value, Context context)
    {
        // Dismisses any soft keyboard attached to the field before the popup is built.
        KeyBordUtil.hideKeyBord(context, tv_value);
        Map<String, List<String>> data = new HashMap<>();
        List<String> sex = new ArrayList<>();
        sex.add("男");
        sex.add("女");
        data.put("0", sex);

        wheelViews.setOffset(0);
        // The wheelViews argument receives the same map object that is later handed to the popup.
        wheelViews.setData(data, 0, 0);
        // Scroll changes are ignored here; the TextView is written only from onSure after
        // confirmation.
        wheelViews.setOnDataChangeListener(new WheelViews.OnDataChangeListener()
        {
            @Override
            public void onDataChange(Map<String, Map<String, Object>> choose, String dirtyData)
            {

            }
        });

        WVPopWindows wheelPopWindows = new WVPopWindows.Build()
                .create(context, data, new WVPopWindows.OnChangeListener()
                {
                    @Override
                    public void onSure(Map<String, Map<String, Object>> choose)
                    {
                        // choose maps a column key to that column's selection, and WheelViews.ITEM
                        // fetches the displayed string, which is copied into the field unchanged.
                        String item = choose.get("0").get(WheelViews.ITEM).toString();
                        tv_value.setText(item);
                    }
                }, 0);

        return wheelPopWindows;
    }

    /**
     * @param wheelViews
     * @param tv_value   点击的TextView
     * @param context
     */
    public static WVPopWindows getPTTypeWheel(WheelViews wheelViews, TextView tv_value, Context context)
    {
        // Two part-time categories, student and non-student. getAllPTType offers the same two
        // first, followed by two more.
        KeyBordUtil.hideKeyBord(context, tv_value);
        Map<String, List<String>> data = new HashMap<>();
        List<String> sex = new ArrayList<>();
        sex.add("学生兼职");
        sex.add("社会兼职");
        data.put("0", sex);

        wheelViews.setOffset(0);
        wheelViews.setData(data, 0, 0);
        wheelViews.setOnDataChangeListener(new WheelViews.OnDataChangeListener()
        {
            @Override
            public void onDataChange(Map<String, Map<String, Object>> choose, String dirtyData)
            {

            }
        });
        WVPopWindows wheelPopWindows = new WVPopWindows.Build().create(context, data, new WVPopWindows.OnChangeListener()
        {
            @Override
            public void onSure(Map<String, Map<String, Object>> choose)
            {
                String item = choose.get("0").get(WheelViews.ITEM).toString();
                tv_value.setText(item);
            }
        }, 0);
        return wheelPopWindows;
    }


    /**
     * Four duration brackets in ascending order: under one month, one to three, three to six, over
     * six months.
     */
    public static WVPopWindows getWorkLifeWheel(WheelViews wheelViews, TextView tv_value, Context context)
    {
        KeyBordUtil.hideKeyBord(context, tv_value);
        Map<String, List<String>> data = new HashMap<>();
        List<String> sex = new ArrayList<>();
        // The wheel shows entries in list order, so insert new brackets where they belong in the
        // sequence.
        sex.add("1个月以下");
        sex.add("1~3个月");
        sex.add("3~6个月");
        sex.add("6个月以上");
        data.put("0", sex);

        wheelViews.setOffset(0);
        wheelViews.setData(data, 0, 0);
        wheelViews.setOnDataChangeListener(new WheelViews.OnDataChangeListener()
        {
            @Override
            public void onDataChange(Map<String, Map<String, Object>> choose, String dirtyData)
            {

            }
        });

        WVPopWindows wheelPopWindows = new WVPopWindows.Build().create(context, data, new WVPopWindows.OnChangeListener()
        {
            @Override
            public void onSure(Map<String, Map<String, Object>> choose)
            {
                String item = choose.get("0").get(WheelViews.ITEM).toString();
                tv_value.setText(item);
            }
        }, 0);
        return wheelPopWindows;
    }


    /**
     * Two options for whether holiday attendance is possible.
     */
    public static WVPopWindows getHolidayworkWheel(WheelViews wheelViews, TextView tv_value, Context context)
    {

        KeyBordUtil.hideKeyBord(context, tv_value);
        Map<String, List<String>> data = new HashMap<>();
        List<String> sex = new ArrayList<>();
        sex.add("可以出勤");
        sex.add("无法出勤");

        data.put("0", sex);

        wheelViews.setOffset(0);
        wheelViews.setData(data, 0, 0);
        wheelViews.setOnDataChangeListener(new WheelViews.OnDataChangeListener()
        {
            @Override
            public void onDataChange(Map<String, Map<String, Object>> choose, String dirtyData)
            {

            }
        });
        WVPopWindows wheelPopWindows = new WVPopWindows.Build()
                .create(context, data, new WVPopWindows.OnChangeListener()
                {
                    @Override
                    public void onSure(Map<String, Map<String, Object>> choose)
                    {
                        String item = choose.get("0").get(WheelViews.ITEM).toString();
                        tv_value.setText(item);
                    }
                }, 0);

        return wheelPopWindows;
    }



    /**
     * Two residence options: the city named in the first entry, or elsewhere.
     */
    public static WVPopWindows getResidenceWheel(WheelViews wheelViews, TextView tv_value, Context context)
    {

        KeyBordUtil.hideKeyBord(context, tv_value);

        Map<String, List<String>> data = new HashMap<>();
        List<String> sex = new ArrayList<>();
        sex.add("北京");
        sex.add("外埠");
        data.put("0", sex);

        wheelViews.setOffset(0);
        wheelViews.setData(data, 0, 0);
        wheelViews.setOnDataChangeListener(new WheelViews.OnDataChangeListener()
        {
            @Override
            public void onDataChange(Map<String, Map<String, Object>> choose, String dirtyData)
            {

            }
        });
        WVPopWindows wheelPopWindows = new WVPopWindows.Build()
                .create(context, data, new WVPopWindows.OnChangeListener()
                {
                    @Override
                    public void onSure(Map<String, Map<String, Object>> choose)
                    {
                        String item = choose.get("0").get(WheelViews.ITEM).toString();
                        tv_value.setText(item);
                    }
                }, 0);

        return wheelPopWindows;
    }


    /**
     * Two household types, urban and rural.
     */
    public static WVPopWindows getResidenceTypeWheel(WheelViews wheelViews, TextView tv_value, Context context)
    {
        KeyBordUtil.hideKeyBord(context, tv_value);

        Map<String, List<String>> data = new HashMap<>();
        List<String> sex = new ArrayList<>();
        sex.add("城镇");
        sex.add("农户");
        data.put("0", sex);

        wheelViews.setOffset(0);
        wheelViews.setData(data, 0, 0);
        wheelViews.setOnDataChangeListener(new WheelViews.OnDataChangeListener()
        {
            @Override
            public void onDataChange(Map<String, Map<String, Object>> choose, String dirtyData)
            {

            }
        });
        WVPopWindows wheelPopWindows = new WVPopWindows.Build()
                .create(context, data, new WVPopWindows.OnChangeListener()
                {
                    @Override
                    public void onSure(Map<String, Map<String, Object>> choose)
                    {
                        String item = choose.get("0").get(WheelViews.ITEM).toString();
                        tv_value.setText(item);
                    }
                }, 0);
        return wheelPopWindows;
    }

    /**
     * Single-column picker whose options come from the fixed array below, in array order.
     */
    public static WVPopWindows getNationWheel(WheelViews wheelViews, TextView tv_value, Context context)
    {

        String array[] = new String[]{"汉族", "壮族", "蒙古族", "回族", "藏族", "维吾尔族", "苗族", "彝族", "布依族",
                "朝鲜族", "满族", "侗族", "瑶族", "白族", "东乡族", "锡伯族", "土家族", "哈尼族", "哈萨克族", "傣族",
                "黎族", "僳僳族", "佤族", "畲族", "拉祜族", "水族", "纳西族", "景颇族", "柯尔克孜族", "土族", "高山族",
                "达斡尔族", "仫佬族", "羌族", "撒拉族", "德昂族", "仡佬族", "阿昌族", "普米族", "布朗族", "塔吉克族",
                "怒族", "乌孜别克族", "俄罗斯族", "鄂温克族", "毛南族", "保安族", "裕固族", "京族", "塔塔尔族", "独龙族",
                "鄂伦春族", "赫哲族", "门巴族", "珞巴族", "基诺族"};

        KeyBordUtil.hideKeyBord(context, tv_value);

        Map<String, List<String>> data = new HashMap<>();
        List<String> sex = new ArrayList<>();
        // Copies the array into an ArrayList one entry at a time; list positions match array
        // positions.
        for (String nations : array)
        {
            sex.add(nations);
        }
        data.put("0", sex);

        wheelViews.setOffset(0);
        wheelViews.setData(data, 0, 0);
        wheelViews.setOnDataChangeListener(new WheelViews.OnDataChangeListener()
        {
            @Override
            public void onDataChange(Map<String, Map<String, Object>> choose, String dirtyData)
            {

            }
        });
        WVPopWindows wheelPopWindows = new WVPopWindows.Build()
                .create(context, data, new WVPopWindows.OnChangeListener()
                {
                    @Override
                    public void onSure(Map<String, Map<String, Object>> choose)
                    {
                        String item = choose.get("0").get(WheelViews.ITEM).toString();
                        tv_value.setText(item);
                    }
                }, 0);

        return wheelPopWindows;
    }

    /**
     * 衣服尺寸
     *
     * @param wheelViews
     * @param tv_value   点击的View
     */
    public static WVPopWindows getTopSizeWheel(WheelViews wheelViews, TextView tv_value, Context context)
    {

        // Sizes run from smallest to largest, S through XXXL.
        KeyBordUtil.hideKeyBord(context, tv_value);

        Map<String, List<String>> data = new HashMap<>();
        List<String> sex = new ArrayList<>();
        sex.add("S");
        sex.add("M");
        sex.add("L");
        sex.add("XL");
        sex.add("XXL");
        sex.add("XXXL");

        data.put("0", sex);

        wheelViews.setOffset(0);
        wheelViews.setData(data, 0, 0);
        wheelViews.setOnDataChangeListener(new WheelViews.OnDataChangeListener()
        {
            @Override
            public void onDataChange(Map<String, Map<String, Object>> choose, String dirtyData)
            {

            }
        });
        WVPopWindows wheelPopWindows = new WVPopWindows.Build()
                .create(context, data, new WVPopWindows.OnChangeListener()
                {
                    @Override
                    public void onSure(Map<String, Map<String, Object>> choose)
                    {
                        String item = choose.get("0").get(WheelViews.ITEM).toString();
                        tv_value.setText(item);
                    }
                }, 0);

        return wheelPopWindows;
    }

    /**
     * Four options: unmarried, married, divorced, widowed.
     */
    public static WVPopWindows getMaritalStatusWheel(WheelViews wheelViews, TextView tv_value, Context context)
    {
        KeyBordUtil.hideKeyBord(context, tv_value);

        Map<String, List<String>> data = new HashMap<>();
        List<String> sex = new ArrayList<>();
        sex.add("未婚");
        sex.add("已婚");
        sex.add("离异");
        sex.add("丧偶");

        data.put("0", sex);

        wheelViews.setOffset(0);
        wheelViews.setData(data, 0, 0);
        wheelViews.setOnDataChangeListener(new WheelViews.OnDataChangeListener()
        {
            @Override
            public void onDataChange(Map<String, Map<String, Object>> choose, String dirtyData)
            {

            }
        });
        WVPopWindows wheelPopWindows = new WVPopWindows.Build()
                .create(context, data, new WVPopWindows.OnChangeListener()
                {
                    @Override
                    public void onSure(Map<String, Map<String, Object>> choose)
                    {
                        String item = choose.get("0").get(WheelViews.ITEM).toString();
                        tv_value.setText(item);
                    }
                }, 0);
        return wheelPopWindows;
    }

    /**
     * Picker over a caller-supplied list that always ends up offering the "other" entry. With an
     * empty list, that entry is the only option.
     */
    public static WVPopWindows getSourceWheel(WheelViews wheelViews, List<String> wheel, TextView tv_value, Context context)
    {

        KeyBordUtil.hideKeyBord(context, tv_value);
        Map<String, List<String>> data = new HashMap<>();
        // Appends "其他" only when it is absent, so reopening the picker on the same list does not
        // add it twice. This mutates the caller's list, so the list must support add; a fixed-size
        // or unmodifiable list throws UnsupportedOperationException.
        if (!wheel.contains("其他"))
        {
            wheel.add("其他");
        }
        // The caller's list object itself is stored in the map, not a copy made here.
        data.put("0", wheel);

        wheelViews.setOffset(0);
        wheelViews.setData(data, 0, 0);
        wheelViews.setOnDataChangeListener(new WheelViews.OnDataChangeListener()
        {
            @Override
            public void onDataChange(Map<String, Map<String, Object>> choose, String dirtyData)
            {

            }
        });
        WVPopWindows wheelPopWindows = new WVPopWindows.Build()
                .create(context, data, new WVPopWindows.OnChangeListener()
                {
                    @Override
                    public void onSure(Map<String, Map<String, Object>> choose)
                    {
                        String item = choose.get("0").get(WheelViews.ITEM).toString();
                        tv_value.setText(item);
                    }
                }, 0);

        return wheelPopWindows;
    }

    /**
     * 选择银行
     *
     * @param wheelViews
     * @param tv_value   点击的view
     * @param context
     */
    public static WVPopWindows getBankWheel(WheelViews wheelViews, TextView tv_value, Context context)
    {
        // Ten named banks followed by "其他" as the last entry.
        KeyBordUtil.hideKeyBord(context, tv_value);

        Map<String, List<String>> data = new HashMap<>();
        List<String> sex = new ArrayList<>();
        sex.add("中国银行");
        sex.add("中国工商银行");
        sex.add("中国农业银行");
        sex.add("中国建设银行");
        sex.add("交通银行");
        sex.add("中国民生银行");
        sex.add("中国光大银行");
        sex.add("中信银行");
        sex.add("中国人民银行");
        sex.add("招商银行");
        sex.add("其他");

        data.put("0", sex);

        wheelViews.setOffset(0);
        wheelViews.setData(data, 0, 0);
        wheelViews.setOnDataChangeListener(new WheelViews.OnDataChangeListener()
        {
            @Override
            public void onDataChange(Map<String, Map<String, Object>> choose, String dirtyData)
            {

            }
        });
        WVPopWindows wheelPopWindows = new WVPopWindows.Build()
                .create(context, data, new WVPopWindows.OnChangeListener()
                {
                    @Override
                    public void onSure(Map<String, Map<String, Object>> choose)
                    {
                        String item = choose.get("0").get(WheelViews.ITEM).toString();
                        tv_value.setText(item);
                    }
                }, 0);

        return wheelPopWindows;
    }


    /**
     * Two-column year/month picker that writes "year-month" into tv_value. If the field's current
     * text names a year and month present in the lists, the popup is created with those positions.
     * With an empty field, the current year and month are used, so the indexed path is taken. For
     * example, with current year Y and month index 2, the wheels start at index 50 (Y) and index 2
     * ("03").
     */
    public static WVPopWindows getDataWheel(WheelViews wheelViews, TextView tv_value, Context context)
    {

        KeyBordUtil.hideKeyBord(context, tv_value);
        ArrayList<String> yearList = initListYear();
        ArrayList<String> moList = initListMoth();
        // Trimming lets text such as " Y-03 " parse the same as "Y-03".
        String value = tv_value.getText().toString().trim();
        Calendar calendar = Calendar.getInstance();

        if (value == null || value.isEmpty())
        {
            // Calendar.MONTH is zero-based, so January is 0 and December is 11.
            year = "" + calendar.get(Calendar.YEAR);
            // Values 0..8 become months 1..9 and are zero-padded to match initListMoth. For
            // example, MONTH 2 gives "03". MONTH 10 is at least 9 and gives "11" without padding.
            if (calendar.get(Calendar.MONTH) < 9)
            {
                mon = "0" + (calendar.get(Calendar.MONTH) + 1);
            } else
            {
                mon = calendar.get(Calendar.MONTH) + 1 + "";
            }
        } else
        {
            // Expects exactly one "-" with the year before it and a two-digit month after it. Text
            // without a "-" gives no month, so the wheels open without starting indices.
            String data[] = value.split("-");
            year = data[0];
            mon = data.length > 1 ? data[1] : "";
        }

        // lastIndexOf returns -1 when the text is not an entry. For example, year Y-5 with current
        // year Y is at index 45. A year outside Y-50..Y+9, or an unpadded month like "3", is not
        // found.
        int index1 = yearList.lastIndexOf(year);
        int index2 = moList.lastIndexOf(mon);

        WVPopWindows wheelPopWindows;

        // If either lookup failed, the overload without start indices is used, because a -1 index
        // cannot be passed as a starting position.
        if (index1 < 0 || index2 < 0)
        {

            Map<String, List<String>> data = new HashMap<>();
            data.put("0", yearList);
            data.put("1", moList);
            wheelPopWindows = new WVPopWindows.Build()
                    .create(context, data, new WVPopWindows.OnChangeListener()
                    {
                        @Override
                        public void onSure(Map<String, Map<String, Object>> choose)
                        {
                            String item = choose.get("0").get(WheelViews.ITEM).toString();
                            String itemTwo = choose.get("1").get(WheelViews.ITEM).toString();
                            // Writes the same "year-month" shape the parser above reads, so
                            // reopening the picker on this field starts at the value just chosen.
                            tv_value.setText(item + "-" + itemTwo);
                        }
                    }, 0);

        } else
        {
            Map<String, List<String>> data = new HashMap<>();
            data.put("0", yearList);
            data.put("1", moList);
            // This overload takes index1 and index2 as starting positions for columns "0" and "1".
            wheelPopWindows = new WVPopWindows.Build()
                    .create(context, data, index1, index2, new WVPopWindows.OnChangeListener()
                    {
                        @Override
                        public void onSure(Map<String, Map<String, Object>> choose)
                        {
                            String item = choose.get("0").get(WheelViews.ITEM).toString();
                            String itemTwo = choose.get("1").get(WheelViews.ITEM).toString();

                            tv_value.setText(item + "-" + itemTwo);
                        }
                    }, 0);
        }

        return wheelPopWindows;
    }

    public static WVPopWindows getBankCard(WheelViews wheelViews, TextView tv_value,
                                           Context context)
    {
        // Fourteen banks in a different order from getBankWheel, with no "other" entry.
        KeyBordUtil.hideKeyBord(context, tv_value);

        Map<String, List<String>> data = new HashMap<>();
        List<String> sex = new ArrayList<>();
        sex.add("中国工商银行");
        sex.add("中国银行");
        sex.add("中国建设银行");
        sex.add("中国农业银行");
        sex.add("中国交通银行");
        sex.add("中国邮政");
        sex.add("中国招商银行");
        sex.add("中国兴业银行");
        sex.add("中国中信银行");
        sex.add("中国光大银行");
        sex.add("中国民生银行");
        sex.add("中国广发银行");
        sex.add("中国华夏银行");
        sex.add("中国浦发银行");
        // Unlike the methods above, the map is handed only to the popup.
        data.put("0", sex);

        WVPopWindows wheelPopWindows = new WVPopWindows.Build()
                .create(context, data, new WVPopWindows.OnChangeListener()
                {
                    @Override
                    public void onSure(Map<String, Map<String, Object>> choose)
                    {
                        String item = choose.get("0").get(WheelViews.ITEM).toString();
                        tv_value.setText(item);
                    }
                }, 0);

        return wheelPopWindows;
    }

    /**
     * 学历选择
     */

    public static WVPopWindows getDegree(WheelViews wheelViews, TextView tv_value, Context context)
    {
        // Education levels ordered from highest (doctorate) to lowest (technical secondary).
        KeyBordUtil.hideKeyBord(context, tv_value);

        Map<String, List<String>> data = new HashMap<>();
        List<String> sex = new ArrayList<>();
        sex.add("博士");
        sex.add("研究生");
        sex.add("本科");
        sex.add("大专");
        sex.add("高中");
        sex.add("中专");
        data.put("0", sex);

        WVPopWindows wheelPopWindows = new WVPopWindows.Build()
                .create(context, data, new WVPopWindows.OnChangeListener()
                {
                    @Override
                    public void onSure(Map<String, Map<String, Object>> choose)
                    {
                        String item = choose.get("0").get(WheelViews.ITEM).toString();
                        tv_value.setText(item);
                    }
                }, 0);

        return wheelPopWindows;
    }


    public static WVPopWindows getYear(WheelViews wheelViews, TextView tv_value, Context context)
    {
        KeyBordUtil.hideKeyBord(context, tv_value);

        Map<String, List<String>> data = new HashMap<>();
        List<String> sex = new ArrayList<>();
        // Offers the ten most recent years, newest first.
        int endYear = Calendar.getInstance().get(Calendar.YEAR);
        int startYear = endYear - 10;

        // Runs from endYear down to startYear + 1. For current year Y, that gives Y, Y-1, ...,
        // Y-9, which is ten entries, so startYear itself is excluded.
        for (int i = endYear; i > startYear; i--)
        {
            sex.add(i + "");
        }
        data.put("0", sex);

        WVPopWindows wheelPopWindows = new WVPopWindows.Build()
                .create(context, data, new WVPopWindows.OnChangeListener()
                {
                    @Override
                    public void onSure(Map<String, Map<String, Object>> choose)
                    {
                        String item = choose.get("0").get(WheelViews.ITEM).toString();
                        tv_value.setText(item);
                    }
                }, 0);

        return wheelPopWindows;
    }

    /**
     * Two-column hour/minute picker that writes into two separate TextViews, tv_hour and
     * tv_minute.
     */
    public static WVPopWindows getHour(WheelViews wheelViews, final TextView tv_hour, final TextView tv_minute, final Context context)
    {
        KeyBordUtil.hideKeyBord(context, tv_hour);
        Map<String, List<String>> data = new HashMap<>();
        List<String> hour = new ArrayList<>();
        // Hours "0".."23" and minutes "0".."59" are not zero-padded, so the fields receive values
        // like "7" and "5", not "07" and "05".
        for (int i = 0; i < 24; i++)
        {
            hour.add(i + "");
        }
        List<String> minute = new ArrayList<>();
        for (int i = 0; i < 60; i++)
        {
            minute.add(i + "");
        }
        data.put("0", hour);
        data.put("1", minute);

        WVPopWindows wheelPopWindows = new WVPopWindows.Build()
                .create(context, data, new WVPopWindows.OnChangeListener()
                {
                    @Override
                    public void onSure(Map<String, Map<String, Object>> choose)
                    {
                        String hour = choose.get("0").get(WheelViews.ITEM).toString();
                        String minute = choose.get("1").get(WheelViews.ITEM).toString();
                        // If the user confirms while both wheels read "0", a toast asks them to
                        // scroll and neither field changes, so 0:00 cannot be chosen. Any other
                        // pair, including 0:05 or 12:00, is written.
                        if ("0".equals(hour) && "0".equals(minute))
                        {
                            Toast.makeText(context, "请滑动选择时间", Toast.LENGTH_SHORT).show();
                            return;
                        } else
                        {
                            tv_hour.setText(hour);
                            tv_minute.setText(minute);
                        }
                    }
                }, 0);

        return wheelPopWindows;
    }

    public static WVPopWindows getAllPTType(WheelViews wheelViews, TextView tv_value, Context context)
    {
        KeyBordUtil.hideKeyBord(context, tv_value);

        Map<String, List<String>> data = new HashMap<>();
        List<String> sex = new ArrayList<>();
        // The first two entries match getPTTypeWheel; the last two are the Hong Kong, Macao and
        // Taiwan variants.
        sex.add("学生兼职");
        sex.add("社会兼职");
        sex.add("港澳台学生兼职");
        sex.add("港澳台社会兼职");
        data.put("0", sex);

        WVPopWindows wheelPopWindows = new WVPopWindows.Build()
                .create(context, data, new WVPopWindows.OnChangeListener()
                {
                    @Override
                    public void onSure(Map<String, Map<String, Object>> choose)
                    {
                        String item = choose.get("0").get(WheelViews.ITEM).toString();
                        tv_value.setText(item);
                    }
                }, 0);

        return wheelPopWindows;
    }

    /**
     * Generic single-column picker over the caller's list, used as given with no "other" entry
     * appended, unlike getSourceWheel.
     */
    public static WVPopWindows getWheel(WheelViews wheelViews, List<String> wheel, TextView tv_value, Context context)
    {

        KeyBordUtil.hideKeyBord(context, tv_value);
        Map<String, List<String>> data = new HashMap<>();
        data.put("0", wheel);
        WVPopWindows wheelPopWindows = new WVPopWindows.Build()
                .create(context, data, new WVPopWindows.OnChangeListener()
                {
                    @Override
                    public void onSure(Map<String, Map<String, Object>> choose)
                    {
                        String item = choose.get("0").get(WheelViews.ITEM).toString();
                        tv_value.setText(item);
                    }
                }, 0);

        return wheelPopWindows;
    }


    /**
     * Year strings from the current year minus 50 up to the current year plus 9. For current year
     * Y that is 60 entries, with Y at index 50. getDataWheel depends on this range when looking up
     * the year it parsed.
     */
    public static ArrayList<String> initListYear()
    {
        ArrayList<String> list = new ArrayList<String>();
        int yearMid = Calendar.getInstance().get(Calendar.YEAR);
        int yearAfter = yearMid + 10;
        // The upper bound is exclusive, so Y+10 is never added.
        for (int i = yearMid - 50; i < yearAfter; i++)
        {
            list.add(i + "");
        }
        return list;
    }

    /**
     * Month strings "01".."12", zero-padded to two digits. getDataWheel builds or parses months in
     * this same format before calling lastIndexOf.
     */
    public static ArrayList<String> initListMoth()
    {
        ArrayList<String> list = new ArrayList<String>();
        for (int i = 0; i < 12; i++)
        {
            // Loop indices 0..8 become months 1..9 and get a leading "0". For example, i = 0 gives
            // "01" and i = 9 gives "10".
            if (i < 9)
            {
                list.add("0" + (i + 1));
            } else
            {
                list.add((i + 1) + "");
            }
        }
        return list;
    }
}
