// Stand-in for the city picker library (com.lljjcoder), which is not served by Maven Central.
package com.lljjcoder.style.citypickerview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;

import java.util.List;

/**
 * 底部弹出的省/市/区县滚轮选择器。点“确定”把选中项交给 OnCityItemClickListener.onSelected，
 * 点“取消”或返回键调用 onCancel。界面全部由代码构建。
 */
public class CityPickerView {
    private Context context;
    private CityConfig config;
    private OnCityItemClickListener listener;

    private List<RegionData.Region> provinces;
    private NumberPicker provincePicker;
    private NumberPicker cityPicker;
    private NumberPicker districtPicker;
    private Dialog dialog;

    public void init(Context context) {
        this.context = context;
    }

    public void setConfig(CityConfig config) {
        this.config = config;
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        this.listener = listener;
    }

    public void showCityPicker() {
        if (context == null) {
            throw new IllegalStateException("CityPickerView.init(context) must be called first");
        }
        if (config == null) {
            config = new CityConfig.Builder().build();
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        boolean withDistrict = config.getWheelType() == CityConfig.WheelType.PRO_CITY_DIS;
        // Regions come from the small table in RegionData instead of the library's full national
        // data set, and they are rebuilt on every call.
        provinces = RegionData.provinces(config.isShowGAT());

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout titleBar = new LinearLayout(context);
        titleBar.setOrientation(LinearLayout.HORIZONTAL);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        titleBar.setBackgroundColor(parseColor(config.getTitleBackgroundColor(), "#EEEEEE"));
        int padding = dp(12);
        titleBar.setPadding(padding, padding, padding, padding);

        TextView cancel = new TextView(context);
        cancel.setText("取消");
        cancel.setTextColor(parseColor(config.getCancelTextColor(), "#585858"));
        cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, config.getCancelTextSize());
        titleBar.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView title = new TextView(context);
        title.setText(config.getTitle());
        title.setGravity(Gravity.CENTER);
        title.setTextColor(parseColor(config.getTitleTextColor(), "#585858"));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, config.getTitleTextSize());
        titleBar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        TextView confirm = new TextView(context);
        confirm.setText("确定");
        confirm.setTextColor(parseColor(config.getConfirmTextColor(), "#585858"));
        confirm.setTextSize(TypedValue.COMPLEX_UNIT_SP, config.getConfirmTextSize());
        titleBar.addView(confirm, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        provincePicker = newPicker(wheels);
        cityPicker = newPicker(wheels);
        districtPicker = withDistrict ? newPicker(wheels) : null;
        root.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        int provinceIndex = RegionData.indexOf(provinces, config.getDefaultProvinceName());
        fill(provincePicker, provinces, provinceIndex, config.isProvinceCyclic());
        List<RegionData.Region> cities = provinces.get(provinceIndex).children;
        int cityIndex = RegionData.indexOf(cities, config.getDefaultCityName());
        fill(cityPicker, cities, cityIndex, config.isCityCyclic());
        if (districtPicker != null) {
            List<RegionData.Region> districts = cities.get(cityIndex).children;
            fill(districtPicker, districts, RegionData.indexOf(districts, config.getDefaultDistrict()),
                    config.isDistrictCyclic());
        }

        provincePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                List<RegionData.Region> cities = provinces.get(newVal).children;
                fill(cityPicker, cities, 0, config.isCityCyclic());
                if (districtPicker != null) {
                    fill(districtPicker, cities.get(0).children, 0, config.isDistrictCyclic());
                }
            }
        });
        cityPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (districtPicker != null) {
                    List<RegionData.Region> cities = provinces.get(provincePicker.getValue()).children;
                    fill(districtPicker, cities.get(newVal).children, 0, config.isDistrictCyclic());
                }
            }
        });

        // Shown as a Dialog pinned to the bottom of the window, whereas the library shows its
        // picker in a PopupWindow; the dim behind it stays unless showBackground is false, which
        // clears the dim flag.
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (!config.isShowBackground()) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        }
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegionData.Region province = provinces.get(provincePicker.getValue());
                RegionData.Region city = province.children.get(cityPicker.getValue());
                DistrictBean districtBean = null;
                if (districtPicker != null) {
                    RegionData.Region district = city.children.get(districtPicker.getValue());
                    districtBean = new DistrictBean(district.id, district.name);
                }
                dialog.dismiss();
                if (listener != null) {
                    listener.onSelected(new ProvinceBean(province.id, province.name),
                            new CityBean(city.id, city.name), districtBean);
                }
            }
        });
        dialog.show();
    }

    private NumberPicker newPicker(LinearLayout parent) {
        // Each wheel is a platform NumberPicker; no code here reads the config's
        // visibleItemsCount, drawShadows or lineColor, while the library's own wheel view applies
        // them.
        NumberPicker picker = new NumberPicker(context);
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // The setLineHeigh value takes effect only on API 29 and above, where NumberPicker has
        // setSelectionDividerHeight; on older levels it is dropped.
        if (Build.VERSION.SDK_INT >= 29) {
            picker.setSelectionDividerHeight(dp(config.getLineHeigh()));
        }
        parent.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    private static void fill(NumberPicker picker, List<RegionData.Region> regions, int selected, boolean cyclic) {
        String[] names = new String[regions.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = regions.get(i).name;
        }
        // 先清掉旧的显示项，否则新列表比旧列表短时 setMaxValue 会越界
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(names.length - 1);
        picker.setDisplayedValues(names);
        picker.setValue(selected);
        picker.setWrapSelectorWheel(cyclic);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }

    private static int parseColor(String color, String fallback) {
        try {
            return Color.parseColor(color);
        } catch (RuntimeException e) {
            return Color.parseColor(fallback);
        }
    }
}
