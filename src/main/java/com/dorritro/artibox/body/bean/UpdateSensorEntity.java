package com.dorritro.artibox.body.bean;

/**
 * Reply of the sensor update check: the newest firmware version and where to download it.
 */
public class UpdateSensorEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String versionId;
        private String packagePath;
        private String packageName;

        public String getVersionId() {
            return versionId;
        }

        public String getPackagePath() {
            return packagePath;
        }

        public String getPackageName() {
            return packageName;
        }
    }
}
