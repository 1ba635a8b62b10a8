/*
 * Groups OffWorkPojo items under one name for a sectioned list, where position 0 is the name
 * itself and the items follow it.
 */
package com.lorvavik.adapter;

import com.lorvavik.Bean.OffWorkPojo;

import java.util.ArrayList;
import java.util.List;

public class Category {
    private List<OffWorkPojo> mCategoryItem;
    private String mCategoryName;

    public Category(String category) {
        mCategoryItem = new ArrayList<>();
        mCategoryName = category;
    }

    public String getmCategoryName() {
        return mCategoryName;
    }


    public void addItem(OffWorkPojo Category_pojo) {
        mCategoryItem.add(Category_pojo);
    }


    /**
     * Index 0 returns the name as a String, and any other index returns item index - 1. With three
     * items, getItemCount() is 4 and getItem(3) returns the last item.
     */
    public Object getItem(int index) { // 注意index
        if (index == 0) {
            return mCategoryName;
        }
        return mCategoryItem.get(index - 1);
    }


    // 注意大小 +1
    public int getItemCount() {
        return mCategoryItem.size() + 1;
    }

}
