/*
 * Keeps upload data in memory as ordered groups, one group for each writeData call that stores
 * bytes, and hands out zipped batches of the oldest groups for upload. File bytes are stored once
 * for each file name in a shared map. Two parallel queues hold each group's metadata and byte
 * total at matching positions, and a running sum holds the total of all groups. readData leaves
 * the cache unchanged, while deleteData removes groups from the same front of the queues, so
 * passing it the returned group count drops exactly the groups that were read. writeData evicts
 * the oldest groups whenever the total would pass the cache cap.
 */
package com.huawei.hiai.pdk.dataupload;

import android.text.TextUtils;

import com.huawei.hiai.pdk.dataupload.bean.DataCacheBean;
import com.huawei.hiai.pdk.dataupload.bean.DataContentBean;
import com.huawei.hiai.pdk.dataupload.bean.DataUploadBean;
import com.huawei.hiai.pdk.dataupload.bean.DataUploadConfig;
import com.huawei.hiai.pdk.utils.HiAILog;
import com.huawei.hiai.pdk.utils.ZipUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Queue;

/**
 * 多模数据管理类，提供读写删操作
 *
 */
public class DataCacheManager {
    /**
     * Caps the bytes accepted from one writeData call, and so the size of every group. It also
     * caps how many bytes readData takes when it cannot send the whole cache.
     */
    private static final int UPLOAD_DATA_SIZE_UPPER_BOUND = 838860;
    /**
     * In POWER_CONSUMPTION mode nothing is uploaded until the cached total reaches this many
     * bytes.
     */
    private static final int UPLOAD_DATA_SIZE_LOWER_BOUND = 734003;
    /**
     * The total number of cached bytes allowed; writeData evicts the oldest groups to stay within
     * it.
     */
    private static final int CACHE_DATA_SIZE_UPPER_BOUND = 2 * 1024 * 1024;
    /**
     * The limit for a single file; a larger file is skipped and reported with
     * ERROR_SINGLE_IMAGE_TOO_LARGE.
     */
    private static final int FILE_DATA_SIZE_UPPER_BOUND = 100 * 1024;
    private static final String TAG = "DataCacheManager";

    // 用于保存dataValue的字典
    private Map<String, byte[]> mDataValueMap = new HashMap<>();
    // 记录写入mDataValueMap的长度队列
    private LinkedList<Integer> mDataValueLengthQueue = new LinkedList<>();
    // mDataValueMap的数据总长度
    private int mDataValueLength = 0;
    // 保存多组dataContent元数据的队列
    private LinkedList<Queue<DataContentBean>> mDataContentQueue = new LinkedList<>();

    private DataCacheManager() {
    }

    /**
     * 获取数据处理管理类实例
     *
     * @return DataCacheManager对象
     */
    public static DataCacheManager getInstance() {
        // The holder class is initialized on first access, so the single instance is created
        // lazily through class initialization.
        return InstanceHolder.INSTANCE;
    }

    /**
     * 读取缓存
     *
     * @param uploadModel 上传模型对象
     * @return 数据上传Bean对象
     */
    public Optional<DataUploadBean.Builder> readData(DataUploadConfig.UploadMode uploadModel) {
        if (!isNeedUploadData(uploadModel)) {
            HiAILog.i(TAG, "no data needs to be uploaded");
            return Optional.empty();
        }

        // When the whole cache fits in one upload, every group is sent; otherwise only a run of
        // the oldest groups is sent.
        if (mDataValueLength <= UPLOAD_DATA_SIZE_UPPER_BOUND) {
            HiAILog.i(TAG, "upload all data");
            // 如果缓存的总大小没有超过上限，上传全部数据
            return readAllData();
        }

        // Finds the first group whose addition pushes the running sum past the bound, and takes
        // every group before it. Example: group sizes 500000, 300000 and 200000 give sums of
        // 500000, 800000 and 1000000, so the loop stops at index 2 and groups 0 and 1 (800000
        // bytes) are read. writeData caps each group at the bound, so the first group always fits
        // and at least one group is taken here.
        int cumulativeDataValueLength = 0;
        int maxIndex = 0;
        int dataValueLengthQueueSize = mDataValueLengthQueue.size();
        for (; maxIndex < dataValueLengthQueueSize; maxIndex++) {
            cumulativeDataValueLength += mDataValueLengthQueue.get(maxIndex);
            if (cumulativeDataValueLength > UPLOAD_DATA_SIZE_UPPER_BOUND) {
                break;
            }
        }
        // 累计长度始终未超过上限时，不取任何分组
        if (maxIndex >= dataValueLengthQueueSize) {
            maxIndex = 0;
        }

        // 如果缓存的总大小超过上限，取出符合条件的dataValue数据
        List<DataContentBean> dataContentList = new ArrayList<>();
        Map<String, byte[]> dataValueMap = new HashMap<>();
        int tmpCumulativeDataValueLength = 0;
        for (int i = 0; i < maxIndex; i++) {
            tmpCumulativeDataValueLength += mDataValueLengthQueue.get(i);
            for (DataContentBean dataContentBean : mDataContentQueue.get(i)) {
                // Bytes are looked up by file name, so a name shared by several of the taken
                // groups appears only once in the zip, with the bytes written last.
                dataValueMap.put(dataContentBean.getFileName(), mDataValueMap.get(dataContentBean.getFileName()));
                dataContentList.add(dataContentBean);
            }
        }
        HiAILog.i(TAG, "readData, dataValueMap size is:" + dataValueMap.size()
                + ", cumulativeDataValueLength is:" + tmpCumulativeDataValueLength
                + ", dataContent size is:" + maxIndex);
        // maxIndex tells how many groups from the front of the queues this batch covers.
        return Optional.ofNullable(new DataUploadBean.Builder()
                .setDataValue(ZipUtil.zipData(dataValueMap))
                .setDataContentList(dataContentList)
                .setUploadGroupCount(maxIndex));
    }

    /**
     * A null mode counts as POWER_CONSUMPTION. EFFICIENCY uploads whenever anything is cached, and
     * any other mode never uploads.
     */
    private boolean isNeedUploadData(DataUploadConfig.UploadMode uploadMode) {
        if (uploadMode == null) {
            HiAILog.i(TAG, "model is empty, the default value is used");
            uploadMode = DataUploadConfig.UploadMode.POWER_CONSUMPTION;
        }
        if (DataUploadConfig.UploadMode.EFFICIENCY.equals(uploadMode)) {
            return !mDataValueMap.isEmpty();
        }
        if (DataUploadConfig.UploadMode.POWER_CONSUMPTION.equals(uploadMode)) {
            return mDataValueLength >= UPLOAD_DATA_SIZE_LOWER_BOUND;
        }
        return false;
    }

    /**
     * Flattens the metadata of every group in order and zips a copy of the whole byte map. The
     * returned group count equals the number of groups, so deleteData with that count clears the
     * cache.
     */
    private Optional<DataUploadBean.Builder> readAllData() {
        int dataContentQueueSize = mDataContentQueue.size();
        List<DataContentBean> dataContentList = new ArrayList<>();
        for (int i = 0; i < dataContentQueueSize; i++) {
            for (DataContentBean dataContentBean : mDataContentQueue.get(i)) {
                dataContentList.add(dataContentBean);
            }
        }
        return Optional.ofNullable(new DataUploadBean.Builder()
                .setDataValue(ZipUtil.zipData(new HashMap<>(mDataValueMap)))
                .setDataContentList(dataContentList)
                .setUploadGroupCount(dataContentQueueSize));
    }

    /**
     * 写入缓存
     *
     * @param dataCacheBeanList 数据缓存Bean对象列表
     * @param dataUploadCallback 对数据插件的回调
     */
    public void writeData(List<DataCacheBean> dataCacheBeanList, IDataUploadCallback dataUploadCallback) {
        // A null or empty list stores nothing and reports ERROR_INVALID_PARAMETER through the
        // callback.
        if (dataCacheBeanList == null || dataCacheBeanList.isEmpty()) {
            HiAILog.e(TAG, "dataCacheBeanList is invalid");
            onIntermediateResultCallback(dataUploadCallback, DataUploadResultCode.ERROR_INVALID_PARAMETER);
            return;
        }

        ArrayList<DataCacheBean> availableDataCacheList = new ArrayList<>(dataCacheBeanList.size());
        int dataValueLength = 0;
        // Invalid beans are skipped one at a time. The first bean that would lift this call's
        // total past UPLOAD_DATA_SIZE_UPPER_BOUND ends the loop, so it and every later bean are
        // dropped, even when later beans are small enough to fit.
        for (DataCacheBean dataCacheBean : dataCacheBeanList) {
            if (!isDataCacheBeanValid(dataCacheBean, dataUploadCallback)) {
                continue;
            }
            if (dataValueLength + dataCacheBean.getDataValue().length > UPLOAD_DATA_SIZE_UPPER_BOUND) {
                HiAILog.w(TAG, "the total data volume in dataCacheBeanList is too large");
                onIntermediateResultCallback(dataUploadCallback, DataUploadResultCode.ERROR_TOTAL_IMAGE_TOO_LARGE);
                break;
            }
            dataValueLength += dataCacheBean.getDataValue().length;
            availableDataCacheList.add(dataCacheBean);
        }

        // Eviction runs before the new bytes go into the map. deleteCacheData removes map entries
        // whose file name no longer appears in any queued group, and the new group is not queued
        // yet. Evicting first keeps a reused file name from losing its fresh bytes.
        if (mDataValueLength + dataValueLength > CACHE_DATA_SIZE_UPPER_BOUND) {
            deleteOversizeCacheData(dataValueLength);
            onIntermediateResultCallback(dataUploadCallback, DataUploadResultCode.ERROR_CACHE_DATA_TOO_LARGE);
        }

        ArrayList<DataContentBean> dataContentBeanList = new ArrayList<>(availableDataCacheList.size());
        for (DataCacheBean dataCacheBean : availableDataCacheList) {
            DataContentBean dataContentBean = dataCacheBean.getDataContentBean();
            // If the file name is already in the map, its bytes are replaced by the newer array.
            mDataValueMap.put(dataContentBean.getFileName(), dataCacheBean.getDataValue());
            dataContentBeanList.add(dataContentBean);
        }

        // A group is recorded only when it carries bytes, and both queues and the running sum are
        // updated together so that their positions stay matched.
        if (dataValueLength != 0) {
            mDataValueLengthQueue.add(dataValueLength);
            mDataValueLength += dataValueLength;
            Queue<DataContentBean> dataContentQueue = new LinkedList<>(dataContentBeanList);
            mDataContentQueue.add(dataContentQueue);
        }
        HiAILog.i(TAG, "after writeData, mDataValueMap size is:" + mDataValueMap.size()
                + ", mDataValueLength is:" + mDataValueLength
                + ", mDataContentQueue size is:" + mDataContentQueue.size());
    }

    /**
     * Each failing check reports its own result code through the callback before the bean is
     * skipped.
     */
    private boolean isDataCacheBeanValid(DataCacheBean dataCacheBean, IDataUploadCallback dataUploadCallback) {
        if (dataCacheBean == null || dataCacheBean.getDataContentBean() == null) {
            HiAILog.e(TAG, "dataCacheBean is invalid");
            onIntermediateResultCallback(dataUploadCallback, DataUploadResultCode.ERROR_INVALID_PARAMETER);
            return false;
        }
        DataContentBean dataContentBean = dataCacheBean.getDataContentBean();
        if (dataContentBean == null || TextUtils.isEmpty(dataContentBean.getFileName())) {
            HiAILog.e(TAG, "dataContentBean is invalid");
            onIntermediateResultCallback(dataUploadCallback, DataUploadResultCode.ERROR_INVALID_PARAMETER);
            return false;
        }
        if (dataCacheBean.getDataValue().length > FILE_DATA_SIZE_UPPER_BOUND) {
            HiAILog.w(TAG, "the size of a single file is too large, " + dataCacheBean.getDataValue().length);
            onIntermediateResultCallback(dataUploadCallback, DataUploadResultCode.ERROR_SINGLE_IMAGE_TOO_LARGE);
            return false;
        }
        return true;
    }

    /**
     * Reports only a result code, always with null as the second argument; when the callback is
     * null the code is only logged.
     */
    private void onIntermediateResultCallback(IDataUploadCallback dataUploadCallback,
                                              DataUploadResultCode dataUploadResultCode) {
        if (dataUploadCallback == null) {
            HiAILog.w(TAG, "dataUploadCallback is null");
            return;
        }
        dataUploadCallback.onIntermediateResult(dataUploadResultCode, null);
    }

    /**
     * 删除缓存，需要删除的数据分组个数
     *
     * @param deleteCount 删除的数据个数
     */
    public void deleteData(int deleteCount) {
        HiAILog.i(TAG, "deleteData");
        // Counts of zero or less are ignored. A count at or above the number of groups clears
        // everything, so deleteCacheData never runs out of groups to remove.
        if (deleteCount <= 0) {
            HiAILog.e(TAG, "deleteCount is invalid");
            return;
        }
        if (deleteCount >= mDataContentQueue.size()) {
            clearCacheData();
            return;
        }
        deleteCacheData(deleteCount);
        HiAILog.i(TAG, "after deleteData, mDataValueMap size is:" + mDataValueMap.size()
                + ", mDataValueLength is:" + mDataValueLength
                + ", mDataContentQueue size is:" + mDataContentQueue.size());
    }

    /**
     * Removes the oldest deleteCount groups and subtracts each group's total from the running sum.
     * A file's bytes are dropped only when no remaining group names that file. The count must not
     * exceed the number of groups, because removeFirst on an empty LinkedList throws
     * NoSuchElementException.
     */
    private void deleteCacheData(int deleteCount) {
        for (int i = 0; i < deleteCount; i++) {
            Queue<DataContentBean> dataContentQueue = mDataContentQueue.removeFirst();
            for (DataContentBean dataContentBean : dataContentQueue) {
                if (!isFileNameCached(dataContentBean.getFileName())) {
                    mDataValueMap.remove(dataContentBean.getFileName());
                }
            }
            int deleteDataValueLength = mDataValueLengthQueue.removeFirst();
            mDataValueLength -= deleteDataValueLength;
        }
    }

    /**
     * Scans the metadata of every remaining group; TextUtils.equals treats two null names as
     * equal.
     */
    private boolean isFileNameCached(String fileName) {
        for (Queue<DataContentBean> dataContentQueue : mDataContentQueue) {
            for (DataContentBean dataContentBean : dataContentQueue) {
                if (TextUtils.equals(fileName, dataContentBean.getFileName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 清空缓存
     */
    public void clearCacheData() {
        // Resets all four fields together, so the queues and the running sum stay consistent with
        // each other.
        HiAILog.i(TAG, "clearCacheData");
        mDataValueMap.clear();
        mDataValueLengthQueue.clear();
        mDataValueLength = 0;
        mDataContentQueue.clear();
    }

    /**
     * Deletes the shortest run of oldest groups whose removal brings the cached total plus the
     * incoming bytes within CACHE_DATA_SIZE_UPPER_BOUND (2097152). Example: with 2000000 cached,
     * 300000 incoming and oldest groups of 150000 and 100000, one removal leaves 2150000, still
     * over, and two leave 2050000, which fits, so maxIndex is 1 and two groups are deleted. If no
     * run is enough, maxIndex stays 0 and only one group is removed.
     */
    private void deleteOversizeCacheData(int dataValueLength) {
        HiAILog.i(TAG, "delete oversize cache data");
        int maxIndex = 0;
        int beforeDeletedDataValueLength = 0;
        int dataValueLengthQueueSize = mDataValueLengthQueue.size();
        for (int i = 0; i < dataValueLengthQueueSize; i++) {
            beforeDeletedDataValueLength += mDataValueLengthQueue.get(i);

            if (mDataValueLength + dataValueLength - beforeDeletedDataValueLength <= CACHE_DATA_SIZE_UPPER_BOUND) {
                maxIndex = i;
                break;
            }
        }
        deleteCacheData(maxIndex + 1);
    }

    private static final class InstanceHolder {
        private static final DataCacheManager INSTANCE = new DataCacheManager();

        private InstanceHolder() {
        }
    }
}
