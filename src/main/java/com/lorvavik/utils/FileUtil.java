/*
 * Static helpers on local file paths: isDownload treats a present regular file as finished,
 * deleting a missing file counts as success, renaming removes an existing target first, and
 * getFilePath keeps everything up to the last slash.
 */
package com.lorvavik.utils;

import java.io.File;

/**
 * 文件工具：判断是否已下载、删除、重命名、取路径中的目录
 */
public class FileUtil {

    /**
     * 文件是否已下载：下载先写临时文件，成功后才改成正式文件名，所以正式文件存在即为下载完成
     */
    public static boolean isDownload(String path) {
        if (path == null || path.isEmpty()) {
            return false;
        }
        // isFile is false for directories and for missing paths, so a folder at that path is not a
        // finished download.
        return new File(path).isFile();
    }

    /**
     * 删除文件，文件不存在也返回 true
     */
    public static boolean deleteFile(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return true;
        }
        return file.delete();
    }

    /**
     * 重命名文件，目标已存在时先删除
     */
    public static boolean renameFile(String oldPath, String newPath) {
        File oldFile = new File(oldPath);
        if (!oldFile.exists()) {
            return false;
        }
        File newFile = new File(newPath);
        if (newFile.exists()) {
            newFile.delete();
        }
        return oldFile.renameTo(newFile);
    }

    /**
     * 取文件所在目录，如 "/a/b/c.pdf" 得 "/a/b/"；没有目录部分时返回 ""
     */
    public static String getFilePath(String path) {
        int index = path.lastIndexOf('/');
        if (index < 0) {
            return "";
        }
        return path.substring(0, index + 1);
    }
}
