package com.dorritro.artibox.body.bean;

/**
 * One performance-test record: when the run started (epoch ms) and how long it took (seconds).
 */
public class PerforTestBean {
    private int id;
    private long startTime;
    private double testTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public double getTestTime() {
        return testTime;
    }

    public void setTestTime(double testTime) {
        this.testTime = testTime;
    }
}
