/*
 * Shows live readings for the entities passed in the "dsList" extra, refreshes them in a
 * background polling loop, and on demand turns them into an HTML page that is exported as a PDF.
 * ReadValueTask keeps writing values into the shared dataStreams list, which the adapter draws and
 * buildHtml reads, and it makes structural list changes on the UI thread. Export runs as a chain:
 * the title-bar button calls loadHtmlAsync, the finished page load calls printWebView, its layout
 * callback calls writePdf, and the write callback saves a record and, when the network is up,
 * calls uploadPdf. printWebView must set pdfDescriptor, printAdapter, pageRanges and cacheDir
 * before writePdf runs, because writePdf reads them.
 */
package com.dorritro.artibox.body.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Environment;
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
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.dorritro.artibox.MainApplication;
import com.dorritro.artibox.R;
import com.dorritro.artibox.login.LoginManager;
import com.dorritro.artibox.body.adapter.DataStreamValueAdapter;
import com.dorritro.artibox.body.mine.entity.BaseEntity;
import com.dorritro.artibox.body.pdf.LiveDataPdfBean;
import com.dorritro.artibox.body.pdf.PrintProxy;
import com.dorritro.artibox.body.widget.CustomTitleBar;
import com.dorritro.artibox.comm.base.OBDBaseActivity;
import com.dorritro.artibox.annotation.RuntimeFieldValue;
import com.dorritro.artibox.diagnosis.data.ObdDataDatabase;
import com.dorritro.artibox.diagnosis.data.PdfRecordManager;
import com.dorritro.artibox.network.ApiService;
import com.dorritro.artibox.network.RetrofitClient;
import com.dorritro.artibox.util.DateUtils;
import com.dorritro.artibox.util.Logger;
import com.dorritro.artibox.util.NetworkUtils;
import com.dorritro.artibox.util.PrefsUtils;
import com.dorritro.obdsdk.utils.ToastUtils;
import com.dorritro.obdsdk.eml.commands.LiveDataCommand;
import com.dorritro.obdsdk.exception.CommTimeoutException;
import com.dorritro.obdsdk.io.DataStreamEntity;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class DsReadValueActivity extends OBDBaseActivity implements View.OnClickListener {
    private    static final String                            TAG                        = DsReadValueActivity.class.getSimpleName();
    @RuntimeFieldValue(R.id.lv_data_stream_value)
    private                 RecyclerView                      dataStreamList;
    @RuntimeFieldValue(R.id.ctb_title_bar)
    private                 CustomTitleBar                    titleBar;
    private                 DataStreamValueAdapter            adapter;
    private                 ArrayList<DataStreamEntity>       dataStreams;
    /**
     * Loop flag for ReadValueTask, where false means keep polling. initView clears it before
     * starting the task, and onDestroy or an empty list in the Bluetooth branch sets it back to
     * true, which ends the loop at the next check.
     */
    private                 boolean                           idle                       = true;
    @RuntimeFieldValue(R.id.ds_webview)
    private                 WebView webView;
    /**
     * Set the first time the page reaches full progress, so the logo script is injected only once
     * per activity even though each export reloads the page.
     */
    private                 boolean scriptLoaded                 = false;
    /**
     * Opened on the target file by printWebView, then closed by the write callback or, when layout
     * fails or is cancelled, by the layout callback.
     */
    ParcelFileDescriptor      pdfDescriptor;
    PrintDocumentAdapter      printAdapter;
    PageRange[]               pageRanges;
    /**
     * Private app directory handed to PrintProxy each time it builds a callback; printWebView
     * assigns it before either callback is built.
     */
    File cacheDir;

    /**
     * Second export step, run only from the layout callback after layout has finished. It asks
     * printAdapter to write every page into pdfDescriptor. The write callback's handler tells
     * outcomes apart by the name of the invoked method.
     */
    private void writePdf(final String fileName, final boolean isUpdate) throws IOException {
        //写文件
        if (Build.VERSION.SDK_INT >= 19) {
            //写文件到PDF文件的路径下，4.4以下无法使用
            final ParcelFileDescriptor descriptor = pdfDescriptor;
            PrintDocumentAdapter.WriteResultCallback writeResultCallback = PrintProxy.getWriteResultCallback(new InvocationHandler() {
                @Override
                public Object invoke(final Object proxy, final Method method, final Object[] args) throws Throwable {
                    // Closed before anything else, so the file is released on every outcome and
                    // before uploadPdf reads it back.
                    descriptor.close();
                    if (method.getName().equals("onWriteFinished")) {
                        Toast.makeText(DsReadValueActivity.this, "Success", Toast.LENGTH_SHORT).show();
                        Log.e("onLayoutSuccess", "onLayoutSuccess");
                        final LiveDataPdfBean pdfBean = new LiveDataPdfBean();
                        pdfBean.setIsUpdate(isUpdate);
                        pdfBean.setPdfName(fileName + ".pdf");
                        // Must match the path printWebView built from the same fileName. For
                        // example, fileName "X" gives <external storage>/artibox/LiveData/X.pdf.
                        final String  pdfPath = Environment.getExternalStorageDirectory() + File.separator + "artibox" + File.separator + "LiveData" + File.separator + fileName + ".pdf";
                        pdfBean.setUrl(pdfPath);
                        // Ties the saved record to the logged-in user's id.
                        pdfBean.setUserId(LoginManager.getInstance().getLoginEntity().getData().getId());

                        // The record is stored before any upload, so it is kept even when there is
                        // no network or the upload fails. In that case isUpdate keeps the value
                        // that was passed in.
                        PdfRecordManager.getInstance().saveRecord(MainApplication.getInstance(), pdfBean);

                        if (NetworkUtils.isNetworkAvailable(DsReadValueActivity.this)) {
                            uploadPdf(pdfBean);
                        }

                    }else{
                        Toast.makeText(DsReadValueActivity.this, "导出失败", Toast.LENGTH_SHORT).show();
                    }
                    return null;
                }
            }, cacheDir.getAbsoluteFile());
            // Starts the write with the single ALL_PAGES range set by printWebView.
            printAdapter.onWrite(pageRanges, pdfDescriptor, new CancellationSignal(), writeResultCallback);
        } else {
            Toast.makeText(DsReadValueActivity.this, "不支持4.4.以下", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * First export step, called when the page has finished loading. It names the file with
     * DateUtils.getDateTime(), ensures the LiveData folder and the private "dex" directory exist,
     * recreates the target as an empty file and opens it read-write. It then asks the WebView's
     * print adapter to lay out the page as colour A4 at 300 by 300 dpi with no margins. Below API
     * 19 it does nothing.
     */
    private void printWebView(final WebView webView, final boolean isUpdate) {
        if (Build.VERSION.SDK_INT >= 19) {
            //定义PDF文件的路径，和PDF文件名
            final String  fileName   = DateUtils.getDateTime();
            final String  pdfPath    = Environment.getExternalStorageDirectory() + File.separator + "artibox" + File.separator + "LiveData" + File.separator + fileName + ".pdf";
            File    pdfFile   = new File(pdfPath);
            File    pdfParent = new File(Environment.getExternalStorageDirectory() + File.separator + "artibox" + File.separator + "LiveData");

            if (!pdfParent.exists()) {
                //假如没有这个文件夹 则自动创建这个文件夹  注意：可以创建多级目录
                pdfParent.mkdirs();
            }
            // Mode 0 is MODE_PRIVATE. The directory is only passed to PrintProxy when the
            // callbacks are built.
            cacheDir = getDir("dex", 0);
            if (!cacheDir.exists()) {
                cacheDir.mkdir();
            }
            try {
                // Deleting first means a second export with the same name starts from an empty
                // file instead of writing over older bytes.
                if (pdfFile.exists()) {
                    //假如要生成的PDF文件已经存在，先删除这个PDF文件
                    pdfFile.delete();
                }
                pdfFile.createNewFile();
                pdfDescriptor = ParcelFileDescriptor.open(pdfFile, ParcelFileDescriptor.MODE_READ_WRITE);
                // PrintAttributes该类用来指定PrintDocumentAdapter的打印页面尺寸和分辨率
                // build()生成一个PrintAttributes对象
                PrintAttributes attributes = new PrintAttributes.Builder().setMediaSize(PrintAttributes.MediaSize.ISO_A4).setResolution(new PrintAttributes.Resolution("id", Context.PRINT_SERVICE, 300, 300)).setColorMode(PrintAttributes.COLOR_MODE_COLOR).setMinMargins(PrintAttributes.Margins.NO_MARGINS).build();
                // A single range covering every page, which writePdf later passes to onWrite.
                pageRanges = new PageRange[]{ PageRange.ALL_PAGES };
                //createPrintDocumentAdapter会创建打印的适配器
                printAdapter = webView.createPrintDocumentAdapter();
                // The adapter must receive onStart before onLayout and onWrite.
                printAdapter.onStart();
                PrintDocumentAdapter.LayoutResultCallback layoutResultCallback = PrintProxy.getLayoutResultCallback(new InvocationHandler() {
                    @Override
                    public Object invoke(final Object proxy, final Method method, final Object[] args) throws Throwable {
                        if (method.getName().equals("onLayoutFinished")) {
                            // Passes the same fileName on, so writePdf builds the record path from
                            // the file that was just created.
                            writePdf(fileName, isUpdate);
                        } else if (method.getName().equals("onLayoutFailed") || method.getName().equals("onLayoutCancelled")) {
                            // writePdf will not run in these cases, so the descriptor opened above
                            // is closed here.
                            pdfDescriptor.close();
                        }
                        return null;
                    }
                }, cacheDir.getAbsoluteFile());
                //onLayout第一个参数为老的打印属性,第二个为新属性,第三个是取消的信号，第四个是回调对象，第五个是bundle对象
                printAdapter.onLayout(attributes, attributes, new CancellationSignal(), layoutResultCallback, new Bundle());
            } catch (IOException e) {
                // If the file cannot be created or opened, the error is only logged. No layout
                // starts and no toast appears.
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the PDF as a multipart part named "multipartFile", together with the user's id, token,
     * the constant 1 and the PDF name. Both the request and its result run on the io scheduler. A
     * reply goes to onUploadSuccess, and an error is only printed.
     */
    private void uploadPdf(final LiveDataPdfBean pdfBean) {

        final File        file   = new File(pdfBean.getUrl());  //文件地址
        final RequestBody reqBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        final MultipartBody.Part part    = MultipartBody.Part.createFormData("multipartFile", file.getName(), reqBody);
        RetrofitClient.createRxService(ApiService.class).submitFaultReport(LoginManager.getInstance().getLoginEntity().getData().getId(), LoginManager.getInstance().getLoginEntity().getData().getToken(), 1, pdfBean.getPdfName(), part).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(baseEntity -> onUploadSuccess(pdfBean, baseEntity), Throwable::printStackTrace);
    }

    /**
     * Source for loadHtmlAsync. It emits the page built by buildHtml once.
     */
    private void emitContent(final ObservableEmitter<String> emitter) throws Exception {
        emitter.onNext(buildHtml());
    }

    /**
     * Hides the loading dialog. An empty string, which buildHtml returns when there are no items
     * or the template cannot be read, loads nothing, so onPageFinished does not fire and no export
     * starts.
     */
    private void loadContent(final String content) throws Exception {
        dismissDialog();
        if (content != null && !content.equals("")) {
            webView.loadDataWithBaseURL(null, buildHtml(), "text/html", "utf-8", null);
        }
    }

    /**
     * Error path of loadHtmlAsync. It hides the dialog and shows a short failure toast.
     */
    private void onSaveError(final Throwable error) throws Exception {
        dismissDialog();
        ToastUtils.showShort(this, "Save Filed!");
    }

    /**
     * Starts polling with the adapter's items as the task's first parameter. initView posts this
     * call, so it runs after the RecyclerView has been laid out.
     */
    private void runReadTask(final ReadValueTask task) {
        task.execute(adapter.getItems());
    }

    /**
     * Only status code 200 marks the record as uploaded, updates it in storage and closes the
     * screen. Any other code leaves the record as it was saved.
     */
    private void onUploadSuccess(final LiveDataPdfBean pdfBean, final BaseEntity baseEntity) throws Exception {
        if (baseEntity.getStatuscode() == 200) {
            pdfBean.setIsUpdate(true);
            PdfRecordManager.getInstance().updateRecord(MainApplication.getInstance(), pdfBean);

            finish();
        }
    }

    /**
     * 获取html
     */
    public String buildHtml() {
        // Stays empty when dataStreams is null or empty or the template read fails.
        String html  = "";
        // The pdf_test.html asset is the template. try-with-resources closes the stream on every
        // path.
        try (final InputStream inputStream = getAssets().open("pdf_test.html")) {
            final StringBuffer stringBuffer = new StringBuffer();
            final byte[] buf = new byte[4096];
            int    len;
            // Reads the whole template in chunks of up to 4096 bytes until read returns -1.
            while ((len = inputStream.read(buf)) != -1) {
                stringBuffer.append(new String(buf, 0, len));
            }
            final StringBuffer contentBuffer = new StringBuffer();
            if (dataStreams != null && dataStreams.size() > 0) {
                for (int i = 0; i < dataStreams.size(); i++) {
                    // "--" marks an item that has no value yet. Otherwise the value and unit are
                    // joined by two spaces; for example, value "12" and unit "km/h" give "12
                    // km/h".
                    String dataVal = "--";
                    if (dataStreams.get(i).getValue() != null && !dataStreams.get(i).getValue().equals("")) {
                        dataVal = dataStreams.get(i).getValue() + "  " + dataStreams.get(i).getUnit();
                    }
                    // Rows are numbered from 1, so the third item shows "3.". The name and value
                    // go through htmlText.
                    contentBuffer.append("<tr>" + "\n" + "                        <td>" + (i + 1) + "." + "</td>" + "\n" + "                        <td>" + htmlText(dataStreams.get(i).getName()) + "" + "                        <td>" + htmlText(dataVal) + "" + "                    </tr>");
                }
                // String.replace swaps every occurrence of the marker "WriteContent" in the
                // template for the built rows.
                html = stringBuffer.toString().replace("WriteContent",contentBuffer.toString());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return html;
    }

    private static String htmlText(final Object value) {
        // String.valueOf turns null into "null" before htmlEncode escapes characters such as <, >,
        // & and quotes.
        return TextUtils.htmlEncode(String.valueOf(value));
    }

    @Override
    public void onClick(final View v) {
        // Only the title bar's tv_other button is handled, and it starts the export chain.
        switch (v.getId()) {
            case R.id.tv_other:
                loadHtmlAsync();
                final OnekeyShare oks = new OnekeyShare();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends polling. ReadValueTask checks idle only at the top of each pass, so a pass already
        // running still finishes.
        idle = true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_data_stream_value;
    }

    @Override
    protected int statusBarColor() {
        return R.color.default_status_back;
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void initView(final Bundle savedInstanceState) {
        // The adapter is built from this list, and ReadValueTask later changes dataStreams and
        // then calls notifyDataSetChanged.
        dataStreams = getIntent().getParcelableArrayListExtra("dsList");
        titleBar.setOtherClick(this);
        adapter = new DataStreamValueAdapter(this, dataStreams);
        dataStreamList.setLayoutManager(new LinearLayoutManager(this));
        dataStreamList.setAdapter(adapter);
        // Polling starts only when the inherited function is non-null. Otherwise idle stays true
        // and no loading dialog is shown.
        if (function != null) {
            idle = false;
            showDialog("Loading...");
            setCanceledOnTouch(false);
            final ReadValueTask readTask = new ReadValueTask();
            if (dataStreams != null && dataStreamList != null) {
                dataStreamList.post(() -> runReadTask(readTask));
            }
        }

        // JavaScript must be on for the javascript: URL loaded once the page finishes.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //设置可以访问文件
        webView.getSettings().setAllowUniversalAccessFromFileURLs(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAllowFileAccessFromFileURLs(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(final WebView view, final String url) {
                super.onPageFinished(view, url);
                //页面载入完成，生成PDF
                printWebView(view, false);
            }

        });
        webView.setWebChromeClient(new WebChromeClient() {
            private void loadScript(final String url) {
                webView.loadUrl(url);
            }
            @Override
            public void onProgressChanged(final WebView view, final int newProgress) {
                // Runs only at full progress and only once, because scriptLoaded is set right
                // after the call.
                if (newProgress == 100 && !scriptLoaded) {
                    // Calls the page's aa function with the logo asset's file URL.
                    runOnUiThread(() -> loadScript("javascript:aa('file:///android_asset/ic_logo.png')"));
                    scriptLoaded = true;
                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    /**
     * The dialog shown here is hidden by loadContent on success or by onSaveError on failure.
     */
    public void loadHtmlAsync() {
        showDialog("Loading...");
        // Built on the UI thread, where the polling task changes the list.
        Observable.create(this::emitContent).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(this::loadContent, this::onSaveError);
    }

    /**
     * Polls values until idle becomes true or function becomes null. Every pass ends with
     * publishProgress, which hides the dialog and redraws the list.
     */
    class ReadValueTask extends AsyncTask<ArrayList<DataStreamEntity>, Void, Void> {

        @Override
        protected Void doInBackground(final ArrayList<DataStreamEntity>... params) {
            // Lowest priority, so the endless loop competes less with the UI thread.
            Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
            boolean                      useImperial = false;
            // The chosen entries stay in this copy, so a PID whose reply is split into
            // sub-items in dataStreams is read again on every pass.
            List<DataStreamEntity> dsList      = new ArrayList<>(params[0]);
            // Checks idle once per pass. onDestroy and the empty-list branch set it to stop.
            while (!idle) {
                // A null function also ends the task, before the pass does any work.
                if (function == null) {
                    return null;
                }
                try {
                    // The unit preference is read on every pass, so a change applies from the next
                    // pass. Any nonzero value selects imperial units.
                    useImperial = ((int) PrefsUtils.getValue("unit", 0)) != 0;
                    // In connect mode 0, the function reads the whole list in one call, and its
                    // return value becomes dsList for the next pass. The other mode sends one
                    // LiveDataCommand per entry over Bluetooth.
                    if (MainApplication.getInstance().getConnectMode() == 0) {
                        dsList = function.readDataStream(dsList, MainApplication.getInstance().getEcuIds(), useImperial);
                    } else {
                        final List<DataStreamEntity> removeList = new ArrayList<>();
                        // An empty or null list in this mode ends polling for good.
                        if (dsList != null && dsList.size() > 0) {
                            // The loop walks a shallow clone of dsList.
                            @SuppressWarnings("unchecked") final List<DataStreamEntity> tempList = (List<DataStreamEntity>) ((ArrayList<DataStreamEntity>) dsList).clone();
                            for (int i = 0; i < tempList.size(); i++) {
                                if (tempList.get(i) != null) {
                                    // The PID is formatted as at least two uppercase hex digits.
                                    // For example, PID 13 gives "0D" and is read, while PID 256
                                    // gives "100", whose length is 3, so it is skipped.
                                    final String dSValueHex = String.format("%02X", tempList.get(i).getPid());
                                    if (dSValueHex.length() <= 2) {
                                        final LiveDataCommand command = new LiveDataCommand(dSValueHex);
                                        command.useImperialUnits(useImperial);
                                        MainApplication.getInstance().getBluetoothService().write(command);
                                        // Waits up to 500 ms for a reply, checking every 10 ms.
                                        final long start = System.currentTimeMillis();
                                        while (System.currentTimeMillis() - start < 500) {
                                            if (command.getFormattedResult() != null && command.getFormattedResult().size() > 0) {
                                                break;
                                            }
                                            Thread.sleep(10);
                                        }
                                        // With no reply inside the window, the entry keeps its
                                        // previous value.
                                        if (command.getFormattedResult() != null && command.getFormattedResult().size() > 0) {
                                            // A reply with several results is split into
                                            // sub-items. Result k is looked up by the command's
                                            // int as two lowercase hex digits followed by k, so
                                            // command 0x0D with k = 1 looks up "0d01". Only the
                                            // sub-items that are found get a value and are kept.
                                            if (command.getFormattedResult().size() > 1) {
                                                final ObdDataDatabase dataDatabase = ObdDataDatabase.getInstance(MainApplication.getInstance());
                                                for (int k = 0; k < command.getFormattedResult().size(); k++) {
                                                    final DataStreamEntity item = dataDatabase.findDataStreamByHex(String
                                                            .format("%02x", command.getIntCommand()) + String.format("%02x", k));
                                                    if (item != null) {
                                                        item.setValue(command.getFormattedResult().get(k));
                                                        removeList.add(item);
                                                    }
                                                }
                                                // The list is drawn and exported on other
                                                // threads, so it changes on the UI thread only.
                                                final DataStreamEntity parent = tempList.get(i);
                                                // The parent entry is dropped from the displayed
                                                // list, while the chosen list still holds it.
                                                runOnUiThread(() -> {
                                                    dataStreams.remove(parent);
                                                    adapter.notifyDataSetChanged();
                                                });
                                            } else {
                                                // A single result is copied to every displayed entry
                                                // with the same PID.
                                                for (final DataStreamEntity temp : dataStreams) {
                                                    if (temp.getPid() == tempList.get(i).getPid()) {
                                                        temp.setValue(command.getFormattedResult().get(0));
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // Runs on the UI thread. Sub-items already shown receive the new value
                            // by PID, and those that contains does not find are appended before
                            // the list is redrawn.
                            if (removeList.size() > 0) {
                                // Applied on the UI thread, like the removal above.
                                runOnUiThread(() -> {
                                    for (int i = 0; i < removeList.size(); i++) {
                                        for (int j = 0; j < dataStreams.size(); j++) {
                                            if (dataStreams.get(j).getPid() == removeList.get(i).getPid()) {
                                                dataStreams.get(j).setValue(removeList.get(i).getValue());
                                            }
                                        }
                                    }
                                    for (int i = 0; i < removeList.size(); i++) {
                                        if (!dataStreams.contains(removeList.get(i))) {
                                            dataStreams.add(removeList.get(i));
                                        }
                                    }
                                    adapter.notifyDataSetChanged();
                                });
                            }
                        } else {
                            idle = true;
                            return null;
                        }
                    }
                } catch (final CommTimeoutException ce) {
                    ce.printStackTrace();
                    Logger.error(TAG, "蓝牙数据中断");
                } catch (final Exception e) {
                    e.printStackTrace();
                }
                // Reached on every pass, including failed ones, so the dialog closes after the
                // first pass even if reading fails.
                publishProgress();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(final Void... values) {
            super.onProgressUpdate(values);
            dismissDialog();
            adapter.notifyDataSetChanged();
        }

    }

}
