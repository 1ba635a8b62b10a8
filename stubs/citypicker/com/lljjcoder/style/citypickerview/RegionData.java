// Stand-in for the city picker library (com.lljjcoder), which is not served by Maven Central.
package com.lljjcoder.style.citypickerview;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择器使用的一小份省、市、区县列表（行政区划代码 + 名称）。
 */
final class RegionData {

    /** 一个地区及其下级 */
    static final class Region {
        final String id;
        final String name;
        final List<Region> children = new ArrayList<>();

        Region(String id, String name) {
            this.id = id;
            this.name = name;
        }

        Region add(Region child) {
            children.add(child);
            return this;
        }
    }

    /** 香港、澳门、台湾的省级代码，setShowGAT(false) 时不显示 */
    private static final String[] GAT_IDS = {"710000", "810000", "820000"};

    private RegionData() {
    }

    private static Region city(String id, String name, String... districts) {
        Region city = new Region(id, name);
        for (String district : districts) {
            String[] parts = district.split(":");
            city.add(new Region(parts[0], parts[1]));
        }
        return city;
    }

    /**
     * Holds only a few provinces, each with one or two cities and a few districts, unlike the
     * library, which lists every region of the country; a default name that is not in this table
     * selects the first entry.
     */
    static List<Region> provinces(boolean showGAT) {
        List<Region> list = new ArrayList<>();
        list.add(new Region("110000", "北京市").add(city("110100", "北京市",
                "110101:东城区", "110102:西城区", "110105:朝阳区", "110108:海淀区")));
        list.add(new Region("120000", "天津市").add(city("120100", "天津市",
                "120101:和平区", "120103:河西区")));
        list.add(new Region("310000", "上海市").add(city("310100", "上海市",
                "310101:黄浦区", "310104:徐汇区", "310115:浦东新区")));
        list.add(new Region("500000", "重庆市").add(city("500100", "重庆市",
                "500103:渝中区", "500105:江北区")));
        list.add(new Region("130000", "河北省").add(city("130100", "石家庄市",
                "130102:长安区", "130104:桥西区")));
        list.add(new Region("320000", "江苏省")
                .add(city("320100", "南京市", "320102:玄武区", "320106:鼓楼区"))
                .add(city("320500", "苏州市", "320506:吴中区", "320508:姑苏区")));
        list.add(new Region("330000", "浙江省")
                .add(city("330100", "杭州市", "330102:上城区", "330106:西湖区"))
                .add(city("330200", "宁波市", "330203:海曙区", "330212:鄞州区")));
        list.add(new Region("420000", "湖北省").add(city("420100", "武汉市",
                "420102:江岸区", "420106:武昌区")));
        list.add(new Region("440000", "广东省")
                .add(city("440100", "广州市", "440104:越秀区", "440106:天河区"))
                .add(city("440300", "深圳市", "440304:福田区", "440305:南山区")));
        list.add(new Region("450000", "广西壮族自治区").add(city("450100", "南宁市",
                "450102:兴宁区", "450103:青秀区")));
        list.add(new Region("510000", "四川省").add(city("510100", "成都市",
                "510104:锦江区", "510107:武侯区")));
        list.add(new Region("710000", "台湾省").add(city("710100", "台北市",
                "710101:中正区", "710102:大安区")));
        list.add(new Region("810000", "香港特别行政区").add(city("810100", "香港岛",
                "810101:中西区", "810102:湾仔区")));
        list.add(new Region("820000", "澳门特别行政区").add(city("820100", "澳门半岛",
                "820101:花地玛堂区", "820102:大堂区")));
        if (!showGAT) {
            List<Region> mainland = new ArrayList<>();
            for (Region province : list) {
                boolean gat = false;
                for (String id : GAT_IDS) {
                    if (id.equals(province.id)) {
                        gat = true;
                    }
                }
                if (!gat) {
                    mainland.add(province);
                }
            }
            return mainland;
        }
        return list;
    }

    /**
     * 按名称找初始选中项：先找同名的，再找以 name 开头或被 name 包含的
     * （调用方可能传“浙江”“省杭州市”这样截断过的名称）；找不到时选第一项。
     */
    static int indexOf(List<Region> regions, String name) {
        if (name == null || name.isEmpty()) {
            return 0;
        }
        for (int i = 0; i < regions.size(); i++) {
            if (regions.get(i).name.equals(name)) {
                return i;
            }
        }
        for (int i = 0; i < regions.size(); i++) {
            String regionName = regions.get(i).name;
            if (regionName.startsWith(name) || name.contains(regionName)) {
                return i;
            }
        }
        return 0;
    }
}
