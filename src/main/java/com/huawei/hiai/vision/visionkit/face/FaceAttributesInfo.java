package com.huawei.hiai.vision.visionkit.face;

import com.google.gson.annotations.SerializedName;
import com.huawei.hiai.pdk.utils.HiAILog;

/**
 * 此类包含支持人脸属性检测的所有可能的人脸特征属性值。年龄、性别、情绪、眼镜、帽子等。
 *
 */
public class FaceAttributesInfo {

    public static final String TAG = "FaceAttributesInfo";
    /**
     * 用户的性别
     */
    @SerializedName("sex")
    private String mSex = "";

    /**
     * 用户的年龄
     */
    @SerializedName("age")
    private float mAge = 0;

    /**
     * 用户的情绪
     */
    @SerializedName("emotion")
    private int mEmotion = -1;

    /**
     * 人脸打扮，包含眼镜、胡须、帽子等信息
     */
    @SerializedName("dress")
    private DressInfo mDressInfo = new DressInfo();

    public FaceAttributesInfo() {
    }

    /**
     * 获取用户年龄
     *
     * @return 用户年龄
     */
    public float getAge() {
        return mAge;
    }

    /**
     * 获取人脸打扮，包含眼镜、胡须、帽子等信息
     *
     * @return 人脸打扮
     */
    public DressInfo getDressInfo() {
        // Hands out a copy so that callers cannot change the stored dress state. It throws if
        // setDressInfo was given null.
        return mDressInfo.clone();
    }

    /**
     * 获取用户情绪
     *
     * @return 用户情绪
     */
    public int getEmotion() {
        return mEmotion;
    }

    /**
     * 获取用户性别
     *
     * @return 用户性别
     */
    public String getSex() {
        return mSex;
    }

    /**
     * 设置用户年龄
     *
     * @param age 用户年龄
     */
    public void setAge(float age) {
        mAge = age;
    }

    /**
     * 设置人脸打扮，包含眼镜、胡须、帽子等信息
     *
     * @param dressInfo 人脸打扮
     */
    public void setDressInfo(DressInfo dressInfo) {
        mDressInfo = dressInfo;
    }

    /**
     * 设置用户情绪
     *
     * @param emotion 用户情绪
     */
    public void setEmotion(int emotion) {
        mEmotion = emotion;
    }

    /**
     * 设置用户性别
     *
     * @param sex 用户性别
     */
    public void setSex(String sex) {
        mSex = sex;
    }

    /**
     * 此类描述用户的任何风格，例如带眼镜，戴帽子等。
     *
     */
    public static class DressInfo implements Cloneable {

        /**
         * glass of class labels output.
         */
        @SerializedName("glass")
        private int mGlass = -1;

        /**
         * beard of class labels output.
         */
        @SerializedName("beard")
        private int mBeard = -1;

        /**
         * hat of class labels output.
         */
        @SerializedName("hat")
        private int mHat = 0;

        public DressInfo() {
        }

        /**
         * 获取用户的胡须风格
         *
         * @return 用户的胡须风格
         */
        public int getBeard() {
            return mBeard;
        }

        /**
         * 获取用户的眼镜风格
         *
         * @return 用户的眼镜风格
         */
        public int getGlass() {
            return mGlass;
        }

        /**
         * 获取用戶的帽子风格
         *
         * @return 用戶的帽子风格
         */
        public int getHat() {
            return mHat;
        }

        /**
         * 设置用户的胡须风格
         *
         * @param beard 用户的胡须风格
         */
        public void setBeard(int beard) {
            mBeard = beard;
        }

        /**
         * 设置用户的眼镜风格
         *
         * @param glass 用户的眼镜风格
         */
        public void setGlass(int glass) {
            mGlass = glass;
        }

        /**
         * 设置用戶的帽子风格
         *
         * @param hat 用戶的帽子风格
         */
        public void setHat(int hat) {
            mHat = hat;
        }

        /**
         * 克隆对象
         *
         * @return 克隆出来的对象
         */
        @Override
        public DressInfo clone() {
            try {
                return (DressInfo) super.clone();
            } catch (CloneNotSupportedException e) {
                HiAILog.e(TAG, "DressInfo CloneNotSupportedException");
                // Returns null on failure, so getDressInfo can return null.
                return null;
            }
        }
    }
}
