/*
 * Bound service that exchanges print messages over a Messenger. A client's what-4001 message
 * records its replyTo messenger and its JSON request, and business id 4 starts printing through
 * PrintCallbackRegistry; a what-4002 message breaks the print. The registry reports a result code
 * to the callback registered in onCreate, and handleResponse turns it into a what-4100 reply that,
 * on success, shares a file URI. State lives in fields written on the handler thread and read in
 * the callback, so a useful reply depends on an earlier 4001 message.
 */
package com.huawei.android.notepad.print;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.log.HwNotePadLog;

public class PrintMessengerService extends Service {
    public static final int DEFAULT_FLAG = 0;
    private final Messenger messenger = new Messenger(new MessengerHandler(this));
    /**
     * Method reference kept in a field so onCreate and onDestroy add and remove the very same
     * callback object from the registry.
     */
    private PrintCallbackRegistry.HilinkPrintCallback printCallback = this::handleResponse;

    private String packageName;
    private String clientAppName;
    private int businessId;
    private JSONArray fileList;
    private Messenger hiLinkMessenger;

    /**
     * Parses the "dataJson" string of the bundle; an absent key yields "" and so a JSONException.
     * clientAppName is written before businessId is read, so a request lacking businessId still
     * updates the client name.
     */
    static void handleRequest(PrintMessengerService service, Bundle data) {
        if (data == null) {
            HwNotePadLog.error("MessengerService", "handleRequest : data is null!");
            return;
        }
        try {
            JSONObject request = new JSONObject(data.getString("dataJson", ""));
            service.clientAppName = request.getString("clientAppName");
            service.businessId = request.getInt("businessId");
            if (service.businessId == 4) {
                PrintCallbackRegistry.startHilinkPrint();
            }
        } catch (JSONException e) {
            HwNotePadLog.error("MessengerService", "handleRequest JSONException");
        }
    }

    /**
     * Builds a one-entry file list with fileId 0 and the registry's file URI, after granting read
     * access (flag 1) on that URI to the client and to several fixed packages; the list is rebuilt
     * from scratch on every call.
     */
    private void prepareFileList() throws JSONException {
        this.packageName = getPackageName();
        int i = PrintCallbackRegistry.DEFAULT_RESULT;
        this.fileList = new JSONArray();
        JSONObject fileObject = new JSONObject();
        fileObject.put("fileId", 0);
        Uri fileUri = PrintCallbackRegistry.getFileUri();
        grantUriPermission(this.clientAppName, fileUri, 1);
        grantUriPermission("com.huawei.printservice", fileUri, 1);
        grantUriPermission("com.huawei.smarthome", fileUri, 1);
        grantUriPermission("com.huawei.hilink.framework", fileUri, 1);
        grantUriPermission("com.huaweioverseas.smarthome", fileUri, 1);
        fileObject.putOpt("fileUri", fileUri.toString());
        JSONArray files = this.fileList;
        files.put(fileObject);
    }

    /**
     * Code 0 sends the file list, -3 sends nothing, and any other code sends only the code;
     * packageName is assigned only in prepareFileList, so serverAppName stays unset until a code-0
     * reply has been built.
     */
    public void handleResponse(int i) {
        try {
            JSONObject response = new JSONObject();
            HwNotePadLog.info("MessengerService", "handleResponse resultCode = " + i);
            if (i == 0) {
                prepareFileList();
                response.put("responseCode", i);
                response.put("fileType", 0);
                response.put("fileList", this.fileList);
            } else if (i == -3) {
                HwNotePadLog.error("MessengerService", "handleResponse : reprint not allow");
                return;
            } else {
                response.put("responseCode", i);
            }
            response.put("serverAppName", this.packageName);
            Bundle bundle = new Bundle();
            bundle.putString("dataJson", response.toString());
            Message message = Message.obtain();
            message.what = 4100;
            message.setData(bundle);
            // The reply target comes only from the replyTo of a 4001 message, so without one the
            // reply is logged and dropped.
            if (this.hiLinkMessenger == null) {
                HwNotePadLog.error("MessengerService", "handleResponse : mHiLinkMessenger is null");
            } else {
                this.hiLinkMessenger.send(message);
            }
        } catch (JSONException | RemoteException e) {
            HwNotePadLog.error("MessengerService", "handleRequest JSONException or RemoteException");
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return this.messenger.getBinder();
    }

    @Override
    public void onCreate() {
        PrintCallbackRegistry.addCallback(this.printCallback);
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        PrintCallbackRegistry.removeCallback(this.printCallback);
        super.onDestroy();
    }

    /**
     * Holds the service weakly so pending messages do not keep a destroyed service reachable.
     */
    private static class MessengerHandler extends Handler {
        private final WeakReference<PrintMessengerService> serviceRef;

        MessengerHandler(PrintMessengerService printMessengerService) {
            this.serviceRef = new WeakReference<>(printMessengerService);
        }

        @Override
        public void handleMessage(Message message) {
            PrintMessengerService service = this.serviceRef.get();
            if (service == null) {
                HwNotePadLog.warn("MessengerService", "PrintMessengerHandler.handleMessage service is null.");
                return;
            }
            int i = message.what;
            // Only 4001 and 4002 are handled; every other what value is ignored.
            if (i != 4001) {
                if (i == 4002) {
                    Bundle data = message.getData();
                    int flag = PrintMessengerService.DEFAULT_FLAG;
                    if (data == null) {
                        HwNotePadLog.error("MessengerService", "handleClosedRequest : data is null!");
                        return;
                    }
                    HwNotePadLog.info("MessengerService", "handleClosedRequest");
                    PrintCallbackRegistry.breakPrint();
                }
            } else {
                service.hiLinkMessenger = message.replyTo;
                PrintMessengerService.handleRequest(service, message.getData());
            }
        }
    }
}
