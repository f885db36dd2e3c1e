/*
 * Empty payload type for endUpload replies; it declares no fields to read.
 */
package com.huawei.hiai.asr.batchrecognize.net.apiresponses;

public class EndUploadEnvelope {
}
