// Stand-in for the city picker library (com.lljjcoder), which is not served by Maven Central.
package com.lljjcoder.Interface;

import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;

/**
 * 城市选择器的结果：确定时 onSelected（只选到市时 district 为 null），取消时 onCancel。
 */
public interface OnCityItemClickListener {
    void onSelected(ProvinceBean province, CityBean city, DistrictBean district);

    void onCancel();
}
