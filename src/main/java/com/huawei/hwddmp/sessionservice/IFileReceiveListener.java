package com.huawei.hwddmp.sessionservice;

public interface IFileReceiveListener {
    /**
     * Method called by Session when the request file is received completely.
     *
     * @param session Session object.
     * @param fileList The list of received files.
     */
    void onReceiveFileFinished(Session session, String[] fileList);
}
