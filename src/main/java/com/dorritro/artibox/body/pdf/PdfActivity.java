/*
 * Displays one PDF in a PDFView, either from a local file path or downloaded over HTTP. initView
 * first checks storage read access. If it is already held, showPdf runs at once; otherwise a
 * request is made, and onRequestPermissionsResult calls showPdf when the first result is a grant.
 * showPdf takes the path or URL and the local flag from the launching Intent. The remote branch
 * fetches the stream on an I/O thread and hands it to loadPdfStream on the main thread, which
 * feeds mPdfView.
 */
package com.dorritro.artibox.body.pdf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.github.barteksc.pdfviewer.PDFView;
import com.dorritro.artibox.R;
import com.dorritro.artibox.annotation.RuntimeFieldValue;
import com.dorritro.artibox.comm.base.BaseActivity;
import com.dorritro.artibox.util.Logger;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class PdfActivity extends BaseActivity {
    @RuntimeFieldValue(R.id.pdfView)
    private PDFView mPdfView;

    /**
     * Applies the same viewer settings as the local branch of showPdf: open on the first page, no
     * password, swiping on, double-tap off, no scroll handle, antialiasing on and no gap between
     * pages.
     */
    private void loadPdfStream(InputStream inputStream) throws Exception {
        mPdfView.fromStream(inputStream)
                .defaultPage(0)
                .password(null)
                .enableSwipe(true)
                .enableDoubletap(false)
                .scrollHandle(null)
                .enableAntialiasing(true)
                .spacing(0)
                .load();
    }

    /**
     * Read comes first, so in onRequestPermissionsResult grantResults[0] is the decision on read
     * access.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    //请求状态码
    private static final int REQUEST_EXTERNAL_STORAGE = 1;

    /**
     * Asks for storage access when read permission is not held yet. Returns whether it is held now;
     * otherwise the answer comes to onRequestPermissionsResult.
     */
    public boolean getPermission() {
        //检测是否有读的权限
        int permission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            // 没有读的权限，去申请存储权限，会弹出对话框
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
            }
            ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
        }
        // Permission requests are answered asynchronously, so right after a request this still
        // reports the earlier state, and the user's answer arrives later.
        return ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Shows the PDF once the user has granted read access.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The length check covers an empty result array, which Android delivers when the request
        // is interrupted.
        if (requestCode == REQUEST_EXTERNAL_STORAGE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            showPdf();
        }
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        if (getPermission()) {
            showPdf();
        }
    }

    private void showPdf() {
        Intent data = getIntent();
        String pdfName = data.getStringExtra("pdf");
        // A missing extra counts as local, so a caller that supplies only the pdf extra gets the
        // file branch.
        boolean isLocal = data.getBooleanExtra("isLocal", true);
        if (isLocal) {

            File file = new File(pdfName);
            mPdfView.fromFile(file)
                    .defaultPage(0)
                    .password(null)
                    .enableSwipe(true)
                    .enableDoubletap(false)
                    .scrollHandle(null)
                    .enableAntialiasing(true)
                    .spacing(0)
                    .load();

        } else {
            Observable.<InputStream>create(emitter -> {
                URL url = new URL(pdfName);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.setDoInput(true);
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(5000);
                conn.connect();
                Logger.log("pdf_get", "connection.getResponseCode()=" + conn.getResponseCode());
                // Only a 200 answer emits a stream. Any other code emits nothing and raises no
                // error, so the view stays blank. Exceptions thrown in this block, such as a
                // timeout, reach the error handler instead.
                if (conn.getResponseCode() == 200) {
                    emitter.onNext(conn.getInputStream());
                }
            }).subscribeOn(Schedulers.io()).
                    observeOn(AndroidSchedulers.mainThread()).
                    subscribe(inputStream -> loadPdfStream(inputStream), throwable -> throwable.printStackTrace());
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_pdf;
    }


}
