/*
 * Constants for a storage root folder, its update subfolder name, a version URL and a company
 * name.
 */
package com.lorvavik.config;

public interface Config{
    public static final String ROOT = "/sdcard/myapp/";
    public static final String UPDATEPATH = "Update";
    public static final String URL_VERSION = "http://www.app.example";
    public static final String Company = "EXAMPLECO";
    }
