// Stand-in for the missing parts of the SDK's renamed xUtils3 copy: one request's address,
// headers, query and body parameters, sent by HttpManager through OkHttp.
package com.dorritro.lms.sdk.xutils.http;

import java.util.ArrayList;
import java.util.List;

public class RequestParams {

    /**
     * One name/value pair; contentType is used only for multipart parts.
     */
    static class Param {
        final String name;
        final Object value;
        final String contentType;

        Param(String name, Object value, String contentType) {
            this.name = name;
            this.value = value;
            this.contentType = contentType;
        }

        @Override
        public String toString() {
            return name + "=" + value;
        }
    }

    private String uri;
    private final String charset = "UTF-8";
    private boolean asJsonContent = false;
    private boolean multipart = false;
    private int connectTimeout = 0;
    private int readTimeout = 0;
    final List<Param> headers = new ArrayList<>();
    final List<Param> queryParams = new ArrayList<>();
    final List<Param> bodyParams = new ArrayList<>();

    public RequestParams() {
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    String getUri() {
        return uri;
    }

    public String getCharset() {
        return charset;
    }

    public void addHeader(String name, String value) {
        headers.add(new Param(name, value, null));
    }

    /**
     * The value goes into the query string as given: the caller encodes what needs encoding.
     */
    public void addQueryStringParameter(String name, String value) {
        queryParams.add(new Param(name, value, null));
    }

    /**
     * The value may be a String, a number, a File (multipart only) or a list of values or beans.
     */
    public void addBodyParameter(String name, Object value) {
        bodyParams.add(new Param(name, value, null));
    }

    public void addBodyParameter(String name, Object value, String contentType) {
        bodyParams.add(new Param(name, value, contentType));
    }

    /**
     * true: the body parameters are sent as one JSON object.
     */
    public void setAsJsonContent(boolean asJsonContent) {
        this.asJsonContent = asJsonContent;
    }

    boolean isAsJsonContent() {
        return asJsonContent;
    }

    /**
     * true: the body parameters are sent as multipart/form-data (files as file parts).
     */
    public void setMultipart(boolean multipart) {
        this.multipart = multipart;
    }

    boolean isMultipart() {
        return multipart;
    }

    /**
     * @param connectTimeout milliseconds; 0 keeps the default
     */
    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    int getConnectTimeout() {
        return connectTimeout;
    }

    /**
     * @param readTimeout milliseconds; 0 keeps the default
     */
    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    int getReadTimeout() {
        return readTimeout;
    }

    @Override
    public String toString() {
        return uri + " query" + queryParams + " body" + bodyParams;
    }
}
