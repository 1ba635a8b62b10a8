package com.lorvavik.Bean;

/**
 * 工作地址（考勤地点）
 */
public class AddressWorkPojo {
}
