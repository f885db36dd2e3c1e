/*
 * Gives callers a local facade over a trust-group service reached by binding to an Android
 * service, forwarding each query or change through the ITrustEngine binder proxy. The proxy exists
 * only between onServiceConnected and onServiceDisconnected, so callers bind first and wait for
 * the connection; until then the calls that need it log and return a default such as null, an
 * empty list, false, -1 or an empty string. A RemoteException is caught and mapped to the same
 * defaults. Caller listeners are wrapped in binder stubs, and group-change wrappers are kept in a
 * map so removal hands the service the same object.
 */
package com.huawei.hwddmp;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.huawei.hwddmp.trustengine.DeviceInfo;
import com.huawei.hwddmp.trustengine.ICreateGroupListener;
import com.huawei.hwddmp.trustengine.ICreateNonIdGroupCallback;
import com.huawei.hwddmp.trustengine.IMemberJoinListener;
import com.huawei.hwddmp.trustengine.ITrustChangeListener;
import com.huawei.hwddmp.trustengine.ITrustEngine;
import com.huawei.hwddmp.trustengine.ITrustGroupChangeListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class GroupManager {
    /**
     * Used as the Intent action when binding; each bind method fixes the target package
     * separately.
     */
    private static final String DEFAULT_ENGINENAME = "com.huawei.hwddmp.trustengine.TrustEngineService";

    private final static String TAG = "GroupManager";

    private Context mContext;
    /**
     * Binder proxy of the remote service, set in onServiceConnected and cleared in
     * onServiceDisconnected; the public calls check it for null before going remote.
     */
    private ITrustEngine trustEngine;
    /**
     * One connection object per manager, shared by both bind and both unbind methods, so unbind
     * always hands the platform the instance that bind registered.
     */
    private ServiceConnection conTrustEngineService;
    /**
     * Only the two-argument constructor sets this; when it is null the connection callbacks log an
     * error and carry on.
     */
    private ServiceConnectionListener mConnListener = null;
    /**
     * Maps each caller listener to the binder adapter registered for it, so removal can pass the
     * service that same adapter; keys compare by the caller listener's own equals and hashCode.
     */
    private HashMap<ITrustGroupChangeListenerSdk, TrustGroupChangeListenerAdapter> trustGroupChangeListenerMap = new HashMap<>();
    /**
     * True only between onServiceConnected and onServiceDisconnected; a successful bindService
     * call by itself does not set it.
     */
    private boolean isBind = false;

    /**
     * Lets the caller learn when the remote engine becomes usable, since calls made before
     * onServiceConnected only get default results.
     */
    public interface ServiceConnectionListener {
        void onServiceConnected ();
        void onServiceDisconnected ();
    }

    /**
     * Binder stub that lets the remote service call back into an SDK listener; each callback logs,
     * then forwards its arguments unchanged, and does nothing more when the wrapped listener is
     * null.
     */
    private class TrustGroupChangeListenerAdapter extends ITrustGroupChangeListener.Stub {
        private ITrustGroupChangeListenerSdk trustGroupChangeListenerSdk;
        TrustGroupChangeListenerAdapter(ITrustGroupChangeListenerSdk trustGroupChangeListenerSdk) {
            this.trustGroupChangeListenerSdk = trustGroupChangeListenerSdk;
        }

        /**
         * Equality follows the wrapped SDK listener, and hashCode below hashes the same field, so
         * equal adapters share a hash.
         */
        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            } else if (obj == null || (!(obj instanceof TrustGroupChangeListenerAdapter))) {
                return false;
            }

            TrustGroupChangeListenerAdapter other = (TrustGroupChangeListenerAdapter)obj;
            return Objects.equals(trustGroupChangeListenerSdk, other.trustGroupChangeListenerSdk);
        }

        @Override
        public int hashCode() {
            return Objects.hash(trustGroupChangeListenerSdk);
        }

        @Override
        public void onGroupCreate(String groupId, int groupType) {
            Log.d(TAG, "TrustGroupChangeListenerAdapter onGroupCreate");
            if (null != trustGroupChangeListenerSdk) {
                trustGroupChangeListenerSdk.onGroupCreate(groupId, groupType);
            }
        }

        @Override
        public void onGroupRemove(String groupId, int groupType) {
            Log.d(TAG, "TrustGroupChangeListenerAdapter onGroupRemove");
            if (null != trustGroupChangeListenerSdk) {
                trustGroupChangeListenerSdk.onGroupRemove(groupId, groupType);
            }
        }

        @Override
        public void onMemberAddedIn(String groupId, int groupType, List<String> memberIds) {
            Log.d(TAG, "TrustGroupChangeListenerAdapter onMemberAddedIn");
            if (null != trustGroupChangeListenerSdk) {
                trustGroupChangeListenerSdk.onMemberAddedIn(groupId, groupType, memberIds);
            }
        }

        @Override
        public void onMemberExit(String groupId, int groupType, List<String> memberIds) {
            Log.d(TAG, "TrustGroupChangeListenerAdapter onMemberExit");
            if (null != trustGroupChangeListenerSdk) {
                trustGroupChangeListenerSdk.onMemberExit(groupId, groupType, memberIds);
            }
        }
    };

    /**
     * Caller-side listener with the same four callbacks as the binder interface; callers implement
     * this and the adapter above does the binder side.
     */
    public interface ITrustGroupChangeListenerSdk {
        void onGroupCreate(String groupId, int groupType);
        void onGroupRemove(String groupId, int groupType);
        void onMemberAddedIn(String groupId, int groupType, List<String> memberIds);
        void onMemberExit(String groupId, int groupType, List<String> memberIds);
    }

    public interface ICreateNonIdGroupCallbackSdk {
        void onGroupCreateFinish(String groupId);
    }

    /**
     * Relays the service's group-creation result to the caller's callback; a new one is made for
     * each createNonIdGroup call and is not stored here.
     */
    private class CreateNonIdGroupCallbackAdapter extends ICreateNonIdGroupCallback.Stub {
        // callback input of createNonIdGroup
        private ICreateNonIdGroupCallbackSdk createNonIdGroupCallbackSdk;

        CreateNonIdGroupCallbackAdapter(ICreateNonIdGroupCallbackSdk createNonIdGroupCallbackSdk) {
            this.createNonIdGroupCallbackSdk = createNonIdGroupCallbackSdk;
        }

        @Override
        public void onGroupCreateFinish(String groupId) {
            Log.d(TAG, "Adapter onGroupCreateFinish begin");
            if (null != createNonIdGroupCallbackSdk) {
                createNonIdGroupCallbackSdk.onGroupCreateFinish(groupId);
            }
        }
    };

    /**
     * 构造函数
     *
     * @param context 上下文
     */
    public GroupManager(Context context) {
        mContext = context;
        // Only the connection object is prepared; nothing binds until bindTrustEngineService or
        // bindDevMonitor is called.
        conTrustEngineService = createServiceConnection();
    }

    /**
     * Same as the one-argument constructor, but the given listener also receives the connection
     * callbacks.
     */
    public GroupManager(Context context, ServiceConnectionListener connListener) {
        mContext = context;
        conTrustEngineService = createServiceConnection();
        mConnListener = connListener;
    }

    private ServiceConnection createServiceConnection() {
        return new ServiceConnection() {

        	@Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                Log.i(TAG, "TrustEngine connected");
                // asInterface turns the raw binder into the ITrustEngine proxy that every later
                // remote call uses.
                trustEngine = ITrustEngine.Stub.asInterface(service);
                isBind = true;
                
                // The listener runs after trustEngine and isBind are set, so it can call this
                // manager's methods straight away.
                if(mConnListener != null){
                	mConnListener.onServiceConnected();
                }else{
                	Log.e(TAG, "mConnListener is null");
                }
            }

        	@Override
            public void onServiceDisconnected(ComponentName name) {
                Log.i(TAG, "TrustEngine disconnected");
                // With the proxy cleared, later calls return their defaults instead of reaching
                // the lost service.
                trustEngine = null;
                isBind = false;
               
                if(mConnListener != null){
                	mConnListener.onServiceDisconnected();
                }else{
                	Log.e(TAG, "mConnListener is null");
                }
            }
        };
    }

    /**
     * 绑定信任环服务
     */
    public void bindTrustEngineService() {
        boolean ret = false;
        // The action plus an explicit package makes this an explicit bind to one app's service;
        // true from bindService only means the bind was started, and the proxy arrives later in
        // onServiceConnected.
        Intent intent = new Intent(DEFAULT_ENGINENAME);
        intent.setPackage("com.huawei.nearby");

        ret = mContext.bindService(intent, conTrustEngineService, Context.BIND_AUTO_CREATE);
        if (ret) {
            Log.d(TAG, "bind ok");
        } else {
            Log.e(TAG, "bind failed");
        }
    }

    /**
     * 绑定信任环服务
     */
    public void bindDevMonitor() {
        // Binds the same service with the same connection as bindTrustEngineService; only the log
        // level on success differs.
        boolean ret = false;
        Intent intent = new Intent(DEFAULT_ENGINENAME);
        intent.setPackage("com.huawei.nearby");

        ret = mContext.bindService(intent, conTrustEngineService, Context.BIND_AUTO_CREATE);
        if (ret) {
            Log.e(TAG, "bind ok");
        } else {
            Log.e(TAG, "bind failed");
        }
    }

    /**
     * 解绑信任环服务
     */
    public void unbindTrustEngineService() {
        // trustEngine and isBind are left unchanged here, since only the connection callbacks
        // change them; unbinding a connection that was never bound makes the platform throw
        // IllegalArgumentException.
        mContext.unbindService(conTrustEngineService);
    }

    /**
     * 解绑信任环服务
     */
    public void unbindDevMonitor() {
        // Same as unbindTrustEngineService, on the same shared connection.
        mContext.unbindService(conTrustEngineService);
    }

    /**
     * 获取信任组
     *
     * @param groupId 信任组id
     * @return TrustedGroup
     */
    public TrustedGroup getTrustGroup(String groupId) {
        Log.e(TAG, "getTrustGroup begin");
        if (trustEngine == null) {
            Log.e(TAG, "TrustEngine is null");
            return null;
        }

        // The group gets the current proxy; groupId is not checked here, so no remote lookup
        // happens at this point.
        return new TrustedGroup(groupId, trustEngine);
    }

    /**
     * 获取本地设备的所有信任组id列表
     *
     * @return List 组id集合
     */
    public List<String> getTrustGroupList() {
        Log.d(TAG, "getTrustGroupList begin");
        List<String> trustGroupIdList = new ArrayList<>();

        // Same-id groups come first, then non-id groups, with no duplicate removal; e.g. 2 same-id
        // and 3 non-id groups give 5 ids. A failed lookup for one type yields an empty list, so
        // the other type's ids are still returned.
        List<String> tmpTrustGroupIdList = getTrustGroupListByType(GroupType.TCIS_SAME_ID_GROUP_TYPE);
        if (!tmpTrustGroupIdList.isEmpty()) {
            trustGroupIdList.addAll(tmpTrustGroupIdList);
        }
        tmpTrustGroupIdList = getTrustGroupListByType(GroupType.HICHAIN_BC_NON_ID_GROUP_TYPE);
        if (!tmpTrustGroupIdList.isEmpty()) {
            trustGroupIdList.addAll(tmpTrustGroupIdList);
        }

        Log.d(TAG, "getTrustGroupList: count = " + trustGroupIdList.size());
        return trustGroupIdList;
    }

    /**
     * 获取信任环列表
     *
     * @param groupType 组类型
     * @return List 信任环id列表
     */
    public List<String> getTrustGroupListByType(int groupType) {
        Log.d(TAG, "getTrustGroupListByType begin");
        if (trustEngine == null) {
            Log.e(TAG, "getTrustGroupListByType: TrustEngine is null");
            return new ArrayList<String>();
        }

        try {
             // A null from the service is replaced by an empty list, so callers can use size or
             // contains without a null check.
             List<String> trustGroupIdList = trustEngine.getTrustGroupListByType(groupType);
            if (trustGroupIdList == null) {
                Log.e(TAG, "getTrustGroupListByType: service getTrustGroupListByType fail");
                return new ArrayList<String>();
            }

            Log.d(TAG, "getTrustGroupListByType: type = " + groupType + ", count = " + trustGroupIdList.size());
            return trustGroupIdList;
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException: " + e.getMessage());
            return new ArrayList<String>();
        }
    }


    /**
     * 获取信任环列表
     *
     * @return List 信任环id列表
     */
    public List<String> getTrustGroupList(String appid) {
        Log.i(TAG, "getTrustGroupList begin");
        if (trustEngine == null) {
            Log.e(TAG, "TrustEngine is null");
            return new ArrayList<String>();
        }

        List<String> trustGroupIdList = new ArrayList<>();
        try {
            // The service result is returned as is, so a null from the service reaches the caller;
            // a RemoteException leaves the empty list made above.
            trustGroupIdList = trustEngine.getGroupList();
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException: " + e.getMessage());
        }

        return trustGroupIdList;
    }

    /**
     * 获取组成员id列表
     *
     * @param groupId 组id
     * @return List 成员id列表
     */
    public List<String> getMemberList(String groupId) {
        Log.i(TAG, "getMemberList begin");
        if (groupId == null) {
            Log.e(TAG, "getMemberList: groupId is null");
            return new ArrayList<String>();
        }

        List<String> deviceList = new ArrayList<>();
        // A null trustEngine, before the service connects, gives an empty list.
        if (trustEngine == null) {
            Log.e(TAG, "getMemberList: TrustEngine is null");
            return deviceList;
        }
        try {
            // A RemoteException leaves the empty list made above; a null from the service is
            // passed through.
            deviceList = trustEngine.getGroupMemberList(groupId);
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException: " + e.getMessage());
        }

        return deviceList;
    }

    /**
     * 获取组成员信息列表
     *
     * @param groupId 组id
     * @return List 成员信息列表
     */
    public List<DeviceInfo> getGroupMemberInfoList(String groupId) {
        Log.i(TAG, "getGroupMemberInfoList begin");
        if (groupId == null) {
            Log.e(TAG, "getGroupMemberInfoList: groupId is null");
            return new ArrayList<DeviceInfo>();
        }

        List<DeviceInfo> deviceList = new ArrayList<DeviceInfo>();
        // A disconnected service gives an empty list.
        if (trustEngine == null) {
            Log.e(TAG, "getGroupMemberInfoList: TrustEngine is null");
            return deviceList;
        }
        try {
            // As in getMemberList, a RemoteException keeps the empty list and a null from the
            // service is passed through.
            deviceList = trustEngine.getGroupMemberInfoList(groupId);
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException: " + e.getMessage());
        }

        return deviceList;
    }

    /**
     * 判断成员是否在组内
     *
     * @param memberId 成员id
     * @param groupId  组id
     * @return boolean 是否存在
     */
    public boolean isInGroup(String memberId, String groupId) {
        Log.d(TAG, "isInGroup begin");
        if (trustEngine == null) {
            Log.e(TAG, "isInGroup: TrustEngine is null");
            return false;
        }

        // Fetches the whole member list and checks it locally; e.g. members [A, B] with memberId B
        // gives true, and a null groupId yields an empty list and so false.
        List<String> deviceIdList = getMemberList(groupId);
        if (deviceIdList.contains(memberId)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 设置监听
     *
     * @param trustGroupChangeListener 监听器
     * @return boolean 是否设置成功
     */
    public boolean addOnTrustGroupChangeListener(ITrustGroupChangeListenerSdk trustGroupChangeListener) {
        Log.d(TAG, "addOnTrustGroupChangeListener begin");
        if (trustEngine == null) {
            Log.e(TAG, "TrustEngine is null");
            return false;
        }

        // Adding the same listener twice registers it with the service only once and reports
        // success.
        if (trustGroupChangeListenerMap.containsKey(trustGroupChangeListener)) {
            Log.d(TAG, "specified listener exists!");
            return true;
        }
        TrustGroupChangeListenerAdapter trustGroupChangeListenerAdapter = new TrustGroupChangeListenerAdapter(trustGroupChangeListener);
        // The adapter is recorded before the remote call, so it stays in the map even if the
        // service rejects it or throws, and a later remove will still find it.
        trustGroupChangeListenerMap.put(trustGroupChangeListener, trustGroupChangeListenerAdapter);

        try {
            return trustEngine.addOnTrustGroupChangeListener(trustGroupChangeListenerAdapter);
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException: " + e.getMessage());
            return false;
        }
    }

    /**
     * 删除监听
     *
     * @param trustGroupChangeListener 监听器
     * @return boolean 是否删除成功
     */
    public boolean removeOnTrustGroupChangeListener(ITrustGroupChangeListenerSdk trustGroupChangeListener) {
        Log.d(TAG, "removeOnTrustGroupChangeListener begin");
        if (trustEngine == null) {
            Log.e(TAG, "TrustEngine is null");
            return false;
        }

        // Only listeners added through this manager can be removed; the map entry is dropped
        // before the remote call, whatever that call returns.
        if (!trustGroupChangeListenerMap.containsKey(trustGroupChangeListener)) {
            Log.e(TAG, "specified listener not exists!");
            return false;
        }
        TrustGroupChangeListenerAdapter trustGroupChangeListenerAdapter = trustGroupChangeListenerMap.remove(trustGroupChangeListener);

        try {
            // Passing the stored adapter, not a new one, lets the service match the object it
            // received in addOnTrustGroupChangeListener.
            return trustEngine.removeOnTrustGroupChangeListener(trustGroupChangeListenerAdapter);
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException: " + e.getMessage());
            return false;
        }
    }

    /**
     * 获取同份根PIN的信任组
     *
     * @return List 组id集合
     */
    public List<String> getSameIdGroupList() {
        Log.d(TAG, "getSameIdGroupList begin");
        return getTrustGroupListByType(GroupType.TCIS_SAME_ID_GROUP_TYPE);
    }

    /**
     * 获取同份根PIN的信任组的成员，只有一个同份根PIN的信任组时才返回其成员，否则返回空
     *
     * @return List 组成员id集合
     */
    public List<String> getSameIdMemberList() {
        Log.d(TAG, "getSameIdGroupList begin");
        List<String> tmpList = new ArrayList<String>();
        List<String> sameIdGroups = getSameIdGroupList();
        // Exactly one same-id group is required: e.g. [g1] yields g1's members, while [] or [g1,
        // g2] yields an empty list.
        if (sameIdGroups == null || sameIdGroups.size() != 1) {
            Log.e(TAG, "getSameIdGroupList fail");
            return tmpList;
        } else {
            String groupId = sameIdGroups.get(0);
            return getMemberList(groupId);
        }
    }


    /**
     * 添加加入信任环的监听
     *
     * @param createGroupListener 监听器
     * @return boolean 是否添加成功
     */
    public boolean addCreateGroupListener(ICreateGroupListener createGroupListener) {
        Log.e(TAG, "addCreateGroupListener begin");
        if (trustEngine == null) {
            Log.e(TAG, "TrustEngine is null");
            return false;
        }

        try {
            // The listener goes straight to the service with no adapter and no local record, so
            // this manager offers no matching removal for it.
            return trustEngine.addCreateGroupListener(createGroupListener);
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException: " + e.getMessage());
            return false;
        }
    }

    /**
     * 添加成员加入信任环的监听
     *
     * @param joinListener 监听器
     * @return boolean 是否添加成功
     */
    public boolean addOnMemberJoinListener(IMemberJoinListener joinListener) {
        Log.e(TAG, "addOnMemberJoinListener begin");
        if (trustEngine == null) {
            Log.e(TAG, "TrustEngine is null");
            return false;
        }

        try {
            // Passed straight to the service with no local record, like addCreateGroupListener.
            return trustEngine.addOnMemberJoinListener(joinListener);
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException: " + e.getMessage());
            return false;
        }
    }


    /**
     * 添加信任环监听
     *
     * @param trustChangeListener 监听器
     * @return boolean 是否添加成功
     */
    public boolean addOnTrustChangeListener(ITrustChangeListener trustChangeListener) {
        Log.e(TAG, "addOnTrustChangeListener begin");
        if (trustEngine == null) {
            Log.e(TAG, "TrustEngine is null");
            return false;
        }

        try {
            // Also passed straight to the service with no local bookkeeping.
            return trustEngine.addOnTrustChangeListener(trustChangeListener);
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException: " + e.getMessage());
            return false;
        }
    }

    /**
     * 判断是否已经绑定
     *
     * @return boolean 是否已经绑定
     */
    public boolean getIsBind() {
        // Follows the connection callbacks, so it is false between a bind call and
        // onServiceConnected, and after a disconnect.
        return isBind;
    }

    /**
     * 获得非同份id组列表
     *
     * @return List 组id集合
     */
    public List<String> getNonIdGroupList() {
        Log.d(TAG, "getNonIdGroupList begin");
        if (trustEngine == null) {
            Log.e(TAG, "TrustEngine is null");
            return new ArrayList<>();
        }

        try {
            // Returned unchanged, so a null from the service reaches the caller.
            List<String> groupList = trustEngine.getNonIdGroupList();
            return groupList;
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException: " + e.getMessage());
            return new ArrayList<String>();
        }
    }

    /**
     * 创建新的非同份id组
     *
     * @param createNonIdGroupCallback 创建组的回调函数
     * @return int 失败原因
     */
    public int createNonIdGroup(ICreateNonIdGroupCallbackSdk createNonIdGroupCallback) {
        Log.d(TAG, "createNonIdGroup begin");
        // -1 marks each local failure here (null callback, no connection, RemoteException); any
        // other value comes from the service.
        if (null == createNonIdGroupCallback) {
            Log.e(TAG, "callback is null");
            return -1;
        }
        if (trustEngine == null) {
            Log.e(TAG, "TrustEngine is null");
            return -1;
        }

        // The return value is only the immediate status; the new group id arrives later through
        // this adapter's onGroupCreateFinish.
        CreateNonIdGroupCallbackAdapter createNonIdGroupCallbackAdapter = new CreateNonIdGroupCallbackAdapter(createNonIdGroupCallback);

        try {
            return trustEngine.createNonIdGroup(createNonIdGroupCallbackAdapter);
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException: " + e.getMessage());
            return -1;
        }
    }

    /**
     * 获取一个新的非同份id组的成员
     *
     * @param groupId 组id
     * @return List 成员集合
     */
    public List<String> getNonIdGroupMemberList(String groupId) {
        Log.d(TAG, "getNonIdGroupMemberList begin");
        // Both null and empty ids are rejected before any remote call.
        if (groupId == null || "".equals(groupId)) {
            Log.e(TAG, "parameter is invalid");
            return new ArrayList<String>();
        }
        if (trustEngine == null) {
            Log.e(TAG, "TrustEngine is null");
            return new ArrayList<String>();
        }

        try {
            return trustEngine.getNonIdGroupMemberList(groupId);
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException: " + e.getMessage());
            return new ArrayList<String>();
        }
    }

    /**
     * 邀请成员加入指定组
     *
     * @param groupId      组id
     * @param groupName    组名
     * @param ctlrBit      控制位
     * @param cadetInfo    设备信息
     * @param joinListener 加入相关监听器
     * @return int 是否成功
     */
    public int inviteNonIdGroupMemberByScanInfo(String groupId, String groupName, int ctlrBit, String cadetInfo,
            IMemberJoinListener joinListener) {
        Log.d(TAG, "inviteNonIdGroupMemberByScanInfo begin");
        // Every string must be non-empty and joinListener non-null; ctlrBit is passed on
        // unchecked.
        if (groupId == null || groupId.length() == 0 || groupName == null || groupName.length() == 0 || cadetInfo == null
                || cadetInfo.length() == 0 || joinListener == null) {
            Log.e(TAG, "inviteNonIdGroupMemberByScanInfo invalid parameters!");
            return -1;
        }

        if (trustEngine == null) {
            Log.e(TAG, "TrustEngine is null");
            return -1;
        }
        try {
            return trustEngine.inviteNonIdGroupMemberByScanInfo(groupId, groupName, ctlrBit, cadetInfo, joinListener);
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException: " + e.getMessage());
            return -1;
        }
    }

    /**
     * 邀请成员加入指定组
     *
     * @param showInfo     设备信息
     * @param joinListener 加入相关监听器
     * @return String 错误代码
     */
    public String inviteNonIdGroupMemberByShowInfo(String showInfo, IMemberJoinListener joinListener) {
        Log.d(TAG, "inviteNonIdGroupMemberByShowInfo begin");
        // Every local failure returns an empty string, so callers cannot tell it apart from an
        // empty result the service might send.
        if (showInfo == null || showInfo.length() == 0 || joinListener == null) {
            Log.e(TAG, "inviteNonIdGroupMemberByShowInfo invalid parameters!");
            return "";
        }

        if (trustEngine == null) {
            Log.e(TAG, "TrustEngine is null");
            return "";
        }
        try {
            return trustEngine.inviteNonIdGroupMemberByShowInfo(showInfo, joinListener);
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException: " + e.getMessage());
            return "";
        }
    }

    /**
     * 被邀请成员加入指定组
     *
     * @param groupId      组id
     * @param groupName    组名
     * @param ctlrBit      控制位
     * @param cadetInfo    设备信息
     * @param joinListener 加入相关监听器
     * @return int 是否成功
     */
    public int joinNonIdGroupByScanInfo(String groupId, String groupName, int ctlrBit, String cadetInfo,
            IMemberJoinListener joinListener) {
        Log.d(TAG, "joinNonIdGroupByScanInfo begin");
        // Same checks as inviteNonIdGroupMemberByScanInfo: every string non-empty and joinListener
        // non-null.
        if (groupId == null || groupId.length() == 0 || groupName == null || groupName.length() == 0 || cadetInfo == null
                || cadetInfo.length() == 0 || joinListener == null) {
            Log.e(TAG, "joinNonIdGroupByScanInfo invalid parameters!");
            return -1;
        }

        if (trustEngine == null) {
            Log.e(TAG, "TrustEngine is null");
            return -1;
        }
        try {
            return trustEngine.joinNonIdGroupByScanInfo(groupId, groupName, ctlrBit, cadetInfo, joinListener);
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException: " + e.getMessage());
            return -1;
        }
    }


    /**
     * 判断成员是否在组内
     *
     * @param groupId    组id
     * @param deviceId   设备id
     * @return boolean 是否成功
     */
    public boolean isMemberInNonIdGroup(String groupId, String deviceId) {
        Log.d(TAG, "isMemberInNonIdGroup begin");
        // Asks the service directly, instead of fetching the member list as isInGroup does.
        if (groupId == null || "".equals(groupId) || deviceId == null || "".equals(deviceId)) {
            Log.e(TAG, "parameter is invalid");
            return false;
        }
        if (trustEngine == null) {
            Log.e(TAG, "TrustEngine is null");
            return false;
        }

        try {
            return trustEngine.isMemberInNonIdGroup(groupId, deviceId);
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException: " + e.getMessage());
            return false;
        }
    }

    /**
     * 验证设备
     *
     * @param groupId    组id
     * @param deviceId   设备id
     * @return int 是否成功
     */
    public int verifyNonIdGroupDevice(String groupId, String deviceId) {
        Log.d(TAG, "verifyNonIdGroupDevice begin");
        // deviceId is passed on without a check.
        if (groupId == null || groupId.length() == 0) {
            Log.e(TAG, "verifyNonIdGroupDevice invalid parameters!");
            return -1;
        }
        if (trustEngine == null) {
            Log.e(TAG, "TrustEngine is null");
            return -1;
        }

        try {
            // -1 on any local failure; other results come from the service.
            return trustEngine.verifyNonIdGroupDevice(groupId, deviceId);
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException: " + e.getMessage());
            return -1;
        }
    }

    /**
     * 删除成员
     *
     * @param groupId    组id
     * @param deviceId   设备id
     * @return int 是否成功
     */
    public int deleteMemberFromNonIdGroup(String groupId, String deviceId) {
        Log.d(TAG, "deleteMemberFromNonIdGroup begin");
        // Both ids must be non-null and non-empty; otherwise -1 is returned without a remote call.
        if (groupId == null || "".equals(groupId) || deviceId == null || "".equals(deviceId)) {
            Log.e(TAG, "parameter is invalid");
            return -1;
        }
        if (trustEngine == null) {
            Log.e(TAG, "TrustEngine is null");
            return -1;
        }

        try {
            return trustEngine.deleteMemberFromNonIdGroup(groupId, deviceId);
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException: " + e.getMessage());
            return -1;
        }
    }

    /**
     * 设备自己退出此组
     *
     * @param groupId 组id
     * @return int 是否成功
     */
    public int quitNonIdGroup(String groupId) {
        Log.d(TAG, "quitNonIdGroup begin");
        // A null or empty groupId returns -1 before the connection is checked.
        if (groupId == null || "".equals(groupId)) {
            Log.e(TAG, "parameter is invalid");
            return -1;
        }
        if (trustEngine == null) {
            Log.e(TAG, "TrustEngine is null");
            return -1;
        }

        try {
            return trustEngine.quitNonIdGroup(groupId);
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException: " + e.getMessage());
            return -1;
        }
    }

    /**
     * 解散一个组
     *
     * @param groupId 组id
     * @return int 是否成功
     */
    public int disbandNonIdGroup(String groupId) {
        Log.d(TAG, "disbandNonIdGroup begin");
        // Same validation as quitNonIdGroup; the service's result is returned unchanged, and -1
        // covers each local failure.
        if (groupId == null || "".equals(groupId)) {
            Log.e(TAG, "parameter is invalid");
            return -1;
        }
        if (trustEngine == null) {
            Log.e(TAG, "TrustEngine is null");
            return -1;
        }

        try {
            return trustEngine.disbandNonIdGroup(groupId);
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException: " + e.getMessage());
            return -1;
        }
    }
}
