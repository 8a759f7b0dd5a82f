package com.qy.lick;

/**
 * 自动生成R类
 */

public final class R {
    public static final class color {
        public static final int Mac_bom_text_anxia = 0x7f050000;
        public static final int Mac_bom_text_zheng = 0x7f050001;
        public static final int adapprogre = 0x7f050006;
        public static final int my_gray = 0x7f050002;
        public static final int progress = 0x7f050004;
        public static final int quyunormal = 0x7f050005;
        public static final int white = 0x7f050003;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin = 0x7f060000;
        public static final int activity_vertical_margin = 0x7f060001;
    }
    public static final class drawable {
        public static final int dashismartstore_manage_top_douwnload = 0x7f020001;
        public static final int divider = 0x7f020003;
        public static final int ic_launcher = 0x7f020007;
        public static final int icon_back = 0x7f020008;
        public static final int list_divider = 0x7f02000c;
        public static final int progress_gent = 0x7f02000e;
        public static final int rank_one = 0x7f02000f;
        public static final int update_ver_line = 0x7f02002e;
    }
    public static final class id {
        public static final int appsise = 0x7f0a0014;
        public static final int contentId = 0x7f0a0015;
        public static final int custom_icon = 0x7f0a000e;
        public static final int downImage = 0x7f0a0017;
        public static final int downly = 0x7f0a0016;
        public static final int fanHui_textv_id = 0x7f0a0001;
        public static final int iv_image = 0x7f0a0012;
        public static final int listview = 0x7f0a0002;
        public static final int lvw_custom_description = 0x7f0a0011;
        public static final int menu_settings = 0x7f0a002d;
        public static final int notice_progreBar_id = 0x7f0a0010;
        public static final int tv_custom_title = 0x7f0a000f;
        public static final int tv_tips = 0x7f0a0013;
    }
    public static final class layout {
        public static final int activity_main = 0x7f030002;
        public static final int caini_xihuan_notice = 0x7f030005;
        public static final int list_item = 0x7f030006;
    }

    public static final class menu {
        public static final int activity_main = 0x7f090000;
    }

    public static final class string {
        public static final int app_name = 0x7f070000;
        public static final int appname = 0x7f070003;
        public static final int donwload = 0x7f070004;
        public static final int hello_world = 0x7f070001;
        public static final int menu_settings = 0x7f070002;
        public static final int sise = 0x7f070005;
    }

    public static final class style {
        public static final int AppBaseTheme = 0x7f080000;
        public static final int AppTheme = 0x7f080001;
    }

}
