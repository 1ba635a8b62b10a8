/*
 * Reads and writes the city tables of the shared CityDbHelper database and turns rows into JobCity
 * beans. Each method gets the singleton helper, locks on it, reopens the writable database if it
 * was closed, begins a transaction, runs its statements and passes the cursor to closeDb, which
 * commits and ends the transaction. Columns are read by position, so they depend on the column
 * order in CityDbHelper.onCreate. insertHisCity replaces any earlier history row with the same
 * name, and getHisCity reads the newest rows back first.
 */
package com.lorvavik.dbdao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lorvavik.Bean.JobCity;

import java.util.ArrayList;
import java.util.List;

public class DaoConfig {

    /**
     * Marks the transaction successful before ending it, so its changes are committed. A
     * transaction must already be open on db, which is why each caller calls beginTransaction
     * first.
     */
    public static void closeDb(Cursor cursor, SQLiteDatabase db, boolean flg) {
        if (cursor != null)
            cursor.close();
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * 查询全部城市
     */
    public static List<JobCity> dbCity(Context context) {
        List<JobCity> city = new ArrayList<>();
        CityDbHelper db = CityDbHelper.getInstance(context);
        SQLiteDatabase dba = db.getWritableDatabase();
        // Locking on the shared helper stops two callers from nesting or interleaving transactions
        // on the same connection.
        synchronized (db) {
            if (!dba.isOpen()) {
                dba = db.getWritableDatabase();
            }
            dba.beginTransaction();
            // select * puts _id at index 0, so the bean fields are read from indexes 1 to 3.
            Cursor dbres = dba.rawQuery("select * from mycity", null);
            while (dbres.moveToNext()) {
                JobCity bean = new JobCity();
                bean.setPinyi(dbres.getString(3));
                bean.setAreaName(dbres.getString(1));
                bean.setAreaId(dbres.getString(2));
                city.add(bean);
            }
            closeDb(dbres, dba, true);
        }
        return city;
    }


    /**
     * 搜索城市
     */
    public static List<JobCity> searchCity(Context context, String city) {
        List<JobCity> cityBeen = new ArrayList<>();
        // Spaces are removed and the text is wrapped in % on both sides, so "shang hai" becomes
        // "%shanghai%" and matches any row whose pinyi or areaName contains that text.
        String str = city.replaceAll(" ", "");

        CityDbHelper db = CityDbHelper.getInstance(context);
        SQLiteDatabase dba = db.getWritableDatabase();
        synchronized (db) {
            if (!dba.isOpen()) {
                dba = db.getWritableDatabase();
            }
            dba.beginTransaction();
            Cursor dbres = dba.rawQuery("select * from mycity where pinyi like ? or areaName like ?", new String[]{
                    "%" + str + "%", "%" + str + "%"
            });
            JobCity bean;
            while (dbres.moveToNext()) {
                bean = new JobCity();
                // Only the id and name are filled in, so pinyi stays unset on search results.
                bean.setAreaId(dbres.getString(2));
                bean.setAreaName(dbres.getString(1));
                cityBeen.add(bean);
            }
            closeDb(dbres, dba, true);
        }
        return cityBeen;
    }

    public static void insertHisCity(Context context, JobCity city) {
        CityDbHelper db = CityDbHelper.getInstance(context);
        SQLiteDatabase dba = db.getWritableDatabase();
        synchronized (db) {
            if (!dba.isOpen()) {
                dba = db.getWritableDatabase();
            }
            dba.beginTransaction();
            Cursor dbres = null;
            try {
                dbres = dba.rawQuery("select * from hiscity where areaName = ?", new String[]{
                        city.getAreaName()
                });
                // Removing the old row for this name before inserting means a city searched again
                // appears once, with a new timestamp, instead of twice.
                if (dbres.getCount() > 0) {
                    dba.delete("hiscity", "areaName = ?", new String[]{
                            city.getAreaName()
                    });
                }
                // date holds milliseconds as text, and getHisCity sorts it as text, which gives
                // numeric order only while all values have the same number of digits.
                dba.execSQL("insert into hiscity(areaName,areaId,pinyi,date) values(?,?,?,?);", new Object[]{
                        city.getAreaName(), city.getAreaId(), city.getPinyi(), System.currentTimeMillis() + ""
                });
            } catch (RuntimeException e) {
                // On failure the transaction ends without being marked successful, so the delete
                // above is rolled back before the exception is rethrown.
                if (dbres != null)
                    dbres.close();
                dba.endTransaction();
                throw e;
            }
            closeDb(dbres, dba, true);
        }
    }


    /**
     * 获取最近的三条历史搜索城市
     */
    public static ArrayList<JobCity> getHisCity(Context context) {
        ArrayList<JobCity> hisCity = new ArrayList<>();
        CityDbHelper db = CityDbHelper.getInstance(context);
        SQLiteDatabase dba = db.getWritableDatabase();
        synchronized (db) {
            if (!dba.isOpen()) {
                dba = db.getWritableDatabase();
            }
            dba.beginTransaction();
            // "limit 0, 3" means no offset and at most three rows, so the result holds between
            // zero and three cities, newest first.
            Cursor dbres = dba.rawQuery("select * from hiscity order by date desc limit 0, 3", null);
            JobCity bean;
            while (dbres.moveToNext()) {
                bean = new JobCity();
                bean.setAreaName(dbres.getString(1));
                bean.setAreaId(dbres.getString(2));
                bean.setPinyi(dbres.getString(3));
                hisCity.add(bean);
            }
            closeDb(dbres, dba, true);
        }
        return hisCity;
    }

    /**
     * 根据定位城市名称，获得当前地址id
     */
    public static JobCity getLocCity(String city, Context context) {
        // Stays null when no city name starts with the given text.
        JobCity bean = null;
        CityDbHelper db = CityDbHelper.getInstance(context);
        SQLiteDatabase dba = db.getWritableDatabase();
        synchronized (db) {
            if (!dba.isOpen()) {
                dba = db.getWritableDatabase();
            }
            dba.beginTransaction();
            // Prefix match: the located name followed by %, so any stored name that begins with
            // the located name matches, and only the first row returned is used.
            Cursor dbres = dba.rawQuery("select * from mycity where areaName like ?", new String[]{
                    city + "%"
            });
            if (dbres.moveToNext()) {
                bean = new JobCity();
                bean.setAreaName(dbres.getString(1));
                bean.setAreaId(dbres.getString(2));
                bean.setPinyi(dbres.getString(3));
            }
            closeDb(dbres, dba, true);
        }
        return bean;
    }


}
