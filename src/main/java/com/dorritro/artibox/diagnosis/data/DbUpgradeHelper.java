/*
 * Opens the greenDAO database and, on any version upgrade, passes the LiveDataPdfBean and
 * DtcPdfBean tables to DaoUtils.recreateTable, whatever the old and new version numbers are.
 */
package com.dorritro.artibox.diagnosis.data;

import android.content.Context;

import com.dorritro.artibox.comm.local.greendao.DaoMaster;
import com.dorritro.artibox.comm.local.greendao.DtcPdfBeanDao;
import com.dorritro.artibox.comm.local.greendao.LiveDataPdfBeanDao;

import org.greenrobot.greendao.database.Database;

/**
 * 数据库升级
 */
public class DbUpgradeHelper extends DaoMaster.OpenHelper {

    public DbUpgradeHelper(Context context, String name) {
        super(context, name);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        DaoUtils.recreateTable(db, LiveDataPdfBeanDao.class);
        DaoUtils.recreateTable(db, DtcPdfBeanDao.class);
    }
}
