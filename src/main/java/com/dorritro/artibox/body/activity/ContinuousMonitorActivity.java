/*
 * Shows the user's saved PDF reports in two tabs chosen by a radio group: the left tab maps to
 * report type 0 and the local DTC reports, and the right tab maps to type 1 and the user's
 * live-data reports. With a network, lists come from the server through listReports and deletions
 * go through updateReportState. Offline, lists are read from the local managers and deletions are
 * made there. Loaded lists reach the screen through showList, which appends to dataList, so each
 * reload clears dataList first. An edit mode gathers items into selectList for deletion, and
 * resetSelection returns the title bar, flags and rows to normal. Pending requests share one
 * CompositeDisposable that is cleared on destroy.
 */
package com.dorritro.artibox.body.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.dorritro.artibox.MainApplication;
import com.dorritro.artibox.R;
import com.dorritro.artibox.annotation.RuntimeFieldValue;
import com.dorritro.artibox.body.adapter.SavedReportsAdapter;
import com.dorritro.artibox.body.bean.PdfFileDataBean;
import com.dorritro.artibox.body.mine.entity.BaseEntity;
import com.dorritro.artibox.body.mine.entity.PdfInfoEntity;
import com.dorritro.artibox.body.mine.entity.RequestDeleteReportEntity;
import com.dorritro.artibox.body.mine.entity.RequestReportEntity;
import com.dorritro.artibox.body.pdf.DtcPdfBean;
import com.dorritro.artibox.body.pdf.LiveDataPdfBean;
import com.dorritro.artibox.body.pdf.PdfActivity;
import com.dorritro.artibox.body.widget.CustomTitleBar;
import com.dorritro.artibox.comm.base.BaseActivity;
import com.dorritro.artibox.diagnosis.data.DtcPdfManager;
import com.dorritro.artibox.diagnosis.data.PdfRecordManager;
import com.dorritro.artibox.login.LoginManager;
import com.dorritro.artibox.network.ApiService;
import com.dorritro.artibox.network.RetrofitClient;
import com.dorritro.artibox.util.Logger;
import com.dorritro.artibox.util.NetworkUtils;
import com.dorritro.obdsdk.utils.ToastUtils;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 已保存报告页面
 */
public class ContinuousMonitorActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener{

    private static final String TAG = ContinuousMonitorActivity.class.getSimpleName();

    @RuntimeFieldValue(R.id.ctb_title_bar)
    private CustomTitleBar mTitleBar;

    @RuntimeFieldValue(R.id.rg_continuous_monitoring)
    private RadioGroup mRgMonitoring;

    @RuntimeFieldValue(R.id.lv_continuous_monitoring)
    private ListView mListView;

    @RuntimeFieldValue(R.id.bt_continuous_delete)
    private Button mBtDelete;

    @RuntimeFieldValue(R.id.continuous_no_data)
    private LinearLayout mContinuousNodata;

    //pdf文件适配器
    private SavedReportsAdapter adapter;
    //pdf文件列表数据源
    private List<PdfFileDataBean> dataList = new ArrayList<>();
    //是否处于选择文件状态
    private boolean isSelected = false;
    //是否全部选择
    private boolean isAllSelected = false;

    /**
     * The beans picked for deletion. They are the same objects held in dataList, so remove in
     * onItemClick finds them, and resetSelection empties the list.
     */
    private List<PdfFileDataBean> selectList = new ArrayList<>();

    //网络请求订阅
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onDestroy() {
        // Disposing pending requests here keeps their callbacks from updating views and dialogs of
        // an activity that is going away.
        disposables.clear();
        super.onDestroy();
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_continuous_monitoring;
    }

    @Override
    protected void initData() {
        super.initData();
        // Offline, the dialog is dismissed a few lines below; online, it is dismissed by
        // onRemoteListLoaded or onRemoteListError.
        showDialog("Loading...");
        List<PdfFileDataBean> pdfFileDataBeans = new ArrayList<>();
        if (NetworkUtils.isNetworkConnected(MainApplication.getInstance())){
            // Passing true requests type 0, the same list the left tab loads.
            loadRemoteList(pdfFileDataBeans,true);
        } else {
            // Offline, the local DTC reports are listed and flagged local, so PdfActivity later
            // receives isLocal=true for them.
            for (DtcPdfBean bean : DtcPdfManager.getInstance().listReports(MainApplication.getInstance())) {
                PdfFileDataBean pdfFileDataBean = new PdfFileDataBean();
                pdfFileDataBean.setFileName(bean.getPdfName());
                pdfFileDataBean.setUrl(bean.getUrl());
                pdfFileDataBean.setLocal(true);
                pdfFileDataBeans.add(pdfFileDataBean);
            }
            showList(pdfFileDataBeans);
            dismissDialog();
        }
        // Online, the request has not answered yet, so dataList is still empty here and the
        // no-data view shows until onRemoteListLoaded hands a list to showList. Offline with
        // reports, showList has already built an adapter, and this line assigns a new one on the
        // same list.
        if (dataList != null && dataList.size() > 0) {
            adapter = new SavedReportsAdapter(ContinuousMonitorActivity.this, dataList, false);
        }else {
            mContinuousNodata.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        }
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mTitleBar.setOtherClick(this);
        mTitleBar.setLeftTextClick(this);
        mRgMonitoring.setOnCheckedChangeListener(this);
        mBtDelete.setOnClickListener(this);
    }

    @Override
    protected void initViewValues() {
        super.initViewValues();
        // With no adapter yet, binding is left to showList, which sets the adapter and the click
        // listener when a list first arrives.
        if (adapter == null) return;
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The left tab reloads with true (type 0, DTC reports) and the right tab with false (type
        // 1, live data); the reload also leaves edit mode.
        switch (checkedId){
            case R.id.rb_left_continuous_monitoring:
                loadData(true);
                break;
            case R.id.rb_right_continuous_monitoring:
                loadData(false);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // The title bar's other button toggles edit mode. Entering shows the delete button, a
            // Cancel label and the select-all text; leaving goes through resetSelection.
            case R.id.tv_other:
                if (dataList != null && dataList.size() > 0) {
                    if (isSelected) {
                        isSelected = false;
                        resetSelection();
                    } else {
                        isSelected = true;
                        mBtDelete.setVisibility(View.VISIBLE);
                        mTitleBar.setOtherText(getString(R.string.cancel));
                        mTitleBar.setLeftTextVisibility(true);
                        mTitleBar.setLeftText(getString(R.string.title_bar_left_select_all));
                    }
                    // Runs after either branch so the rows show or hide their selection state.
                    adapter.setSelectionMode(isSelected);
                } else {
                    // An empty list never enters edit mode; only the no-data view is shown.
                    mContinuousNodata.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                }
                break;
            // The title bar's left text is shown only in edit mode and toggles select-all.
            // Selecting copies every dataList bean into selectList; deselecting clears selectList
            // and every row's flag.
            case R.id.tv_back:
                if (isAllSelected) {
                    for (int i = 0; i < dataList.size(); i++) {
                        dataList.get(i).setSelected(false);
                    }
                    selectList.clear();
                    adapter.notifyDataSetChanged();
                    isAllSelected = false;
                    mTitleBar.setLeftText(getString(R.string.title_bar_left_select_all));
                } else {
                    for (int i = 0; i < dataList.size(); i++) {
                        dataList.get(i).setSelected(true);
                    }
                    selectList.clear();
                    selectList.addAll(dataList);
                    adapter.notifyDataSetChanged();
                    isAllSelected = true;
                    mTitleBar.setLeftText(getString(R.string.title_bar_left_deselect_all));
                }
                break;
            //删除
            case R.id.bt_continuous_delete:
                // Deletion needs at least one selected bean; otherwise only a toast is shown.
                if (selectList != null && selectList.size() > 0) {
                    deleteSelectedReports();
                } else {
                    ToastUtils.showShort(ContinuousMonitorActivity.this, getString(R.string.toast_no_deleted_files_selected));
                }
                break;
        }
    }

    private void deleteSelectedReports() {
        // Filled with the reloaded beans and passed to showList; online it goes to
        // onReportListLoaded through deleteRemoteReports.
        List<PdfFileDataBean> pdfFileDataBeans = new ArrayList<>();
        showDialog("Loading...");
        // Online, the selection goes to the server with the type of the checked tab, 0 for left
        // and 1 for right. The refreshed list comes back in onReportListLoaded. Offline, the
        // selected files are deleted and the checked tab's local reports are listed through showList.
        if (NetworkUtils.isNetworkConnected(MainApplication.getInstance())) {
            if (isLocalTypeChecked()) {
                deleteRemoteReports(0, pdfFileDataBeans);
            }else {
                deleteRemoteReports(1, pdfFileDataBeans);
            }
        } else {
            for (int i = 0; i < selectList.size(); i++) {
                if (isLocalTypeChecked()){
                    // The file name has its double quotes stripped before the lookup, so a name
                    // stored as a.pdf wrapped in quotes is deleted as a.pdf.
                    DtcPdfManager.getInstance().deleteByPdfName(MainApplication.getInstance(), selectList.get(i).getFileName().replace("\"", ""));
                }else {
                    PdfRecordManager.getInstance().deleteByName(MainApplication.getInstance(), selectList.get(i).getFileName().replace("\"", ""));
                }
            }
            // Cleared before the reload because showList adds to dataList rather than replacing
            // it.
            dataList.clear();
            if (isLocalTypeChecked()){
                for (DtcPdfBean bean : DtcPdfManager.getInstance().listReports(MainApplication.getInstance())) {
                    PdfFileDataBean pdfFileDataBean = new PdfFileDataBean();
                    pdfFileDataBean.setFileName(bean.getPdfName());
                    pdfFileDataBean.setUrl(bean.getUrl());
                    pdfFileDataBean.setLocal(true);
                    pdfFileDataBeans.add(pdfFileDataBean);
                }
                showList(pdfFileDataBeans);
            }else {
                for (LiveDataPdfBean bean : PdfRecordManager.getInstance().listForUser(MainApplication.getInstance())) {
                    PdfFileDataBean pdfFileDataBean = new PdfFileDataBean();
                    pdfFileDataBean.setFileName(bean.getPdfName());
                    pdfFileDataBean.setUrl(bean.getUrl());
                    pdfFileDataBean.setLocal(true);
                    pdfFileDataBeans.add(pdfFileDataBean);
                }
                showList(pdfFileDataBeans);
            }
            // Leaves edit mode once the list is rebuilt; resetSelection uses the adapter, which
            // exists once rows have been shown and selected.
            resetSelection();
            dismissDialog();
        }
    }

    private void deleteRemoteReports(int type, List<PdfFileDataBean> pdfFileDataBeans) {
        RequestDeleteReportEntity entity = new RequestDeleteReportEntity();
        RequestDeleteReportEntity.DataBean data = new RequestDeleteReportEntity.DataBean();
        StringBuilder sb = new StringBuilder();
        // The selected server ids are joined with commas and no trailing comma, so ids 5, 8 and 13
        // give "5,8,13", sent as param4.
        for (int i = 0; i < selectList.size(); i++) {
            if (i != selectList.size() - 1) {
                sb.append(selectList.get(i).getId() + ",");
            }else {
                sb.append(selectList.get(i).getId());
            }
        }
        data.setParam4(sb.toString());
        data.setToken(LoginManager.getInstance().getLoginEntity().getData().getToken());
        data.setUsersId(LoginManager.getInstance().getLoginEntity().getData().getId());
        entity.setData(data);
        // The status update runs on the io thread, and flatMap, also on io, deletes the local
        // copies and fetches the list of the given type. The new list is handled on the main
        // thread by onReportListLoaded, and any error by onRequestError.
        disposables.add(RetrofitClient.createHeaderRxService(ApiService.class).updateReportState(entity).subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .flatMap(baseEntity -> deleteLocalAndRequest(type, baseEntity))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(pdfInfoEntity -> onReportListLoaded(pdfFileDataBeans, pdfInfoEntity),
                                throwable -> onRequestError(throwable)));
    }

    private void loadRemoteList(List<PdfFileDataBean> pdfFileDataBeans, boolean type) {
        RequestReportEntity requestReportEntity = new RequestReportEntity();
        RequestReportEntity.DataBean dataBean = new RequestReportEntity.DataBean();
        dataBean.setUsersId(LoginManager.getInstance().getLoginEntity().getData().getId());
        dataBean.setToken(LoginManager.getInstance().getLoginEntity().getData().getToken());
        // true maps to type 0 and false to type 1, the same mapping deleteSelectedReports uses for
        // the left and right tabs.
        if (type){
            dataBean.setType(0);
        } else {
            dataBean.setType(1);
        }
        requestReportEntity.setData(dataBean);
        // The response is handled on the main thread because onRemoteListLoaded and
        // onRemoteListError change views.
        disposables.add(RetrofitClient.createHeaderRxService(ApiService.class).listReports(requestReportEntity).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(pdfInfoEntity -> onRemoteListLoaded(pdfFileDataBeans, pdfInfoEntity), throwable -> onRemoteListError(throwable)));
    }

    private void loadData(boolean type) {
        // Cleared first because showList appends; online, the emptied list stays on screen until
        // the response arrives.
        dataList.clear();
        List<PdfFileDataBean> pdfFileDataBeans = new ArrayList<>();
        showDialog("Loading...");
        if (NetworkUtils.isNetworkConnected(MainApplication.getInstance())) {
            loadRemoteList(pdfFileDataBeans, type);
        } else {
            if (type){
                for (DtcPdfBean bean : DtcPdfManager.getInstance().listReports(MainApplication.getInstance())) {
                    PdfFileDataBean pdfFileDataBean = new PdfFileDataBean();
                    pdfFileDataBean.setFileName(bean.getPdfName());
                    pdfFileDataBean.setUrl(bean.getUrl());
                    pdfFileDataBean.setLocal(true);
                    pdfFileDataBeans.add(pdfFileDataBean);
                }
                showList(pdfFileDataBeans);
                dismissDialog();
                // resetSelection calls the adapter, so it is skipped while none exists; online,
                // onRemoteListLoaded does the same reset.
                if (adapter != null){
                    resetSelection();
                }
            } else {
                for (LiveDataPdfBean bean : PdfRecordManager.getInstance().listForUser(MainApplication.getInstance())) {
                    PdfFileDataBean pdfFileDataBean = new PdfFileDataBean();
                    pdfFileDataBean.setFileName(bean.getPdfName());
                    pdfFileDataBean.setUrl(bean.getUrl());
                    pdfFileDataBean.setLocal(true);
                    pdfFileDataBeans.add(pdfFileDataBean);
                }
                showList(pdfFileDataBeans);
                dismissDialog();
                if (adapter != null){
                    resetSelection();
                }
            }
        }
    }

    private boolean isLocalTypeChecked() {
        // Only the left button gives true. The right button or no checked button (-1) gives false,
        // so deletions then go to the live-data manager and type 1.
        int checkedRadioButtonId = mRgMonitoring.getCheckedRadioButtonId();
        switch (checkedRadioButtonId) {
            case R.id.rb_left_continuous_monitoring:
                return true;
            case R.id.rb_right_continuous_monitoring:
                return false;
        }
        return false;
    }

    private void showList(List<PdfFileDataBean> pdfFileDataBeans) {
        // A null or empty list shows the no-data view and leaves dataList as it was. The first
        // non-empty list creates the adapter on dataList and attaches the click listener; later
        // lists only notify it.
        if (pdfFileDataBeans != null && pdfFileDataBeans.size() > 0) {
            mContinuousNodata.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            dataList.addAll(pdfFileDataBeans);
            if (adapter == null) {
                adapter = new SavedReportsAdapter(ContinuousMonitorActivity.this, dataList, false);
                mListView.setAdapter(adapter);
                mListView.setOnItemClickListener(this);
            } else {
                adapter.notifyDataSetChanged();
            }
        } else {
            mContinuousNodata.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (isSelected) {
            Logger.logInfo(TAG, "选择文件");
            // Toggles the row's flag and mirrors it in selectList. Both tab cases do the same, so
            // with no checked tab only the flag changes.
            if (!dataList.get(position).isSelected()) {
                dataList.get(position).setSelected(true);
                adapter.notifyDataSetChanged();

                int checkedRadioButtonId = mRgMonitoring.getCheckedRadioButtonId();
                switch (checkedRadioButtonId) {
                    case R.id.rb_left_continuous_monitoring:
                        selectList.add(dataList.get(position));
                        break;
                    case R.id.rb_right_continuous_monitoring:
                        selectList.add(dataList.get(position));
                        break;
                }
            } else {
                dataList.get(position).setSelected(false);
                adapter.notifyDataSetChanged();

                int checkedRadioButtonId = mRgMonitoring.getCheckedRadioButtonId();
                switch (checkedRadioButtonId) {
                    case R.id.rb_left_continuous_monitoring:
                        selectList.remove(dataList.get(position));
                        break;
                    case R.id.rb_right_continuous_monitoring:
                        selectList.remove(dataList.get(position));
                        break;
                }
            }
        } else {
            Logger.logInfo(TAG, "打开文件");
            // Stays empty when no tab is checked, and PdfActivity then receives an empty path.
            String path = "";
            int checkedRadioButtonId = mRgMonitoring.getCheckedRadioButtonId();
            switch (checkedRadioButtonId) {
                case R.id.rb_left_continuous_monitoring:
                    // Online, the bean's URL is used. Offline, the path is built under external
                    // storage, so x.pdf on this tab opens from artibox/DTCsReport/x.pdf there; the
                    // right tab uses the LiveData folder.
                    if (NetworkUtils.isNetworkConnected(MainApplication.getInstance())){
                        path = dataList.get(position).getUrl();
                    } else {
                        path = Environment.getExternalStorageDirectory() + "" + File.separator + "artibox" + File.separator + "DTCsReport" + File.separator + dataList.get(position).getFileName();
                    }
                    break;
                case R.id.rb_right_continuous_monitoring:
                    if (NetworkUtils.isNetworkConnected(MainApplication.getInstance())){
                        path = dataList.get(position).getUrl();
                    } else {
                        path = Environment.getExternalStorageDirectory() + "" + File.separator + "artibox" + File.separator + "LiveData" + File.separator + dataList.get(position).getFileName();
                    }
                    break;
            }
            Intent intent = new Intent(ContinuousMonitorActivity.this, PdfActivity.class);
            intent.putExtra("pdf", path);
            // isLocal comes from the bean: true for entries listed from the local managers, false
            // for entries parsed from a server response.
            if (dataList.get(position).isLocal()){
                intent.putExtra("isLocal", true);
            }else {
                intent.putExtra("isLocal", false);
            }
            startActivity(intent);
        }

    }

    private ObservableSource<PdfInfoEntity> deleteLocalAndRequest(int type, BaseEntity entity) throws Exception {
        // Runs inside flatMap on the io thread. A status code of 200 deletes the local copies of
        // the selected names and returns the list request for the type. Any other code returns
        // null, which RxJava 2's flatMap rejects with a NullPointerException, so onRequestError
        // handles it.
        if (entity.getStatuscode() == 200) {
            for (int i = 0; i < selectList.size(); i++) {
                if (isLocalTypeChecked()){
                    DtcPdfManager.getInstance().deleteByPdfName(MainApplication.getInstance(), selectList.get(i).getFileName().replace("\"", "").replace("\"", ""));
                }else {
                    PdfRecordManager.getInstance().deleteByName(MainApplication.getInstance(), selectList.get(i).getFileName().replace("\"", "").replace("\"", ""));
                }
            }
            RequestReportEntity request = new RequestReportEntity();
            RequestReportEntity.DataBean data = new RequestReportEntity.DataBean();
            data.setUsersId(LoginManager.getInstance().getLoginEntity().getData().getId());
            data.setToken(LoginManager.getInstance().getLoginEntity().getData().getToken());
            data.setType(type);
            request.setData(data);
            return RetrofitClient.createHeaderRxService(ApiService.class).listReports(request);
        }
        return null;
    }

    private void onReportListLoaded(List pdfFileDataBeans, PdfInfoEntity pdfInfoEntity) throws Exception {
        // Edit mode ends and the delete button hides before the rebuild. dataList is cleared
        // because showList appends to it.
        dismissDialog();
        mBtDelete.setVisibility(View.GONE);
        if (adapter != null){
            resetSelection();
        }
        dataList.clear();
        // 解析数据
        if (pdfInfoEntity == null) {
            mContinuousNodata.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
            return;
        }
        // Only status code 200 with at least one entry fills the list. Each bean keeps the server
        // id, which deleteRemoteReports later joins for deletion; other status codes log the
        // server message.
        if (pdfInfoEntity.getStatuscode() == 200) {
            if (pdfInfoEntity.getData() != null && pdfInfoEntity.getData().size() > 0) {
                for (int i = 0; i < pdfInfoEntity.getData().size(); i++) {
                    PdfFileDataBean pdfFileDataBean = new PdfFileDataBean();
                    pdfFileDataBean.setUrl(pdfInfoEntity.getData().get(i).getUrl());
                    pdfFileDataBean.setFileName(pdfInfoEntity.getData().get(i).getName());
                    pdfFileDataBean.setSelected(false);
                    pdfFileDataBean.setLocal(false);
                    pdfFileDataBean.setId(pdfInfoEntity.getData().get(i).getId());
                    pdfFileDataBeans.add(pdfFileDataBean);
                }
                showList(pdfFileDataBeans);
            } else {
                mContinuousNodata.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
            }
        }else {
            mContinuousNodata.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
            Logger.logError(TAG, pdfInfoEntity.getMessage());
        }
    }

    private void onRequestError(Throwable throwable) throws Exception {
        // Reached when either the status update or the reload fails; the screen falls back to the
        // no-data view.
        dismissDialog();
        mBtDelete.setVisibility(View.GONE);
        mContinuousNodata.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);
        throwable.printStackTrace();
    }

    private void onRemoteListLoaded(List pdfFileDataBeans, PdfInfoEntity pdfInfoEntity) throws Exception {
        // 解析数据
        if (pdfInfoEntity.getStatuscode() == 200) {
            if (pdfInfoEntity.getData() != null && pdfInfoEntity.getData().size() > 0) {
                for (int i = 0; i < pdfInfoEntity.getData().size(); i++) {
                    PdfFileDataBean pdfFileDataBean = new PdfFileDataBean();
                    pdfFileDataBean.setUrl(pdfInfoEntity.getData().get(i).getUrl());
                    pdfFileDataBean.setFileName(pdfInfoEntity.getData().get(i).getName());
                    pdfFileDataBean.setSelected(false);
                    pdfFileDataBean.setLocal(false);
                    pdfFileDataBean.setId(pdfInfoEntity.getData().get(i).getId());
                    pdfFileDataBeans.add(pdfFileDataBean);
                }
                showList(pdfFileDataBeans);
            } else {
                mContinuousNodata.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
            }
        }else {
            mContinuousNodata.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
            Logger.logError(TAG, pdfInfoEntity.getMessage());
        }
        // Edit mode ends only after the list is shown, since showList may be what creates the
        // adapter that resetSelection uses.
        if (adapter != null){
            resetSelection();
        }
        dismissDialog();
    }

    private void onRemoteListError(Throwable throwable) throws Exception {
        // The dialog is dismissed here as well, so a failed request does not leave the loading
        // dialog up.
        mContinuousNodata.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);
        throwable.printStackTrace();
        dismissDialog();
    }

    /**
     * 重置选择状态
     */
    private void resetSelection() {
        // Needs a non-null adapter because the last line calls it, which is why callers check
        // adapter first.
        mTitleBar.setLeftText(getString(R.string.title_bar_left_deselect_all));
        mTitleBar.setLeftTextVisibility(false);
        isAllSelected = false;
        isSelected = false;
        // Every row's flag is cleared so no row stays marked after edit mode ends.
        for (int i = 0; i < dataList.size(); i++) {
            dataList.get(i).setSelected(false);
        }
        selectList.clear();
        mBtDelete.setVisibility(View.GONE);
        mTitleBar.setOtherText(getString(R.string.title_bar_other_edit));
        adapter.setSelectionMode(isSelected);
    }
}
