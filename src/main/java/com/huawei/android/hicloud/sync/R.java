package com.huawei.android.hicloud.sync;

public final class R {
    public static final class string {
        public static final int application_sign = 2131820670;
        public static final int hisync_sdk_Emotion_B = 2131821004;
        public static final int hisync_sdk_Emotion_GB = 2131821005;
        public static final int hisync_sdk_Emotion_KB = 2131821006;
        public static final int hisync_sdk_Emotion_MB = 2131821007;
        public static final int hisync_sdk_Emotion_PB = 2131821008;
        public static final int hisync_sdk_Emotion_TB = 2131821009;
        public static final int hisync_sdk_cloud_app_name = 2131821010;
        public static final int hisync_sdk_download_app_fail = 2131821011;
        public static final int hisync_sdk_download_cancle_alert = 2131821012;
        public static final int hisync_sdk_download_stop_btn = 2131821013;
        public static final int hisync_sdk_install_cancle = 2131821014;
        public static final int hisync_sdk_progress_show = 2131821015;
        public static final int hisync_sdk_server_error = 2131821016;
        public static final int hi_cloud_sign = 2131820993;
        public static final int up_hisync_dialog_btn_cancel = 2131821725;
        public static final int up_hisync_dialog_btn_install = 2131821726;
        public static final int up_hisync_dialog_content = 2131821727;
        public static final int up_hisync_dialog_content_tip = 2131821728;
        public static final int up_hisync_download_dialog = 2131821729;

        private string() {
        }
    }

    public static final class dimen {
        public static final int hisync_sdk_download_bar_height = 2131165670;
        public static final int hisync_sdk_download_bar_item_icon_size = 2131165671;
        public static final int hisync_sdk_download_bar_item_min_text = 2131165672;
        public static final int hisync_sdk_download_bar_item_text = 2131165673;
        public static final int hisync_sdk_emui_master_body_1 = 2131165674;
        public static final int hisync_sdk_emui_master_body_2 = 2131165675;
        public static final int hisync_sdk_emui_master_caption_1 = 2131165676;
        public static final int hisync_sdk_emui_master_caption_2 = 2131165677;
        public static final int hisync_sdk_emui_master_display_1 = 2131165678;
        public static final int hisync_sdk_emui_master_display_2 = 2131165679;
        public static final int hisync_sdk_emui_master_display_3 = 2131165680;
        public static final int hisync_sdk_emui_master_display_4 = 2131165681;
        public static final int hisync_sdk_emui_master_display_5 = 2131165682;
        public static final int hisync_sdk_emui_master_subtitle = 2131165683;
        public static final int hisync_sdk_emui_master_title_1 = 2131165684;
        public static final int hisync_sdk_emui_master_title_2 = 2131165685;
        public static final int hisync_sdk_linespacing_l = 2131165686;
        public static final int hisync_sdk_linespacing_m = 2131165687;
        public static final int hisync_sdk_linespacing_s = 2131165688;
        public static final int hisync_sdk_margin_l = 2131165689;
        public static final int hisync_sdk_margin_m = 2131165690;
        public static final int hisync_sdk_margin_s = 2131165691;
        public static final int hisync_sdk_margin_xl = 2131165692;
        public static final int hisync_sdk_margin_xs = 2131165693;
        public static final int hisync_sdk_padding_l = 2131165694;
        public static final int hisync_sdk_padding_m = 2131165695;
        public static final int hisync_sdk_padding_s = 2131165696;
        public static final int hisync_sdk_padding_xl = 2131165697;
        public static final int hisync_sdk_padding_xs = 2131165698;
        public static final int hisync_sdk_radius_l = 2131165699;
        public static final int hisync_sdk_radius_m = 2131165700;
        public static final int hisync_sdk_radius_s = 2131165701;

        private dimen() {
        }
    }

    public static final class color {
        public static final int hisync_sdk_emui_accent = 2131100366;
        public static final int hisync_sdk_emui_black = 2131100367;
        public static final int hisync_sdk_emui_color_1 = 2131100368;
        public static final int hisync_sdk_emui_color_10 = 2131100369;
        public static final int hisync_sdk_emui_color_11 = 2131100370;
        public static final int hisync_sdk_emui_color_2 = 2131100371;
        public static final int hisync_sdk_emui_color_3 = 2131100372;
        public static final int hisync_sdk_emui_color_4 = 2131100373;
        public static final int hisync_sdk_emui_color_5 = 2131100374;
        public static final int hisync_sdk_emui_color_6 = 2131100375;
        public static final int hisync_sdk_emui_color_7 = 2131100376;
        public static final int hisync_sdk_emui_color_8 = 2131100377;
        public static final int hisync_sdk_emui_color_9 = 2131100378;
        public static final int hisync_sdk_emui_color_gray_1 = 2131100379;
        public static final int hisync_sdk_emui_color_gray_10 = 2131100380;
        public static final int hisync_sdk_emui_color_gray_2 = 2131100381;
        public static final int hisync_sdk_emui_color_gray_3 = 2131100382;
        public static final int hisync_sdk_emui_color_gray_4 = 2131100383;
        public static final int hisync_sdk_emui_color_gray_5 = 2131100384;
        public static final int hisync_sdk_emui_color_gray_6 = 2131100385;
        public static final int hisync_sdk_emui_color_gray_7 = 2131100386;
        public static final int hisync_sdk_emui_color_gray_8 = 2131100387;
        public static final int hisync_sdk_emui_color_gray_9 = 2131100388;
        public static final int hisync_sdk_emui_functional_blue = 2131100389;
        public static final int hisync_sdk_emui_functional_green = 2131100390;
        public static final int hisync_sdk_emui_functional_red = 2131100391;
        public static final int hisync_sdk_emui_primary = 2131100392;
        public static final int hisync_sdk_emui_white = 2131100393;
        public static final int hisync_sdk_hwbutton_pressed = 2131100394;
        public static final int upsdk_black = 2131101005;

        private color() {
        }
    }

    public static final class style {
        public static final int updateDialog = 2131886998;

        private style() {
        }
    }

    public static final class drawable {
        public static final int cancel_download = 2131230911;
        public static final int cancel_download9 = 2131230912;
        public static final int img_text_dot_gray = 2131231977;
        public static final int upsdk_btn_emphasis_normal_layer = 2131232115;

        private drawable() {
        }
    }

    public static final class layout {
        public static final int up_hisync_dialog = 2131558832;
        public static final int up_hisync_download_dialog = 2131558833;

        private layout() {
        }
    }

    public static final class id {
        public static final int cancel_download = 2131361996;
        public static final int hisync_agreement_icon_1 = 2131362380;
        public static final int up_hisync_dialog_content = 2131363458;
        public static final int up_hisync_dialog_content_tip = 2131363459;
        public static final int up_hisync_download_dialog_content = 2131363460;
        public static final int up_hisync_download_dialog_progress = 2131363461;
        public static final int up_hisync_download_dialog_progress_text = 2131363462;

        private id() {
        }
    }

    public static final class xml {
        public static final int application_sign = 2132017152;
        public static final int hi_cloud_sign = 2132017155;

        private xml() {
        }
    }

    private R() {
    }
}
