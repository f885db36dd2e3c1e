package com.huawei.hiai.vision.visionkit.image.detector.aestheticsmodel;

import com.huawei.hiai.vision.visionkit.image.detector.AestheticsScore;

/**
 * Stand-in for the vision SDK's extended aesthetics score, read from the engine's JSON list.
 */
public class AestheticsScorePlus extends AestheticsScore {
}
