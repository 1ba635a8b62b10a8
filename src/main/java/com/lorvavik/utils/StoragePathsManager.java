/*
 * Reports three storage roots as absolute path strings, looking each one up again on every call.
 */
package com.lorvavik.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 存储路径：外部存储（可移除的存储卡）、内部存储（机身共享存储）、程序内部存储（应用私有目录）。
 * 取不到的路径返回 null。
 */
public class StoragePathsManager {
    private final Context m_context;

    public StoragePathsManager(Context context) {
        m_context = context;
    }

    /**
     * 已挂载的可移除存储卡根目录
     */
    public String getExternalStoragePath() {
        // Walks the app files directory of every volume; entries can be null for volumes that are
        // not available right now, so those are skipped.
        File[] dirs = m_context.getExternalFilesDirs(null);
        if (dirs == null) {
            return null;
        }
        for (File dir : dirs) {
            if (dir == null) {
                continue;
            }
            if (Environment.isExternalStorageRemovable(dir)
                    && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState(dir))) {
                // 应用目录形如 <根目录>/Android/data/<包名>/files，取其根目录
                String path = dir.getAbsolutePath();
                // Cuts off the app-specific part, e.g. /storage/sdcard1/Android/data/pkg/files
                // gives /storage/sdcard1; without the marker the full path is returned.
                int index = path.indexOf("/Android/data/");
                return index > 0 ? path.substring(0, index) : path;
            }
        }
        return null;
    }

    /**
     * 机身共享存储根目录（未挂载或本身是可移除存储卡时为 null）
     */
    public String getInternalStoragePath() {
        // A removable primary volume gives null here and is reported by getExternalStoragePath
        // instead.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || Environment.isExternalStorageRemovable()) {
            return null;
        }
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * 应用私有文件目录
     */
    public String getAppStoragePath() {
        File dir = m_context.getFilesDir();
        return dir != null ? dir.getAbsolutePath() : null;
    }
}
