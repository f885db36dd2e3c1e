package com.huawei.stylus.penengine.feature;

/**
 * Stand-in for the pen engine's IFeature: marks a feature the pen kit can load.
 */
public interface IFeature {
}
