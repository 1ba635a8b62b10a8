package com.lorvavik.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Locale;

/**
 * 调用其他应用打开文件（文档、演示、PDF、视频等），按扩展名确定文件类型
 */
public class CallOtherOpeanFile {

    /**
     * Checked before MimeTypeMap, so these extensions always map to the types listed here.
     */
    private static final String[][] MIME_TABLE = {
            {"doc", "application/msword"},
            {"docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document"},
            {"xls", "application/vnd.ms-excel"},
            {"xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"},
            {"ppt", "application/vnd.ms-powerpoint"},
            {"pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation"},
            {"pdf", "application/pdf"},
            {"txt", "text/plain"},
            {"mp4", "video/mp4"},
            {"3gp", "video/3gpp"},
            {"avi", "video/x-msvideo"},
            {"mov", "video/quicktime"},
            {"jpg", "image/jpeg"},
            {"jpeg", "image/jpeg"},
            {"png", "image/png"},
    };

    /**
     * 用能处理该类型的应用打开文件；文件不存在或没有应用能打开时抛出异常
     */
    public void openFile(Context context, File file) throws Exception {
        // isFile is false for both missing paths and directories.
        if (!file.isFile()) {
            throw new FileNotFoundException(file.getPath());
        }
        // The authority must match a FileProvider declared in the app manifest; FileProvider
        // throws IllegalArgumentException for a file outside its configured paths.
        Uri uri = FileProvider.getUriForFile(context, "com.lorvavik.fileProvider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Needed when the context is not an Activity, such as an application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Without this grant the receiving app cannot read the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, getMimeType(file));
        // Throws ActivityNotFoundException when no installed app handles the type.
        context.startActivity(intent);
    }

    private String getMimeType(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // No dot, or a trailing dot as in "report.", leaves no extension, so any type is allowed.
        if (dot < 0 || dot == name.length() - 1) {
            return "*/*";
        }
        // Locale.ROOT keeps the lowercasing independent of the device language, e.g. "Report.PDF"
        // gives "pdf" and so application/pdf.
        String end = name.substring(dot + 1).toLowerCase(Locale.ROOT);
        for (String[] pair : MIME_TABLE) {
            if (pair[0].equals(end)) {
                return pair[1];
            }
        }
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(end);
        return type != null ? type : "*/*";
    }
}
