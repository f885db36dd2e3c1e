package com.example.android.notepad.data;

/**
 * 语音任务的状态，保存在 data5&data7
 */
public class Data5Data7 {
    /** 语音任务的类型 **/
    private String asrTaskType;

    /** 语音任务的Id **/
    private String asrTaskId;

    /** 语音任务的Id所在阶段 **/
    private int asrTaskStage;

    /** 语音任务预计还需多长时间 **/
    private int asrNormalModeRemainTime = 300000;

    /** 语音任务的资源路径 **/
    private String asrTaskResultUri;

    /** 语音是否重做 **/
    private boolean isAsrRedo;

    /**
     * 获取语音普通模式剩余预估时长 asrNormalModeRemainTime
     *
     * @return 剩余预估时长
     */
    public int getAsrNormalModeRemainTime() {
        // Returns 300000 until a setter changes it.
        return asrNormalModeRemainTime;
    }

    /**
     * 获取语音任务的Id asrTaskId
     *
     * @return 语音任务的Id
     */
    public String getAsrTaskId() {
        return asrTaskId;
    }

    /**
     * 获取语音任务的资源路径 asrTaskResultUri
     *
     * @return 语音任务的资源路径
     */
    public String getAsrTaskResultUri() {
        return asrTaskResultUri;
    }

    /**
     * 获取语音任务所在阶段 asrTaskStage
     *
     * @return 语音任务所在阶段
     */
    public int getAsrTaskStage() {
        // Returns 0 until a setter changes it.
        return asrTaskStage;
    }

    /**
     * 获取语音任务的类型 asrTaskType
     *
     * @return 语音任务的类型
     */
    public String getAsrTaskType() {
        return asrTaskType;
    }

    /**
     * 是否语音重做 isAsrRedo
     *
     * @return 布尔
     */
    public boolean isAsrRedo() {
        return isAsrRedo;
    }

    /**
     * 设置语音普通模式剩余预估时长 asrNormalModeRemainTime
     *
     * @param asrNormalModeRemainTime 剩余预估时长
     */
    public void setAsrNormalModeRemainTime(int asrNormalModeRemainTime) {
        // No range check is made; any int, including a negative one, is stored.
        this.asrNormalModeRemainTime = asrNormalModeRemainTime;
    }

    /**
     * 设置是否语音重做 isAsrRedo
     *
     * @param isAsrRedo boolean
     */
    public void setAsrRedo(boolean isAsrRedo) {
        this.isAsrRedo = isAsrRedo;
    }

    /**
     * 设置语音任务的Id asrTaskId
     *
     * @param asrTaskId 语音任务的Id
     */
    public void setAsrTaskId(String asrTaskId) {
        this.asrTaskId = asrTaskId;
    }

    /**
     * 设置语音任务的资源路径 asrTaskResultUri
     *
     * @param asrTaskResultUri 语音任务的资源路径
     */
    public void setAsrTaskResultUri(String asrTaskResultUri) {
        this.asrTaskResultUri = asrTaskResultUri;
    }

    /**
     * 设置语音任务所在阶段 asrTaskStage
     *
     * @param asrTaskStage 语音任务所在阶段
     */
    public void setAsrTaskStage(int asrTaskStage) {
        this.asrTaskStage = asrTaskStage;
    }

    /**
     * 设置语音任务的类型 asrTaskType
     *
     * @param asrTaskType 语音任务的类型
     */
    public void setAsrTaskType(String asrTaskType) {
        this.asrTaskType = asrTaskType;
    }

}
