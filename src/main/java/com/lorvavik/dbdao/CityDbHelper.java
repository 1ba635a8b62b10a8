/*
 * Opens one SQLite database file at schema version 2 and builds every table in it the first time
 * the file is created. Callers reach it through getInstance, so one helper, and with it one
 * connection, is shared across the process; the DaoConfig methods lock on that shared instance.
 * onUpgrade is empty, so a file that already exists keeps the tables it had when it is opened at
 * version 2.
 */
package com.lorvavik.dbdao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CityDbHelper extends SQLiteOpenHelper {
    private static final String DBNAME = "zzcity.db";
    private static final int DBVERSION = 2;
    /**
     * Created lazily by getInstance and then reused for the life of the process.
     */
    private static CityDbHelper mInstance = null;


    /**
     * Calling this directly gives a separate helper that is not the shared instance the DaoConfig
     * methods lock on.
     */
    public CityDbHelper(Context context) {
        super(context, DBNAME, null, DBVERSION);
    }


    /**
     * Synchronized so two threads cannot both see null and build two helpers; only the context
     * from the first call is kept, and later contexts are ignored.
     */
    public synchronized static CityDbHelper getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new CityDbHelper(context);
        }
        return mInstance;
    }


    /**
     * Runs only when the database file does not exist yet. DaoConfig reads mycity and hiscity
     * columns by position, so these column orders must stay as they are: 0 _id, 1 areaName, 2
     * areaId, 3 pinyi.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        //城市表
        db.execSQL("create table mycity(_id integer primary key autoincrement,areaName varchar(50),areaId varchar(50),pinyi varchar(50));");
        //历史搜索城市
        db.execSQL("create table hiscity(_id integer primary key autoincrement,areaName varchar(50),areaId varchar(50),pinyi varchar(50),date varchar(50));");
        db.execSQL("create table province(_id integer primary key autoincrement,areaName varchar(50),areaId varchar(50),pinyi varchar(50),date varchar(50));");
        db.execSQL("create table if not exists record(_id integer primary key autoincrement,uId varchar(50),rId varchar(50));");
        //消息
        db.execSQL("create table if not exists message " +
                "(_id integer primary key autoincrement," +
                "messageId varchar(50)," +
                "msgTitle varchar(5000)," +
                "msgContent varchar(5000)," +
                "msgType varchar(5000)," +
                "msgTime varchar(5000)," +
                "readStatus integer," +
                "staffId varchar(50)," +
                "goto varchar(50)," +
                "ouId varchar(50)," +
                "uId varchar(50)" +
                ");");
        db.execSQL("create table if not exists entry " +
                "(_id integer primary key autoincrement," +
                "staffId varchar(50)," +
                "ouId varchar(50)," +
                "userName varchar(50)," +
                "avatar varchar(50)," +
                "enterTime varchar(50)," +
                "positionName varchar(50)," +
                "status varchar(50)," +
                "uId varchar(50)" +
                ");");
        //保存人员列表
        db.execSQL("create table if not exists staffs(_id integer primary key autoincrement,uId varchar(50),rId varchar(50),staffId varchar(50));");

        //保存协议签署
        db.execSQL("create table if not exists protocol(_id integer primary key autoincrement,id varchar(50),name TEXT,status TEXT,content TEXT,ouId varchar(50),staffId varchar(50));");
        //保存公司成员信息
        db.execSQL("create table if not exists employee(_id integer primary key autoincrement,ouId varchar(50),uid varchar(50),avatar varchar(50),name varchar(50),mobile varchar(50));");
        //保存是否填写了新员工必填信息
        db.execSQL("create table if not exists isComplete(_id integer primary key autoincrement,staffId varchar(50),isCompleted varchar(50));");
        // 工作地址
        db.execSQL("create table if not exists workAddress" +
                "(_id integer primary key autoincrement," +
                "ouId varchar(50)," +
                "objectId varchar(50)," +
                "title varchar(50)," +
                "errorRange varchar(50)," +
                "lon varchar(50)," +
                "lat varchar(50)" +
                ");");
    }

    /**
     * Left empty, so moving DBVERSION up changes no tables in a file that already exists.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
