package com.huawei.drawable.delete;

/**
 * 自动生成的代码，不需要修改
 */
public final class R {
    private R() {
    }

    /**
     * DeleteDrawable 属性
     */
    public static final class attr {
        // 背景
        public static final int background = 2130968637;

        // 头部
        public static final int head = 2130968977;

        // 身体
        public static final int body = 2130968666;

        // 头部旋转点X坐标
        public static final int headRotationPointX = 2130968978;

        // 头部旋转点Y坐标
        public static final int headRotationPointY = 2130968979;

        // 身体旋转点X坐标
        public static final int bodyRotationPointX = 2130968667;

        // 身体旋转点Y坐标
        public static final int bodyRotationPointY = 2130968668;

        // 头部第一阶段旋转角度
        public static final int headStage1RotationDegrees = 2130968980;

        // 身体第一阶段旋转角度
        public static final int bodyStage1RotationDegrees = 2130968669;

        // 头部第二阶段旋转角度
        public static final int headStage2RotationDegrees = 2130968981;

        // 身体第二阶段旋转角度
        public static final int bodyStage2RotationDegrees = 2130968670;

        // 是否自动镜像
        public static final int autoMirrored = 2130968630;

        // viewport高度
        public static final int viewportHeight = 2130969763;

        // viewport宽度
        public static final int viewportWidth = 2130969764;

        private attr() {
        }
    }

    /**
     * DeleteDrawable 样式属性
     */
    public static final class styleable {
        public static final int[] DeleteDrawable = new int[]{// 自动镜像
            R.attr.autoMirrored, // 背景
            R.attr.background, // 身体部分
            R.attr.body, // 身体旋转点X/Y坐标
            R.attr.bodyRotationPointX, R.attr.bodyRotationPointY, // 身体第一阶段旋转角度
            R.attr.bodyStage1RotationDegrees, // 身体第二阶段旋转角度
            R.attr.bodyStage2RotationDegrees, // 头部
            R.attr.head, // 头部旋转点X/Y坐标
            R.attr.headRotationPointX, R.attr.headRotationPointY, // 头第一阶段旋转角度
            R.attr.headStage1RotationDegrees, // 头第二阶段旋转角度
            R.attr.headStage2RotationDegrees, // viewport长/宽
            R.attr.viewportHeight, R.attr.viewportWidth};

        public static final int DeleteDrawable_autoMirrored = 0;

        public static final int DeleteDrawable_background = 1;

        public static final int DeleteDrawable_body = 2;

        public static final int DeleteDrawable_bodyRotationPointX = 3;

        public static final int DeleteDrawable_bodyRotationPointY = 4;

        public static final int DeleteDrawable_bodyStage1RotationDegrees = 5;

        public static final int DeleteDrawable_bodyStage2RotationDegrees = 6;

        public static final int DeleteDrawable_head = 7;

        public static final int DeleteDrawable_headRotationPointX = 8;

        public static final int DeleteDrawable_headRotationPointY = 9;

        public static final int DeleteDrawable_headStage1RotationDegrees = 10;

        public static final int DeleteDrawable_headStage2RotationDegrees = 11;

        public static final int DeleteDrawable_viewportHeight = 12;

        public static final int DeleteDrawable_viewportWidth = 13;

        private styleable() {
        }
    }
}
