/*
 * Creates a session's DAOs from the configs that DaoMaster registered. Each config is copied,
 * given the requested identity scope and used to build its DAO, and the DAO is then registered
 * under its entity class.
 */
package com.dorritro.artibox.comm.local.greendao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import com.dorritro.artibox.body.pdf.DtcPdfBean;
import com.dorritro.artibox.body.pdf.LiveDataPdfBean;

// In the form greenDAO 3.3.0 generates, written by hand for the two report beans.
/**
 * {@inheritDoc}
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig dtcPdfBeanDaoConfig;
    private final DaoConfig liveDataPdfBeanDaoConfig;

    private final DtcPdfBeanDao dtcPdfBeanDao;
    private final LiveDataPdfBeanDao liveDataPdfBeanDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps the identity scope set here out of the master's shared map, so sessions
        // with different scope types don't share caches. A DAO class that DaoMaster did not
        // register gives null here and then a NullPointerException.
        dtcPdfBeanDaoConfig = daoConfigMap.get(DtcPdfBeanDao.class).clone();
        dtcPdfBeanDaoConfig.initIdentityScope(type);

        liveDataPdfBeanDaoConfig = daoConfigMap.get(LiveDataPdfBeanDao.class).clone();
        liveDataPdfBeanDaoConfig.initIdentityScope(type);

        dtcPdfBeanDao = new DtcPdfBeanDao(dtcPdfBeanDaoConfig, this);
        liveDataPdfBeanDao = new LiveDataPdfBeanDao(liveDataPdfBeanDaoConfig, this);

        // Lets session-wide calls such as insert(entity) find the DAO by the entity's class.
        registerDao(DtcPdfBean.class, dtcPdfBeanDao);
        registerDao(LiveDataPdfBean.class, liveDataPdfBeanDao);
    }

    public DtcPdfBeanDao getDtcPdfBeanDao() {
        return dtcPdfBeanDao;
    }

    public LiveDataPdfBeanDao getLiveDataPdfBeanDao() {
        return liveDataPdfBeanDao;
    }

}
