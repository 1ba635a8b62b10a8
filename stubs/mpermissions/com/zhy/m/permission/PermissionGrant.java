// Stand-in for the MPermissions library (com.zhy.m.permission), which is not served by Maven Central.
package com.zhy.m.permission;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标出某个请求码的所有权限都被授予时调用的方法。
 * 分派由各页面的 $$PermissionProxy 类完成。
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.CLASS)
public @interface PermissionGrant {
    int value();
}
