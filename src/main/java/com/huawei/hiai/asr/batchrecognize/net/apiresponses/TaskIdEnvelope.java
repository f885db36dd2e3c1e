package com.huawei.hiai.asr.batchrecognize.net.apiresponses;

import lombok.Getter;
import lombok.NoArgsConstructor;

/**
 * Lombok generates the no-argument constructor and the getter used when the task id is read.
 */
@NoArgsConstructor
@Getter
public class TaskIdEnvelope {
    private String taskId;
}
