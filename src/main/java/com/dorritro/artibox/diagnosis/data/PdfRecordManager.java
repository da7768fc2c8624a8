/*
 * Keeps per-user records of PDF files in the greenDAO table reached through DaoManager, with every
 * query filtered by the logged-in user's id, so a login must be present before any call.
 * saveRecord is the main entry: it looks a record up by name, updates it if found, and otherwise
 * inserts it after trimming the user's list to stay within twenty. Records are listed newest first
 * by id, which is how the oldest one is picked for removal.
 */
package com.dorritro.artibox.diagnosis.data;

import android.content.Context;

import com.dorritro.artibox.body.pdf.LiveDataPdfBean;
import com.dorritro.artibox.comm.local.greendao.LiveDataPdfBeanDao;
import com.dorritro.artibox.login.LoginManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * Description 检查记录管理；
 */

public class PdfRecordManager {

    /**
     * Created lazily on first call with no lock; the instance holds no state of its own.
     */
    private static PdfRecordManager instance;
    public static PdfRecordManager getInstance() {
        if(instance == null) {
            instance = new PdfRecordManager();
        }
        return instance;
    }

    /**
     * Returns false when the current user has no record with that name or the found record's name
     * is empty; otherwise deletes it and returns true.
     */
    public boolean deleteByName(Context context, String pdfName) {
        LiveDataPdfBean liveDataPdfBean = findByName(context, pdfName);
        if(liveDataPdfBean == null)
            return false;
        if(liveDataPdfBean.getPdfName().equals("")) {
            return false;
        }
        DaoManager.getInstance(context.getApplicationContext()).getLiveDataPdfBeanDao().delete(liveDataPdfBean);
        return true;
    }

    /**
     * 删除当前用户记录列表（按id倒序）中的最后一条，即最早的记录
     * @param context
     */
    public boolean deleteOldest(Context context) {
        // The list is sorted by id descending, so the last element has the smallest id; with ids
        // 45, 40, 12 the record with id 12 goes. An empty list deletes nothing.
        ArrayList<LiveDataPdfBean> listData = listForUser(context);
        if(listData.size() > 0) {
            DaoManager.getInstance(context.getApplicationContext()).getLiveDataPdfBeanDao().delete(listData.get(listData.size() - 1));
        }
        return false;
    }

    /**
     * 保存一份pdf文件记录到数据库；
     * @param context
     * @param data
     * @return true保存新数据；false覆盖更新数据；
     */
    public boolean saveRecord(Context context, LiveDataPdfBean data) {
        // Only a new name triggers the size check; with twenty records stored, one is removed
        // before the insert so the count stays twenty. An existing name is updated in place and
        // the method returns false.
        if(!contains(context, data)) {
            ArrayList<LiveDataPdfBean> listData = listForUser(context);
            if(listData.size() >= 20) {
                // 数量满，先删除一条记录；
                deleteOldest(context);
            }
            DaoManager.getInstance(context.getApplicationContext()).getLiveDataPdfBeanDao().insert(data);
            return true;
        } else {
            // 存在同名文件，执行update操作：
            updateRecord(context, data);
        }
        return false;
    }

    public ArrayList<LiveDataPdfBean> listForUser(Context context) {
        QueryBuilder queryBuilder = DaoManager.getInstance(context.getApplicationContext()).getLiveDataPdfBeanDao().queryBuilder();
        return (ArrayList) queryBuilder.orderDesc(LiveDataPdfBeanDao.Properties.Id).where(LiveDataPdfBeanDao.Properties.UserId.eq(LoginManager.getInstance().getLoginEntity().getData().getId())).list();
    }

    public LiveDataPdfBean findByName(Context context, String pdfName) {
        QueryBuilder<LiveDataPdfBean> queryBuilder = DaoManager.getInstance(context.getApplicationContext()).getLiveDataPdfBeanDao().queryBuilder();
        WhereCondition pdfNameCondition = LiveDataPdfBeanDao.Properties.PdfName.eq(pdfName);
        // Names are not unique in the query, so if several rows match, the first row the query
        // returns is used.
        List<LiveDataPdfBean> listData = queryBuilder.where(pdfNameCondition, LiveDataPdfBeanDao.Properties.UserId.eq(LoginManager.getInstance().getLoginEntity().getData().getId())).list();
        return listData.isEmpty() ? null : listData.get(0);
    }

    /**
     * 是否存在同名文件；
     * @param pdf
     * @return true存在，false不存在；
     */
    public boolean contains(Context context, LiveDataPdfBean pdf) {
        return hasPdfNamed(context, pdf.getPdfName());
    }

    public boolean hasPdfNamed(Context context, String pdfName) {
        QueryBuilder<LiveDataPdfBean> queryBuilder = DaoManager.getInstance(context).getLiveDataPdfBeanDao().queryBuilder();
        WhereCondition pdfNameCondition = LiveDataPdfBeanDao.Properties.PdfName.eq(pdfName);
        List<LiveDataPdfBean> listData = queryBuilder.where(pdfNameCondition, LiveDataPdfBeanDao.Properties.UserId.eq(LoginManager.getInstance().getLoginEntity().getData().getId())).list();
        return listData.size() > 0 ? true : false;
    }

    public ArrayList<LiveDataPdfBean> listNotUpdated(Context context) {
        QueryBuilder queryBuilder = DaoManager.getInstance(context.getApplicationContext()).getLiveDataPdfBeanDao().queryBuilder();
        // Lists the current user's records whose IsUpdate flag is false, in no set order.
        WhereCondition whereCondition = LiveDataPdfBeanDao.Properties.IsUpdate.eq(new Boolean(false));
        return (ArrayList) queryBuilder.where(whereCondition, LiveDataPdfBeanDao.Properties.UserId.eq(LoginManager.getInstance().getLoginEntity().getData().getId())).list();
    }

    public void updateRecord(Context context, LiveDataPdfBean dataPdfBean) {
        // greenDAO's update writes over the row with the bean's primary key.
        DaoManager.getInstance(context.getApplicationContext()).getLiveDataPdfBeanDao().update(dataPdfBean);
    }
}
