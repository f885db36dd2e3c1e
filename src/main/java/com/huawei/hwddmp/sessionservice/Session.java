package com.huawei.hwddmp.sessionservice;

import java.util.List;

/**
 * The Session interface defines the session connection between devices in the Session service.
 */
public interface Session {

    //session status
    int SESSION_STA_INIT       = 0; //after create and before init.
    /**
     * Status values are ordered by lifecycle stage from creation to closed.
     */
    int SESSION_STA_OPENING    = 1; //init and open.
    int SESSION_STA_OPENED     = 2; //after open.
    int SESSION_STA_CONNECTING = 3; //client connecting
    int SESSION_STA_CONNECTED  = 4; //client successfully connected to server
    int SESSION_STA_CLOSING    = 5; //in closeing.
    int SESSION_STA_CLOSED     = 6; //session is closed.

    //data type
    int TYPE_MESSAGE           = 1;
    int TYPE_BYTES             = 2;
    int TYPE_FILE              = 4;
    int TYPE_STREAM            = 8;

    //Maximum message length is 4K
    int MAX_MESSAGE_LENGTH     = 4 * 1024;
    //Maximum bytes length is 4M
    int MAX_BYTES_LENGTH       = 4 * 1024 * 1024;

    /**
     * Method called by Session to check whether a session connection is disconnected.
     *
     * @return true is valid, otherwise false.
     */
    boolean isAlive();

    /**
     * Method called by Session to Check whether the session is a server.
     *
     * @return true is Server, otherwise false.
     */
    boolean isServerSide();

    /**
     * Method called by Session Used on a client to obtain the peer device ID.
     *
     * @return peer device id, null if fail.
     */
    String getPeerDeviceId();

    /**
     * Method called by Session to Obtain the IP address of the peer device.
     *
     * @return peer ip, null if fail.
     */
    String getPeerIp();

    /**
     * Method called by Session Used on a client to obtain the peer device session name, which is opened by using opensession.
     *
     * @return peer session name, null if fail.
     */
    String getPeerSessionName();

    /**
     * Method called by Session to Obtain the IP address of the local device.
     *
     * @return local ip, null if fail.
     */
    String getMyIp();

    /**
     * Method called by Session Used on a client to obtain the name of the session to be opened.
     *
     * @return session name, null if fail.
     */
    String getMySessionName();

    /**
     * Method called by Session to Obtain the Group ID.
     *
     * @return session GroupId, null if fail.
     */
    String getGroupId();

    /**
     * Method called by Session to obtain the channel ID of the session over which data is transmitted.
     *
     * @return channel id.
     */
    long getChannelId();

    /**
     * Method called by Session to Obtain the user ID (UID) of the peer device.
     *
     * @return uid, -1 if fail.
     */
    int getPeerUid();

    /**
     * Method called by Session to obtain the PID of the session in the peer device.
     *
     * @return pid, -1 If fail.
     */
    int getPeerPid();

    /**
     * Method called by Session to obtain the communication capability flags of a session.
     *
     * @return Communication capability flags, -1 If fail.
     */
    int getFlags();

    /**
     * Method called by Session Obtains the type of the route of a session connection.
     *
     * @return routetype, -1 If fail.
     */
    int getRouteType();

    /**
     * Method called by Session to obtain the layer version where the session connection resides.
     *
     * @return busversion, -1 If fail.
     */
    int getBusVersion();

    /**
     * Method called by Session to obtain the service data cache object of the session connection.
     *
     * @return dataCache. null if fail.
     */
    IDataCache   getDataCache();
    /**
     * Method called by Session to set the service data cache object for the session connection.
     *
     * @param cache dataCache.
     */
    void  setDataCache(IDataCache cache);

    /**
     * Method called by Session to obtain the status of a session.
     * For details, see SESSION_STA_XXX
     *
     * @return status, -1 If fail.
     */
    int getStatus();

    /**
     * Method called by Session to obtain the certificates
     *
     * @return String certificate, null if fail.
     */
    String getPeerCert();

    /**
     * Method called by Session to Sending Data.
     *
     * @param data Data. You need to unpack the data on the peer device ID.
     * @param offset Data offset.
     * @param length Valid data length.
     * @return 0 if succeeded, otherwise -1.
     */
    int send(byte[] data, int offset, int length);

    /**
     * Method called by Session to Sending Stream Data.
     * The data of any format can be used by the application for packaging and unpacking, check iStream API description.
     *
     * @param IStreamHead media stream head data.
     * @param IStreamData media stream data.
     * @return 0 if succeeded, otherwise -1.
     */
    int sendStream(byte[] IStreamHead, byte[] IStreamData);


    /**
     * Method called by Session to Receiving Data.
     *
     * @param data Buffer for the received data.
     * @param offset Data offset.
     * @param bufferSize Maximum length of data.
     * @return Data Length.
     */
    int recv(byte[] data, int offset, int bufferSize);

    /**
     * Method called by Session to Sending Message.
     *
     * @param data Message content.
     * @param needEncrypt Whether the message is encrypted.
     * @return 0 if succeeded, otherwise -1.
     */
    int sendMessage(byte[] data, boolean needEncrypt);

    /**
     * Method called by Session to Sending Message.
     *
     * @param data Message content.
     * @return 0 if succeeded, otherwise -1.
     */
    int sendMessage(byte[] data);

    /**
     * Method called by Session to Sending Bytes.
     *
     * @param data Bytes content.
     * @return 0 if succeeded, otherwise -1.
     */
    int sendBytes(byte[] data);

    /**
     * Method called by Session to Sending File.
     *
     * @param sfileList Source file names.
     * @param dfileList Destination file names.
     * @return 0 if succeeded, otherwise -1.
     */
    int sendFile(List<String> sfileList, List<String> dfileList);

    /**
     * Method called by Session to Set File Send listener.
     *
     * @param listener FileSendListener.
     * @return true is Succeeded, otherwise false.
     */
    boolean setFileSendListener(IFileSendListener listener);

    /**
     * Method called by Session to Set File Receive listener.
     *
     * @param filePath destination file path.
     * @param listener FileReceiveListener.
     * @return true is Succeeded, otherwise false.
     */
    boolean setFileReceiveListener(IFileReceiveListener listener, String filePath);


    /**
     * the api for apply wifi low latency mode.
     *
     * @param enable true applies for the wifi low latency mode and false does not apply for the mode.
     * @return 0 if success, -1 if failed.
     */
    int setWifiLowLatencyMode(boolean enable);

    /**
     * the api for  encrypt data,
     * the api encrypt data between src_offset to src_offet + length,and store the encrypted result in dst buffer.
     *
     * @param src  src data buffer
     * @param src_offset  string in src buffer,from which the data will be encrypted.
     * @param length  length of the data needed to be encrypted.
     * @param dst  dst buffer for store the encrypted data result.
     * @param dst_offset  the encrypted data in dst buffer at this offset.
     * @return the overhead size used by the encryption of the data length data,if error, return -1.
     */
    int encrypt(byte[] src,int src_offset,int length,byte[] dst, int dst_offset);

    /**
     * the api for decrypt data,
     * the api is the inverse process of the encrypt api.
     *
     * @param src  src data buffer
     * @param src_offset  string in src buffer,from which the data will be decrypted.
     * @param length  length of the data needed to be decrypted.
     * @param dst  dst buffer for store the decrypted data result.
     * @param dst_offset  the decrypted data in dst buffer at this offset.
     * @return the overhead size used by the decryption of the data length data,if error, return -1.
     */
    int decrypt(byte[] src,int src_offset,int length,byte[] dst, int dst_offset);

    /**
     * the api for  calculate the overhead size used by the encrypted data.
     *
     * @return  the overhead size used by the raw data after encryption.
     */
    int getEncryptOverhead();

    /**
     * Marker type with no members; any service cache object can implement it.
     */
    interface IDataCache{}
}
