package com.dorritro.artibox.perftest;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dorritro.artibox.util.Logger;

/**
 * perforTest数据库Helper类
 */

public class PerforTestOpenHelper extends SQLiteOpenHelper {
    /**
     * 实例化Helper类，创建数据库
     *
     * @param context 安卓环境
     * @param name    数据库名
     * @param factory 使用指定的创建一个SQLiteDatabase对象。可以为null
     * @param version 数据库版本号
     */
    public PerforTestOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public PerforTestOpenHelper(Context context, String name) {
        // Defaults to version 1 with a null cursor factory via the three-argument constructor.
        this(context, name, 1);
    }

    public PerforTestOpenHelper(Context context, String name, int version) {
        this(context, name, null, version);
    }

    public PerforTestOpenHelper(Context context) {
        // Name of the database file every PerforTestDao opens.
        this(context, "DorritroDataBase");
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        Logger.info("DorritroDatabase", "create a Database");
        //创建perforTest表
        //表名为perforTest,有id/startTime/testTime三个字段
        String sql = "create table perforTest(id integer primary key AUTOINCREMENT," +
                "startTime varchar not null," +
                "testTime double not null)";
        // SQLiteOpenHelper runs onCreate only when the file is first created, so an existing
        // database without this table does not get it here.
        sqLiteDatabase.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
        // Only logs, so raising the version leaves the existing tables as they are.
        Logger.info("DorritroDatabase", "update a Database");
    }
}
