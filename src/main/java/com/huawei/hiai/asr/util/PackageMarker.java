package com.huawei.hiai.asr.util;

/**
 * 包标记类
 *
 */
class PackageMarker {
}
