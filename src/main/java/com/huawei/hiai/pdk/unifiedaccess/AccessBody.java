/*
 * Holds the content of one multipart part with a fixed JSON content type and a form-data
 * disposition named metadata. toString joins the disposition, the content type and the body in
 * that order, each after its label.
 */
package com.huawei.hiai.pdk.unifiedaccess;

public class AccessBody {
    /**
     * 请求内容
     */
    private String mBody;

    /**
     * 请求内容头
     */
    private String mContentDisposition = "form-data; name=\"metadata\"";

    /**
     * 请求头
     */
    private String mContentType = "application/json; charset=UTF-8";

    /**
     * 获取请求内容
     *
     * @return 请求内容
     */
    public String getBody() {
        return mBody;
    }

    /**
     * 设置请求内容
     *
     * @param body 接口方法请求的内容
     */
    public void setBody(String body) {
        mBody = body;
    }

    @Override
    public String toString() {
        return "Content-Disposition" + mContentDisposition
                    + "content-type" + mContentType
                    + mBody;
    }
}
