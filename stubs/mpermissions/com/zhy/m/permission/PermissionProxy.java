// Stand-in for the MPermissions library (com.zhy.m.permission), which is not served by Maven Central.
package com.zhy.m.permission;

/**
 * 页面的权限回调分派器：类名为 “页面类名$$PermissionProxy”，由 MPermissions 按请求码调用。
 */
public interface PermissionProxy<T> {
    void grant(T source, int requestCode);

    void denied(T source, int requestCode);

    void rationale(T source, int requestCode);

    boolean needShowRationale(int requestCode);
}
