package com.dorritro.artibox.body.bean;

/**
 * One row of the saved-reports list: a local PDF or one on the server (id and url from the
 * server), and whether it is ticked in selection mode.
 */
public class PdfFileDataBean {
    private int id;
    private String fileName;
    private String url;
    private boolean local;
    private boolean selected;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isLocal() {
        return local;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
