// Stand-in for the city picker library (com.lljjcoder), which is not served by Maven Central.
package com.lljjcoder.bean;

/**
 * 选中的区县：行政区划代码和名称
 */
public class DistrictBean {
    private final String id;
    private final String name;

    public DistrictBean(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
