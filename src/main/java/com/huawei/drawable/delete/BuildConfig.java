package com.huawei.drawable.delete;

/**
 * 该类是自动生成的
 */
public final class BuildConfig {

}
