/*
 * Keeps DTC PDF report records per logged-in user in the greenDAO DtcPdfBean table obtained from
 * DaoManager. Every query filters on the current login's user id, so each call needs a saved login
 * entity or it throws. saveReport keys reports by pdf name: a new name is inserted, after dropping
 * the lowest-id row once the user has 20 or more, and a known name updates the record instead.
 * listReports orders by id descending, which deleteOldest relies on when it takes the last
 * element.
 */
package com.dorritro.artibox.diagnosis.data;

import android.content.Context;

import com.dorritro.artibox.body.pdf.DtcPdfBean;
import com.dorritro.artibox.comm.local.greendao.DtcPdfBeanDao;
import com.dorritro.artibox.login.LoginManager;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * Dtc 数据管理中心
 *
 */

public class DtcPdfManager {

    /**
     * 实例
     */
    private static DtcPdfManager instance;

    /**
     * 单例
     */
    public static DtcPdfManager getInstance() {
        if (instance == null) {
            instance = new DtcPdfManager();
        }
        return instance;
    }

    /**
     * 根据pdf 名称查询
     */
    public DtcPdfBean findByPdfName(Context ctx, String pdfName) {
        // All queries are scoped to the logged-in user, so a login entity must exist. This returns
        // null when no report matches.
        return DaoManager.getInstance(ctx.getApplicationContext()).getDtcPdfBeanDao().queryBuilder()
                .where(DtcPdfBeanDao.Properties.PdfName.eq(pdfName),
                        DtcPdfBeanDao.Properties.UserId.eq(LoginManager.getInstance().getLoginEntity().getData().getId()))
                .limit(1).unique();
    }

    /**
     * 是否存在某个报告 by pdf 名称
     *
     * @param ctx
     * @param bean
     * @return
     */
    public boolean existsReport(Context ctx, DtcPdfBean bean) {
        // Existence is judged by pdf name and current user only; the bean's id plays no part.
        return hasPdfName(ctx, bean.getPdfName());
    }

    /**
     * 是否存在该名称
     *
     * @param ctx
     * @param pdfName
     * @return
     */
    public boolean hasPdfName(Context ctx, String pdfName) {
        // All matching rows are loaded and counted, so one or more matches give true.
        return DaoManager.getInstance(ctx).getDtcPdfBeanDao().queryBuilder()
                .where(DtcPdfBeanDao.Properties.PdfName.eq(pdfName)
                        , DtcPdfBeanDao.Properties.UserId.eq(LoginManager.getInstance().getLoginEntity().getData().getId()))
                .list().size() > 0;
    }

    /**
     * 保存清单
     * 添加时是否达到 20份，达到则先移除一份
     */
    public boolean saveReport(Context ctx, DtcPdfBean bean) {
        if (!existsReport(ctx, bean)) {
            //添加时
            List<DtcPdfBean> results = listReports(ctx);
            // Example: with exactly 20 stored reports the oldest is removed first, so the user
            // still has 20 after the insert.
            if (results.size() >= 20) {
                deleteOldest(ctx);
            }
            DaoManager.getInstance(ctx.getApplicationContext()).getDtcPdfBeanDao().insert(bean);
            return true;
        } else {
            //更新时
            updateReport(ctx, bean);
        }
        // True only for a fresh insert; the update path returns false.
        return false;
    }

    /**
     * 清单列表
     *
     * @param ctx
     * @return
     */
    public ArrayList<DtcPdfBean> listReports(Context ctx) {
        return (ArrayList) DaoManager.getInstance(ctx.getApplicationContext()).getDtcPdfBeanDao().queryBuilder()
                .orderDesc(DtcPdfBeanDao.Properties.Id).where(DtcPdfBeanDao.Properties.UserId.eq(LoginManager.getInstance().getLoginEntity().getData().getId()))
                .list();
    }

    /**
     * Rows whose IsUpdate flag is false for the current user, in no stated order.
     */
    public ArrayList<DtcPdfBean> listUnuploaded(Context ctx) {
        return (ArrayList) DaoManager.getInstance(ctx.getApplicationContext()).getDtcPdfBeanDao().queryBuilder()
                .where(DtcPdfBeanDao.Properties.IsUpdate.eq(false), DtcPdfBeanDao.Properties.UserId.eq(LoginManager.getInstance().getLoginEntity().getData().getId()))
                .list();
    }

    /**
     * 删除清单列表中最早的一份（列表按id倒序，即最后一份）
     *
     * @param ctx
     * @return
     */
    public boolean deleteOldest(Context ctx) {
        List<DtcPdfBean> results = listReports(ctx);
        if (results.size() > 0) {
            // The last element is the smallest id because listReports sorts descending; the method
            // returns false whether or not a row was deleted.
            DaoManager.getInstance(ctx.getApplicationContext()).getDtcPdfBeanDao().delete(results.get(results.size() - 1));
        }
        return false;
    }

    /**
     * 根据pdf 名称删除
     */
    public boolean deleteByPdfName(Context ctx, String pdfName) {
        DtcPdfBean result = findByPdfName(ctx, pdfName);
        if (result == null) {
            return false;
        }
        // A stored record with an empty name counts as not deleted; a null stored name would throw
        // here.
        if (result.getPdfName().equals("")) {
            return false;
        }
        DaoManager.getInstance(ctx.getApplicationContext()).getDtcPdfBeanDao().delete(result);
        return true;
    }

    /**
     * 更新
     */
    public void updateReport(Context ctx, DtcPdfBean bean) {
        // greenDAO matches the row by the bean's primary key, overwriting all its columns.
        DaoManager.getInstance(ctx.getApplicationContext()).getDtcPdfBeanDao().update(bean);
    }

}
