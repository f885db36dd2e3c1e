package com.huawei.hwddmp.sessionservice;

/**
 * This interface is used by the session to call back the application,
 * and the application needs to implement the interface and set it to the file sending function.
 */

public interface IFileSendListener {

    /**
     * This method is called back when a file is sent.
     *
     * @param session  Session object.
     * @param fileId The id of the file to be sent.
     * @param ret    Send result.
     */
    void onSendFileFinished(Session session,int fileId, String ret);
}
