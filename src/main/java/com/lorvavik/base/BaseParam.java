package com.lorvavik.base;

/**
 * 提示参数的基类，经 IUserTips.init 交给提示对象。
 */
public class BaseParam {
}
