package com.dorritro.artibox.body.bean;

/**
 * One cell of the Home grid: its label string and its icon.
 */
public class HomeGridDataBean {
    private int textResId;
    private int imgResId;

    public HomeGridDataBean(int textResId, int imgResId) {
        this.textResId = textResId;
        this.imgResId = imgResId;
    }

    public int getTextResId() {
        return textResId;
    }

    public int getImgResId() {
        return imgResId;
    }
}
