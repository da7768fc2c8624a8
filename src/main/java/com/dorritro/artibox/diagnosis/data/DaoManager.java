/*
 * Opens the greenDAO database named by dbName through DbUpgradeHelper and hands out its DtcPdfBean
 * and LiveDataPdfBean DAOs from one shared session. getInstance keeps the instance built from the
 * first context passed. Each DAO getter calls initSession first, so a session that failed to open
 * is tried again on the next call. initSession makes one attempt, printing any exception, then
 * retries under a lock in finally if the session is still null; SQL and value logging is switched
 * on only when the first attempt succeeds.
 */
package com.dorritro.artibox.diagnosis.data;

import android.content.Context;

import com.dorritro.artibox.comm.local.greendao.DaoMaster;
import com.dorritro.artibox.comm.local.greendao.DaoSession;
import com.dorritro.artibox.comm.local.greendao.DtcPdfBeanDao;
import com.dorritro.artibox.comm.local.greendao.LiveDataPdfBeanDao;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 *
 * 数据库
 *
 */

public class DaoManager {

    private String dbName = "artibox";

    private DaoSession session;

    private Context context;

    /**
     * Set by the first getInstance call and then kept, so contexts passed to later calls are
     * ignored.
     */
    private static DaoManager instance;

    public DaoManager(Context context) {
        this.context = context;

        initSession();
    }

    public static DaoManager getInstance(Context context) {
        if (instance == null) {
            instance = new DaoManager(context);
        }
        return instance;
    }

    private void initSession() {

        try {
            if (session == null) {

                DbUpgradeHelper devOpenHelper = new DbUpgradeHelper(context,
                        dbName);
                // getWritableDb creates the file on first use and runs DbUpgradeHelper.onUpgrade
                // when the stored schema version is older.
                Database db = devOpenHelper.getWritableDb();
                DaoMaster daoMaster = new DaoMaster(db);
                session = daoMaster.newSession();
                QueryBuilder.LOG_SQL = true;
                QueryBuilder.LOG_VALUES = true;

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                synchronized (this) {
                    if (session == null) {

                        DbUpgradeHelper devOpenHelper = new DbUpgradeHelper(context,
                                dbName);
                        Database db = devOpenHelper.getWritableDb();
                        DaoMaster daoMaster = new DaoMaster(db);
                        session = daoMaster.newSession();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


	/*
	  获取DtcPdfBeanDao
	 */

    public DtcPdfBeanDao getDtcPdfBeanDao() {
        initSession();
        // If both attempts in initSession failed, session is still null and this line throws
        // NullPointerException.
        return session.getDtcPdfBeanDao();
    }


	/*
	  获取LiveDataPdfBeanDao
	 */

    public LiveDataPdfBeanDao getLiveDataPdfBeanDao() {
        initSession();
        return session.getLiveDataPdfBeanDao();
    }
}
