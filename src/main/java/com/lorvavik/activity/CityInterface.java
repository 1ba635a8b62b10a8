package com.lorvavik.activity;

/**
 * Implemented by the activities that host the job-list pages: the pages read the chosen area id
 * and the search text from their host.
 */
public interface CityInterface {

    String getAreaId();

    void setAreaId(String areaId);

    String getSearchStr();

    void setSearchStr(String searchStr);
}
