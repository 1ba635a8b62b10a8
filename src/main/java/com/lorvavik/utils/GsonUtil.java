package com.lorvavik.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * Gson组件序列化开箱即用
 */

public class GsonUtil {
    /**
     * This is public and shared, so assigning it changes the instance every caller receives.
     */
    public static Gson m_gson; //Gson对象

    //access whole app
    public static Gson getGsonInstance()
    {
        // Default date pattern with the literal characters T and Z.
        return getGsonInstance("yyyy-MM-dd'T'HH:mm:ss'Z'");
    }

    /**
     * get the shared Gson instance which only handles fields with @Expose annotation;
     * the pattern is only applied when the instance is first created
     * @param pattern "yyyy-MM-dd'T'HH:mm:ss'Z'"
     * @return
     */
    public static Gson getGsonInstance(String pattern) {
        // The instance is built on the first call. Later calls return it unchanged, whatever
        // pattern they pass.
        if (m_gson == null) {
            m_gson = new GsonBuilder()
                    //不导出实体中没有用@Expose注解的属性
                    .excludeFieldsWithoutExposeAnnotation()
                    //支持Map的key为复杂对象的形式
                    .enableComplexMapKeySerialization()
                    .serializeNulls()//会把字段为null的值序列化/反序列化
                    //时间转化为特定格式
                    .setDateFormat(pattern)
                    .setPrettyPrinting()
                    .create();//创建
        }
        return m_gson;
    }
}
