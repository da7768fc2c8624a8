/*
 * Reads diagnostic trouble codes from the vehicle connection in the background, groups them into
 * current, pending and permanent lists, and shows them in an always-expanded list whose children
 * open DtcChildActivity. Loading starts in initView through loadDtcs, which runs loadDtcList on an
 * IO thread and hands the groups held in the troubleCodes field to showDtcList or onLoadError on
 * the main thread. The clear button runs ClearDtcTask, which shows eraseDialog and then updates it
 * with the outcome. The title bar's second action builds an HTML report from troubleCodes and
 * loads it into a WebView. When that page finishes, generatePdf and printToPdf write it through
 * the print adapter to an A4 PDF, record it, and upload it when a network is available.
 */
package com.dorritro.artibox.body.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dorritro.artibox.MainApplication;
import com.dorritro.artibox.R;
import com.dorritro.artibox.login.LoginManager;
import com.dorritro.artibox.body.adapter.DtcExpandableAdapter;
import com.dorritro.artibox.body.pdf.DtcPdfBean;
import com.dorritro.artibox.body.pdf.PrintProxy;
import com.dorritro.artibox.body.widget.CustomTitleBar;
import com.dorritro.artibox.body.widget.ClearDtcDialog;
import com.dorritro.artibox.comm.base.OBDBaseActivity;
import com.dorritro.artibox.annotation.RuntimeFieldValue;
import com.dorritro.artibox.diagnosis.data.DtcPdfManager;
import com.dorritro.artibox.diagnosis.data.ObdDataDatabase;
import com.dorritro.artibox.network.ApiService;
import com.dorritro.artibox.network.RetrofitClient;
import com.dorritro.artibox.util.DateUtils;
import com.dorritro.artibox.util.NetworkUtils;
import com.dorritro.obdsdk.eml.commands.TroubleCodeCommand;
import com.dorritro.obdsdk.eml.entity.TroubleCodeEntity;
import com.dorritro.obdsdk.exception.CommTimeoutException;
import com.dorritro.obdsdk.io.DtcEntity;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class DtcActivity extends OBDBaseActivity implements View.OnClickListener {
    /**
     * These annotated view fields are used in initView without any findView call here, so they
     * must already be filled when initView runs.
     */
    @RuntimeFieldValue(R.id.ctb_title_bar)
    private CustomTitleBar titleBar;

    @RuntimeFieldValue(R.id.pdf_webview)
    private WebView pdfWebView;


    private DtcLoadTask loadTask;
    private Disposable loadDisposable;
    private ExpandableListView dtcListView;
    @RuntimeFieldValue(R.id.rl_dtc)
    private RelativeLayout dtcLayout;
    @RuntimeFieldValue(R.id.ll_not_dtc)
    private LinearLayout notDtcLayout;
    private Button clearButton;
    private ClearDtcDialog eraseDialog;
    /**
     * Filled by loadDtcList on the IO thread and read on the main thread by the child click, the
     * handler and buildReportHtml; groups are only ever appended in this class.
     */
    List<TroubleCodeEntity> troubleCodes = new ArrayList<>();

    /**
     * Never reset, so the logo script is injected only for the first page that reaches full
     * progress, not for later report loads.
     */
    private boolean jsInjected = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_dtc;
    }

    @Override
    protected int statusBarColor() {
        return R.color.default_status_back;
    }

    @Override
    public void init() {
        super.init();
        // Created once and reused by every ClearDtcTask, which overwrites its icon and text after
        // each run.
        eraseDialog = new ClearDtcDialog(this);
        eraseDialog.setTextResource(R.string.code_erasing);
        eraseDialog.setIconResource(R.mipmap.clear_dtc_brush);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Both result views start hidden until showDtcList or onLoadError chooses one; INVISIBLE
        // keeps the list's space in the layout while GONE does not.
        dtcLayout.setVisibility(View.INVISIBLE);
        notDtcLayout.setVisibility(View.GONE);
        dtcListView = (ExpandableListView) findView(R.id.ev_dtc);

        //设置一级列表不能点击
        dtcListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
        //二级列表的点击事件
        dtcListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // groupPosition and childPosition index the troubleCodes field directly, which
                // matches the list because showDtcList builds the adapter from that same list.
                Intent intent = new Intent(DtcActivity.this, DtcChildActivity.class);
                // The cast requires each DtcEntity to be Serializable at runtime; DtcChildActivity
                // reads it back under the same "childDtc" key.
                intent.putExtra("childDtc", (Serializable) troubleCodes.get(groupPosition).getDtcBeanList().get(childPosition));
                startActivity(intent);
                return true;
            }
        });
        // Clicks on the title bar's other control reach onClick on this activity.
        titleBar.setOtherClick(this);
        titleBar.setAnother(view -> {
            // Loading the report is what starts the PDF export: the WebViewClient below calls
            // generatePdf with isUpdate false once the page finishes.
            pdfWebView.loadDataWithBaseURL(null, buildReportHtml(), "text/html", "utf-8", null);
        });

        dtcListView.setGroupIndicator(null);
        clearButton = (Button) findView(R.id.btn_clear_dtc);
        clearButton.setOnClickListener(this);
        // showDtcList or onLoadError dismiss this dialog once loadDtcs has been started;
        // otherwise it is dismissed right away.
        showDialog(getString(R.string.loading));
        setCanceledOnTouch(false);
        // function comes from the base class; with no connection or no function no read starts,
        // and both result views stay hidden.
        if (isConnected() && function != null) {
            loadDtcs();
        } else {
            dismissDialog();
        }


        pdfWebView.getSettings().setJavaScriptEnabled(true);
        pdfWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        pdfWebView.getSettings().setAllowUniversalAccessFromFileURLs(true);
        pdfWebView.getSettings().setAllowFileAccess(true);
        pdfWebView.getSettings().setAllowFileAccessFromFileURLs(true);


        pdfWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Every finished page load in this WebView produces a new PDF, so each tap on the
                // report action writes another file.
                generatePdf(view, false);
            }
        });
        pdfWebView.setWebChromeClient(new WebChromeClient() {
            private void loadScript(String url) {
                pdfWebView.loadUrl(url);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The flag is tested and set on the callback thread; runOnUiThread then issues the
                // script through loadUrl.
                if (newProgress == 100 && !jsInjected) {
                    runOnUiThread(() -> loadScript("javascript:aa('file:///android_asset/ic_logo.png')"));
                    jsInjected = true;
                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    /**
     * 加载故障码
     */
    public void loadDtcs() {
        // The read runs on Schedulers.io() and results come back on the main thread. Any exception
        // thrown by loadDtcList goes to onLoadError.
        loadDisposable = Observable.create((ObservableOnSubscribe<List<TroubleCodeEntity>>) emitter -> {
            // loadDtcList emits once through onNext and never calls onComplete, so the
            // subscription lasts until onDestroy disposes it.
            loadDtcList(emitter);
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showDtcList,
                        this::onLoadError

                );
    }

    /**
     * 加载故障码
     */
    private void loadDtcList(ObservableEmitter<? super List<TroubleCodeEntity>> myHandler) throws Exception {
        // Connect mode 0 reads through function with the application's ECU ids; any other mode
        // writes raw TroubleCodeCommand objects to the application's Bluetooth service and polls
        // each one for its reply.
        if (MainApplication.getInstance().getConnectMode() == 0) {
            // The three reads run one after another on this IO thread; an exception from any of
            // them reaches onLoadError before any group is added.
            List<DtcEntity> currDtcs = function.readCurrDtc(MainApplication.getInstance().getEcuIds());
            List<DtcEntity> pendingDtcs = function.readHistoryDtc(MainApplication.getInstance().getEcuIds());
            List<DtcEntity> permanentDtcs = function.readPermanDtc(MainApplication.getInstance().getEcuIds());

            // Each non-empty list is passed through saveDtcs, then wrapped in a group with int
            // type 1, 2 or 3 (read by buildReportHtml), and each entity gets the string type "03",
            // "07" or "0a" (read by DtcChildActivity to choose its icon).
            if (currDtcs != null && currDtcs.size() > 0) {
                saveDtcs(currDtcs);
                TroubleCodeEntity troubleCode = new TroubleCodeEntity();
                troubleCode.setTitle(this.getString(R.string.curr_dtc));
                troubleCode.setDtcBeanList(currDtcs);
                troubleCode.setTypeDes(this.getString(R.string.curr_dtc_type_des));
                troubleCode.setDtcType(1);
                for (DtcEntity dtcBean : troubleCode.getDtcBeanList()) {
                    dtcBean.setDtcType("03");
                }
                troubleCodes.add(troubleCode);
            }

            if (pendingDtcs != null && pendingDtcs.size() > 0) {
                saveDtcs(pendingDtcs);
                TroubleCodeEntity troubleCode = new TroubleCodeEntity();
                troubleCode.setTitle(this.getString(R.string.pending_fault_code));
                troubleCode.setTypeDes(this.getString(R.string.history_dtc_des));
                troubleCode.setDtcBeanList(pendingDtcs);
                troubleCode.setDtcType(2);
                for (DtcEntity dtcBean : troubleCode.getDtcBeanList()) {
                    dtcBean.setDtcType("07");
                }
                troubleCodes.add(troubleCode);
            }

            if (permanentDtcs != null && permanentDtcs.size() > 0) {
                saveDtcs(permanentDtcs);
                TroubleCodeEntity troubleCode = new TroubleCodeEntity();
                troubleCode.setTitle(this.getString(R.string.parmanent_fault_code));
                troubleCode.setTypeDes(this.getString(R.string.history_dtc_des));
                troubleCode.setDtcBeanList(permanentDtcs);
                troubleCode.setDtcType(3);
                for (DtcEntity dtcBean : troubleCode.getDtcBeanList()) {
                    dtcBean.setDtcType("0a");
                }
                troubleCodes.add(troubleCode);
            }
        } else {
            List<DtcEntity> currDtcs = new ArrayList<>();
            List<DtcEntity> pendingDtcs = new ArrayList<>();
            List<DtcEntity> permanentDtcs = new ArrayList<>();



            // ATDPN must stay first: its reply sets the application's protocol type, which each
            // later command reads through getProtocolType before it is written.
            String maps[] = {
                    "ATDPN",
                    "03",
                    "07",
                    "0a"
            };
            for (String map : maps) {
                TroubleCodeCommand troubleCodeCommand = new TroubleCodeCommand(map);
                troubleCodeCommand.setProtocolType(MainApplication.getInstance().getProtocolType());
                MainApplication.getInstance().getBluetoothService().write(troubleCodeCommand);
                long currentTime = System.currentTimeMillis();
                // Polls every 50 ms for up to 2000 ms until the result is neither null nor
                // "NODATA", so the four commands can hold this thread for about 8 s; an
                // interrupted sleep is printed and polling goes on.
                while (System.currentTimeMillis() - currentTime < 2000) {
                    if (troubleCodeCommand.getResult()==null||troubleCodeCommand.getResult().equals("NODATA"))
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    else
                        break;
                }
                // A reply of A1 to A5 or AA to AC sets protocol type 0 and any other reply, such
                // as A6, sets 1; no reply leaves the type as it was.
                if (map.equals("ATDPN")) {
                    if (troubleCodeCommand.getResult()==null||troubleCodeCommand.getResult().equals("NODATA")) {

                    } else {
                        switch (troubleCodeCommand.getResult()) {
                            case "A1":
                            case "A2":
                            case "A3":
                            case "A4":
                            case "A5":
                            case "AA":
                            case "AB":
                            case "AC":
                                MainApplication.getInstance().setProtocolType(0);
                                break;
                            default:
                                MainApplication.getInstance().setProtocolType(1);
                        }
                    }
                }else{
                    // Each formatted code becomes a new DtcEntity typed with the command string,
                    // so a code returned for "07" lands in pendingDtcs with type "07".
                    if (troubleCodeCommand.getFormattedResult() != null && troubleCodeCommand.getFormattedResult().size() > 0) {
                        List<String> strTroubleCodes = troubleCodeCommand.getFormattedResult();
                        // This local list hides the troubleCodes field inside this block; the
                        // field is only filled after the loop.
                        List<DtcEntity> troubleCodes = new ArrayList<>();
                        for (String troubleCode : strTroubleCodes) {
                            // The database is fetched and opened again for every code before
                            // fillDtcByCode works on the new entity.
                            ObdDataDatabase database = ObdDataDatabase.getInstance(MainApplication.getInstance());
                            database.open();
                            DtcEntity obdError = new DtcEntity();
                            obdError.setDtcIdStr(troubleCode);
                            obdError.setDtcType(map);
                            database.fillDtcByCode(obdError);
                            troubleCodes.add(obdError);
                        }
                        switch (map) {
                            case "03":
                                currDtcs.addAll(troubleCodes);
                                break;
                            case "07":
                                pendingDtcs.addAll(troubleCodes);
                                break;
                            case "0a":
                                permanentDtcs.addAll(troubleCodes);
                                break;
                        }
                    } else {
                        // A command with no formatted codes is only passed to writeCommandLog and
                        // adds no group.
                        MainApplication.getInstance().writeCommandLog(4, troubleCodeCommand.getReadResult());
                    }
                }

            }

            // Groups are made only for non-empty lists; unlike mode 0, saveDtcs is not called here
            // and entities keep the type string set per command.
            if (currDtcs.size() > 0) {
                TroubleCodeEntity troubleCode = new TroubleCodeEntity();
                troubleCode.setTitle(this.getString(R.string.curr_dtc));
                troubleCode.setDtcBeanList(currDtcs);
                troubleCode.setTypeDes(this.getString(R.string.curr_dtc_type_des));
                troubleCode.setDtcType(1);
                troubleCodes.add(troubleCode);
            }
            if (pendingDtcs.size() > 0) {
                TroubleCodeEntity troubleCode = new TroubleCodeEntity();
                troubleCode.setTitle(this.getString(R.string.pending_fault_code));
                troubleCode.setTypeDes(this.getString(R.string.history_dtc_des));
                troubleCode.setDtcBeanList(pendingDtcs);
                troubleCode.setDtcType(2);
                troubleCodes.add(troubleCode);
            }

            if (permanentDtcs.size() > 0) {
                TroubleCodeEntity troubleCode = new TroubleCodeEntity();
                troubleCode.setTitle(this.getString(R.string.parmanent_fault_code));
                troubleCode.setTypeDes(this.getString(R.string.history_dtc_des));
                troubleCode.setDtcBeanList(permanentDtcs);
                troubleCode.setDtcType(3);
                troubleCodes.add(troubleCode);
            }
        }
        if (troubleCodes.size() > 0) {
            myHandler.onNext(troubleCodes);
        } else {
            // RxJava 2 does not deliver a null item: onNext(null) is reported as a
            // NullPointerException, so an empty read ends in onLoadError, which shows the same
            // no-code view as the null branch of showDtcList.
            myHandler.onNext(null);
        }
    }

    /**
     * 显示故障码
     */
    private void showDtcList(List<TroubleCodeEntity> troubleCodes) throws Exception {
        // The loading dialog shown in initView is dismissed before either view is chosen.
        dismissDialog();
        if (troubleCodes == null) {
            dtcLayout.setVisibility(View.GONE);
            notDtcLayout.setVisibility(View.VISIBLE);
        } else {
            // Every group is expanded, and group clicks are consumed in initView, so all codes
            // stay visible.
            if (troubleCodes.size() > 0) {
                dtcLayout.setVisibility(View.VISIBLE);
                DtcExpandableAdapter adapter = new DtcExpandableAdapter(this, troubleCodes);
                dtcListView.setAdapter(adapter);
                for (int i = 0; i < adapter.getGroupCount(); i++) {
                    dtcListView.expandGroup(i);
                }
            } else {
                dtcLayout.setVisibility(View.GONE);
                notDtcLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 加载错误时，显示提示
     */
    private void onLoadError(Throwable e) throws Exception {
        // Any load failure shows the same no-code view as an empty result; the throwable is not
        // shown or logged.
        dtcLayout.setVisibility(View.GONE);
        notDtcLayout.setVisibility(View.VISIBLE);
        dismissDialog();
    }

    /**
     * 故障码加载任务
     */
    class DtcLoadTask extends AsyncTask<Void, List<DtcEntity>, List<TroubleCodeEntity>> {

        @Override
        protected List<TroubleCodeEntity> doInBackground(Void... params) {
            return null;
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_clear_dtc:
                // Clearing is skipped when there is no function while connected or in connect
                // mode 0. Otherwise the task runs.
                if (function==null&&(isConnected()||MainApplication.getInstance().getConnectMode() == 0))
                    return;
                new ClearDtcTask().execute();
                break;
            // The title bar's other button opens SearchDtcActivity.
            case R.id.ib_other:
                Intent search = new Intent(DtcActivity.this, SearchDtcActivity.class);
                startActivity(search);
                break;
            default:
                break;
        }
    }

    /**
     * Built while the activity is constructed on the main thread, so it runs on the main looper;
     * message 1 rebuilds the list from troubleCodes, and ClearDtcTask also posts the erase
     * dialog's dismissal through it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                DtcExpandableAdapter adapter = new DtcExpandableAdapter(DtcActivity.this, troubleCodes);
                dtcListView.setAdapter(adapter);
            }
        }
    };

    /**
     * 清除故障码任务
     */
    class ClearDtcTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            boolean flag;
            try {
                // Mode 0 clears through function; otherwise the "04" command is written over
                // Bluetooth and, after a fixed 2000 ms wait, success is assumed without reading
                // any reply.
                if (MainApplication.getInstance().getConnectMode() == 0) {
                    flag = function.clearDtc();
                }else{
                    TroubleCodeCommand tcc = new TroubleCodeCommand("04");
                    MainApplication.getInstance().getBluetoothService().write(tcc);

                    Thread.sleep(2000);
                    flag=true;
                }
            } catch (CommTimeoutException | InterruptedException e) {
                e.printStackTrace();
                flag = false;
            }
            return flag;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            int iconResource = R.mipmap.dialog_complete;

            String errorText = getString(R.string.erased);
            if (!success) {
                iconResource = R.mipmap.dialog_failed;
                errorText = getString(R.string.erased_failed);
            }
            eraseDialog.setIconResource(iconResource);
            eraseDialog.setText(errorText);
            // Only success hides the list and the clear button.
            if (success) {
                // The group list is hidden but troubleCodes keeps its groups, so buildReportHtml
                // still writes the cleared codes into a later report.
                notDtcLayout.setVisibility(View.VISIBLE);
                dtcListView.setVisibility(View.GONE);
                clearButton.setVisibility(View.GONE);
            }
            // The 500 ms delay leaves the result icon and text on screen before the dialog closes.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    eraseDialog.dismiss();
                }
            }, 500);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is shown on the main thread before doInBackground starts and stays open
            // until the delayed dismissal.
            eraseDialog.show();
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing the load drops a pending result, so showDtcList or onLoadError do not touch
        // views after the activity is gone.
        if (loadDisposable != null) {
            loadDisposable.dispose();
        }
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadTask.cancel(true);
        }
    }

    /**
     * 打开本地故障码库并逐条处理故障码
     */
    public void saveDtcs(List<DtcEntity> dtcEntityList) {
        // Each entity is passed in place to fillDtcByNumber while the database is open; the same
        // objects later go into the displayed groups.
        ObdDataDatabase database = ObdDataDatabase.getInstance(this);
        database.open();
        for (DtcEntity dtcEntity : dtcEntityList) {
            database.fillDtcByNumber(dtcEntity);
        }
    }


    /**
     * These fields carry state from generatePdf to printToPdf: the adapter that laid out the page,
     * the open output file, the page ranges and the directory given to PrintProxy.
     */
    PrintDocumentAdapter printAdapter;
    ParcelFileDescriptor pdfFileDescriptor;
    File dexDir;
    PageRange[] pageRanges;

    private void uploadPdf(final DtcPdfBean dtcPdfBean) {

        // The PDF goes as multipart field "multipartFile" under its own file name, together with
        // the logged-in user's id and token, a 0 argument and the report name.
        File file = new File(dtcPdfBean.getUrl());
        RequestBody requestBodyFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);

        // MultipartBody.Part is used to send also the actual file name
        MultipartBody.Part body = MultipartBody.Part.createFormData("multipartFile", file.getName(), requestBodyFile);
        // Both the request and its callback run on Schedulers.io(), not on the main thread.
        RetrofitClient.createRxService(ApiService.class)
                .submitFaultReport(LoginManager.getInstance().getLoginEntity().getData().getId(),
                        LoginManager.getInstance().getLoginEntity().getData().getToken(),
                        0,
                        dtcPdfBean.getPdfName(),
                        body)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(baseEntity -> {
                    // Only status code 200 marks the record as uploaded; other codes and errors
                    // leave it as saved, with errors only printed.
                    if (baseEntity.getStatuscode() == 200) {
                        dtcPdfBean.setIsUpdate(true);
                        DtcPdfManager.getInstance().updateReport(MainApplication.getInstance(), dtcPdfBean);
                    }
                }, Throwable::printStackTrace);


    }

    /**
     * 创建 PDF 文件  第 1 步
     */
    private void generatePdf(WebView webView, boolean isUpdate) {

        // Below KitKat nothing is exported and no message is shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // create a new document
            final String pdfName = DateUtils.getDateTime();
            final String pdfPath = Environment.getExternalStorageDirectory() + File.separator + "artibox" + File.separator + "DTCsReport" + File.separator + pdfName + ".pdf";

            String basePath = Environment.getExternalStorageDirectory() + File.separator + "artibox" + File.separator + "DTCsReport";

            File baseFile = new File(basePath);
            if (!baseFile.exists()) {
                baseFile.mkdirs();
            }


            // The private "dex" directory is passed to PrintProxy when each print callback is
            // built, and is created if absent.
            dexDir = getDir("dex", Context.MODE_PRIVATE);
            if (!dexDir.exists()) {
                dexDir.mkdir();
            }


            try {
                File result = new File(pdfPath);
                // A file with the same name is deleted and recreated so the export starts from an
                // empty file.
                if (result.exists()) {
                    result.delete();
                }
                result.createNewFile();
                // Kept in a field because the write step in printToPdf needs the same open
                // descriptor after layout finishes.
                pdfFileDescriptor = ParcelFileDescriptor.open(result, ParcelFileDescriptor.MODE_READ_WRITE);
                // A4, 300 by 300 dpi, colour, no margins; the same attributes are passed as both
                // the old and the new attributes.
                PrintAttributes printAttrs = new PrintAttributes.Builder().
                        setMediaSize(PrintAttributes.MediaSize.ISO_A4).
                        setResolution(new PrintAttributes.Resolution("id", Context.PRINT_SERVICE, 300, 300)).
                        setColorMode(PrintAttributes.COLOR_MODE_COLOR).
                        setMinMargins(PrintAttributes.Margins.NO_MARGINS)
                        .build();

                pageRanges = new PageRange[]{PageRange.ALL_PAGES};


                // The adapter needs onStart, then onLayout; onWrite runs only from the
                // onLayoutFinished callback in printToPdf.
                printAdapter = webView.createPrintDocumentAdapter();
                printAdapter.onStart();

                printAdapter.onLayout(printAttrs, printAttrs,
                        new CancellationSignal(),
                        PrintProxy.getLayoutResultCallback(new InvocationHandler() {
                            @Override
                            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                                String methodName = method.getName();
                                // Any other callback method returns null and the export stops
                                // without a message; a failed or cancelled layout closes the file.
                                if (methodName.equals("onLayoutFinished")) {
                                    printToPdf(pdfName, isUpdate);
                                } else if (methodName.equals("onLayoutFailed") || methodName.equals("onLayoutCancelled")) {
                                    pdfFileDescriptor.close();
                                }
                                return null;
                            }
                        }, dexDir.getAbsoluteFile()),
                        new Bundle());
            } catch (IOException e) {
                e.printStackTrace();
            }


        }
    }

    /**
     * 创建 PDF 文件  第 2 步
     */
    private void printToPdf(String pdfName, boolean isUpdate) throws IOException {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The write callback closes this captured descriptor, not whatever the field holds
            // later.
            final ParcelFileDescriptor descriptor = pdfFileDescriptor;
            PrintDocumentAdapter.WriteResultCallback writeResultCallback = PrintProxy.getWriteResultCallback(new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    String methodName = method.getName();
                    // On success the report is saved with the given isUpdate value (false from
                    // onPageFinished) and uploaded only when a network is available.
                    if (methodName.equals("onWriteFinished")) {
                        Toast.makeText(DtcActivity.this, "Success", Toast.LENGTH_SHORT).show();
                        Log.e("onLayoutSuccess", "onLayoutSuccess");

                        //save pdf info
                        DtcPdfBean dtcPdfBean = new DtcPdfBean();
                        dtcPdfBean.setIsUpdate(isUpdate);
                        dtcPdfBean.setPdfName(pdfName + ".pdf");
                        dtcPdfBean.setUrl(Environment.getExternalStorageDirectory() + File.separator + "artibox" + File.separator + "DTCsReport" + File.separator + pdfName + ".pdf");
                        dtcPdfBean.setUserId(LoginManager.getInstance().getLoginEntity().getData().getId());
                        DtcPdfManager.getInstance().saveReport(MainApplication.getInstance(), dtcPdfBean);


                        if (NetworkUtils.isNetworkAvailable(DtcActivity.this)) {
                            uploadPdf(dtcPdfBean);
                        }


                    } else {
                        Toast.makeText(DtcActivity.this, "导出失败", Toast.LENGTH_SHORT).show();
                    }
                    // The descriptor is closed after every callback method, success or not.
                    descriptor.close();
                    return null;
                }
            }, dexDir.getAbsoluteFile());


            // All pages of the laid-out page are written into the file opened in generatePdf.
            printAdapter.onWrite(pageRanges, pdfFileDescriptor, new CancellationSignal(), writeResultCallback);
        } else
            Toast.makeText(DtcActivity.this, "不支持4.4.以下", Toast.LENGTH_SHORT).show();
    }

    public String buildReportHtml() {
        String readString = "";
        final AssetManager mngr = this.getAssets();
        // The template is read in 4096-byte chunks and decoded chunk by chunk with the platform
        // default charset.
        try (InputStream in = mngr.open("pdf_test.html")) {
            StringBuffer buffer = new StringBuffer();

            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) != -1; ) {
                buffer.append(new String(b, 0, n));
            }


            StringBuffer tbody = new StringBuffer();

            // With no groups the template is not used and the method returns the initial empty
            // string.
            if (troubleCodes != null && troubleCodes.size() > 0) {
                for (int i = 0; i < troubleCodes.size(); i++) {

                    for (int j = 0; j < troubleCodes.get(i).getDtcBeanList().size(); j++) {
                        final int DTC_CURR = 1;
                        final int DTC_PASSED = 2;
                        final int DTC_PERMANENT = 3;
                        String type = "";
                        // The group's int type picks the label: 1 Current, 2 Pending, 3 Permanent;
                        // any other value leaves the label empty.
                        switch (troubleCodes.get(i).getDtcType()) {
                            case DTC_CURR:
                                type = "Current";

                                break;
                            case DTC_PASSED:
                                type = "Pending";

                                break;
                            case DTC_PERMANENT:
                                type = "Permanent";

                                break;
                        }
                        // A null or empty description is set to "--" on the entity itself, so a
                        // later DtcChildActivity for it shows "--" instead of "undefined".
                        if (troubleCodes.get(i).getDtcBeanList().get(j).getDtcDes() == null || troubleCodes.get(i).getDtcBeanList().get(j).getDtcDes().equals("")) {
                            troubleCodes.get(i).getDtcBeanList().get(j).setDtcDes("--");
                        }
                        // The code and description go through htmlText; the type label is a fixed
                        // word and is added as is.
                        tbody.append("<tr>\n" +
                                "                        <td>" + htmlText(troubleCodes.get(i).getDtcBeanList().get(j).getDtcIdStr()) + "</td>\n" +
                                "                        <td>" + type + "                        <td>" + htmlText(troubleCodes.get(i).getDtcBeanList().get(j).getDtcDes()) + "                    </tr>");
                    }
                }
                // Every row replaces the "WriteContent" placeholder at once, so two current codes
                // and one pending code give three rows.
                readString = buffer.toString().replace("WriteContent", tbody.toString());
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        return readString;
    }

    /**
     * TextUtils.htmlEncode escapes markup characters such as less-than signs and ampersands; a
     * null value becomes the text "null".
     */
    private static String htmlText(String value) {
        return value == null ? "null" : TextUtils.htmlEncode(value);
    }


}
