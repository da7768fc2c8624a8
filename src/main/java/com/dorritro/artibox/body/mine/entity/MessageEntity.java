package com.dorritro.artibox.body.mine.entity;

import java.util.List;

/**
 * Reply of pushMessage/selectList. createTime is the sending time in epoch milliseconds.
 */
public class MessageEntity {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String content;
        private long createTime;

        public String getContent() {
            return content;
        }

        public long getCreateTime() {
            return createTime;
        }
    }
}
