/*
 * Mutable holder describing one generated live-data PDF, with the same five fields as DtcPdfBean.
 * PdfCreator.createLiveLocalDataPdf fills the name, path, update flag and user, passes it to
 * PdfRecordManager.saveRecord and returns it.
 */
package com.dorritro.artibox.body.pdf;

public class LiveDataPdfBean {
    private Long id;
    /**
     * PdfCreator sets this to the report timestamp alone; the full file path, with its folder and
     * .pdf suffix, goes in url.
     */
    private String pdfName;
    private String url;
    private boolean isUpdate;
    private int userId;

    public LiveDataPdfBean(Long id, String pdfName, String url, boolean isUpdate, int userId) {
        this.id = id;
        this.pdfName = pdfName;
        this.url = url;
        this.isUpdate = isUpdate;
        this.userId = userId;
    }

    public LiveDataPdfBean() {
    }

    public Long getId() {
        return id;
    }

    public boolean getIsUpdate() {
        return isUpdate;
    }

    public String getPdfName() {
        return pdfName;
    }

    public String getUrl() {
        return url;
    }

    public int getUserId() {
        return userId;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIsUpdate(boolean isUpdate) {
        this.isUpdate = isUpdate;
    }

    public void setPdfName(String pdfName) {
        this.pdfName = pdfName;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

}
