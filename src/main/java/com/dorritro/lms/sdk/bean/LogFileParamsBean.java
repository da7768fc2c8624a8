/*
 * Carries the fields of one log file upload as private strings that are exposed only through
 * getters. Nothing in the class assigns them, so each getter returns null until a value is set
 * from outside the class.
 */
package com.dorritro.lms.sdk.bean;

/**
 * Fields of a log file upload (LMS.uploadLogFile).
 */
public class LogFileParamsBean {
    private String sn;
    private String carType;
    private String filePath;
    private String problem;
    private String otherDescription;
    private String logGenerationTime;
    private String submitUserName;
    private String remark;

    /**
     * Each getter returns the field as stored, unchecked and untrimmed, so callers must handle
     * null.
     */
    public String getSn() {
        return sn;
    }

    public String getCarType() {
        return carType;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getProblem() {
        return problem;
    }

    public String getOtherDescription() {
        return otherDescription;
    }

    public String getLogGenerationTime() {
        return logGenerationTime;
    }

    public String getSubmitUserName() {
        return submitUserName;
    }

    public String getRemark() {
        return remark;
    }
}
