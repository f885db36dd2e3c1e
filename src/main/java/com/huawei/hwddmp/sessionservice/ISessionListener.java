package com.huawei.hwddmp.sessionservice;

public interface ISessionListener {
    /**
     * Method called by Session when a message is received.
     *
     * @param session Session object.
     * @param data    Message content.
     */
    void onMessageReceived(Session session, byte[] data);
    /**
     * Method called by Session when bytes data is arrival.
     *
     * @param session Session object.
     * @param data    Content of bytes.
     */
    void onBytesReceived(Session session, byte[] data);
    /**
     * Method called by Session when Stream data is arrival.
     *
     * @param session Session object.
     * @param istream Stream of data.
     */
    default void onStreamReceived(Session session, IStream istream){};
    /**
     * Method called by Session when a session is closed.
     *
     * @param session Session object.
     */
    void onSessionClosed(Session session);
    /**
     * Method called by Session when a session is opened.
     *
     * @param session Session object.
     * @return 0 if succeeded, otherwise -1.
     */
    int onSessionOpened(Session session);

    /**
     * Method called by Session when data is available.
     *
     * @param session Session object.
     * @param dataLen Length of the available data.
     * @return true if succeeded, otherwise false.
     */
    boolean onDataAvailable(Session session, int dataLen);
}
