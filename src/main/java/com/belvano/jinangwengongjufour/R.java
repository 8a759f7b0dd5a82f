package com.belvano.jinangwengongjufour;

public final class R {
	public static final class anim {
		public static final int tip = 0x7f040000;
	}
	public static final class attr {
	}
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
		public static final int action_point_normal = 0x7f020000;
		public static final int dashismartstore_manage_top_douwnload = 0x7f020001;
		public static final int disable = 0x7f020002;
		public static final int divider = 0x7f020003;
		public static final int fengshan_bottom = 0x7f020004;
		public static final int fengshang = 0x7f020005;
		public static final int fragment_line = 0x7f020006;
		public static final int ic_launcher = 0x7f020007;
		public static final int icon_back = 0x7f020008;
		public static final int icon_heart_red_24 = 0x7f020009;
		public static final int icon_share = 0x7f02000a;
		public static final int jiangwenshenqispleed = 0x7f02000b;
		public static final int list_divider = 0x7f02000c;
		public static final int open_action_selector = 0x7f02000d;
		public static final int progress_gent = 0x7f02000e;
		public static final int rank_one = 0x7f02000f;
		public static final int sanre_setting_icon = 0x7f020010;
		public static final int setting_bar_bg = 0x7f020011;
		public static final int setting_bar_bg_press = 0x7f020012;
		public static final int setting_notice_switch_off = 0x7f020013;
		public static final int setting_notice_switch_on = 0x7f020014;
		public static final int snare_phone_fan_bar = 0x7f020015;
		public static final int umeng_common_gradient_green = 0x7f020016;
		public static final int umeng_common_gradient_orange = 0x7f020017;
		public static final int umeng_common_gradient_red = 0x7f020018;
		public static final int umeng_update_btn_check_off_focused_holo_light = 0x7f020019;
		public static final int umeng_update_btn_check_off_holo_light = 0x7f02001a;
		public static final int umeng_update_btn_check_off_pressed_holo_light = 0x7f02001b;
		public static final int umeng_update_btn_check_on_focused_holo_light = 0x7f02001c;
		public static final int umeng_update_btn_check_on_holo_light = 0x7f02001d;
		public static final int umeng_update_btn_check_on_pressed_holo_light = 0x7f02001e;
		public static final int umeng_update_button_cancel_bg_focused = 0x7f02001f;
		public static final int umeng_update_button_cancel_bg_normal = 0x7f020020;
		public static final int umeng_update_button_cancel_bg_selector = 0x7f020021;
		public static final int umeng_update_button_cancel_bg_tap = 0x7f020022;
		public static final int umeng_update_button_check_selector = 0x7f020023;
		public static final int umeng_update_button_close_bg_selector = 0x7f020024;
		public static final int umeng_update_button_ok_bg_focused = 0x7f020025;
		public static final int umeng_update_button_ok_bg_normal = 0x7f020026;
		public static final int umeng_update_button_ok_bg_selector = 0x7f020027;
		public static final int umeng_update_button_ok_bg_tap = 0x7f020028;
		public static final int umeng_update_close_bg_normal = 0x7f020029;
		public static final int umeng_update_close_bg_tap = 0x7f02002a;
		public static final int umeng_update_dialog_bg = 0x7f02002b;
		public static final int umeng_update_title_bg = 0x7f02002c;
		public static final int umeng_update_wifi_disable = 0x7f02002d;
		public static final int update_ver_line = 0x7f02002e;
		public static final int userprofile_right_arrow = 0x7f02002f;
		public static final int xlistview_arrow = 0x7f020030;
	}
	public static final class id {
		public static final int action_settings = 0x7f0a002e;
		public static final int appsise = 0x7f0a0014;
		public static final int contentId = 0x7f0a0015;
		public static final int custom_icon = 0x7f0a000e;
		public static final int custorm_toast_textview = 0x7f0a002c;
		public static final int downImage = 0x7f0a0017;
		public static final int downly = 0x7f0a0016;
		public static final int fanHui_textv_id = 0x7f0a0001;
		public static final int fenshang_ling_id = 0x7f0a0019;
		public static final int infoOperating = 0x7f0a001a;
		public static final int iv_image = 0x7f0a0012;
		public static final int jiangWen_fanHui_textVie_id = 0x7f0a0000;
		public static final int listview = 0x7f0a0002;
		public static final int lvw_custom_description = 0x7f0a0011;
		public static final int menu_settings = 0x7f0a002d;
		public static final int notice_progreBar_id = 0x7f0a0010;
		public static final int quyuMain_danqian_went_textv_id = 0x7f0a0005;
		public static final int quyuMain_fengshan_imageve_id = 0x7f0a0004;
		public static final int quyuMain_shezhi_textv_id = 0x7f0a0003;
		public static final int quyuMain_xianJian_wenDu_id = 0x7f0a0006;
		public static final int quyuMan_cainixihuan_id = 0x7f0a0008;
		public static final int quyuMan_kaiShi_jianWen_id = 0x7f0a0007;
		public static final int quyuMan_youmeiyounew_id = 0x7f0a0009;
		public static final int sheZhi_fanHui_textv_id = 0x7f0a000a;
		public static final int sheZhi_shiFou_piaoFu_textVie_id = 0x7f0a000b;
		public static final int sheZhi_tizhilan_textVie_id = 0x7f0a000c;
		public static final int sheZhi_xiaoJiQiao_textVie_id = 0x7f0a000d;
		public static final int tv_custom_title = 0x7f0a000f;
		public static final int tv_tips = 0x7f0a0013;
		public static final int umeng_common_icon_view = 0x7f0a001b;
		public static final int umeng_common_notification = 0x7f0a001f;
		public static final int umeng_common_notification_controller = 0x7f0a001c;
		public static final int umeng_common_progress_bar = 0x7f0a0022;
		public static final int umeng_common_progress_text = 0x7f0a0021;
		public static final int umeng_common_rich_notification_cancel = 0x7f0a001e;
		public static final int umeng_common_rich_notification_continue = 0x7f0a001d;
		public static final int umeng_common_title = 0x7f0a0020;
		public static final int umeng_update_content = 0x7f0a0025;
		public static final int umeng_update_id_cancel = 0x7f0a0028;
		public static final int umeng_update_id_check = 0x7f0a0026;
		public static final int umeng_update_id_close = 0x7f0a0024;
		public static final int umeng_update_id_ignore = 0x7f0a0029;
		public static final int umeng_update_id_ok = 0x7f0a0027;
		public static final int umeng_update_wifi_indicator = 0x7f0a0023;
		public static final int wenDu_tishi_textv_id = 0x7f0a002b;
		public static final int wenDu_xian_textv_id = 0x7f0a002a;
		public static final int xuehua_id = 0x7f0a0018;
	}
	public static final class layout {
		public static final int activity_init = 0x7f030000;
		public static final int activity_jiang_wen_ji_qiao = 0x7f030001;
		public static final int activity_main = 0x7f030002;
		public static final int activity_qu_yu_main = 0x7f030003;
		public static final int activity_she_zhi = 0x7f030004;
		public static final int caini_xihuan_notice = 0x7f030005;
		public static final int list_item = 0x7f030006;
		public static final int service_fengshan_imager_layout = 0x7f030007;
		public static final int umeng_common_download_notification = 0x7f030008;
		public static final int umeng_update_dialog = 0x7f030009;
		public static final int view_custom = 0x7f03000a;
		public static final int xianshi_wendu_jiang_layout = 0x7f03000b;
	}
	public static final class menu {
		public static final int activity_main = 0x7f090000;
		public static final int init = 0x7f090001;
		public static final int jiang_wen_ji_qiao = 0x7f090002;
		public static final int qu_yu_main = 0x7f090003;
		public static final int she_zhi = 0x7f090004;
	}
	public static final class string {
		public static final int UMAppUpdate = 0x7f070023;
		public static final int UMBreak_Network = 0x7f07001b;
		public static final int UMDialog_InstallAPK = 0x7f070027;
		public static final int UMGprsCondition = 0x7f070021;
		public static final int UMIgnore = 0x7f070025;
		public static final int UMNewVersion = 0x7f07001d;
		public static final int UMNotNow = 0x7f070024;
		public static final int UMTargetSize = 0x7f070020;
		public static final int UMToast_IsUpdating = 0x7f070026;
		public static final int UMUpdateCheck = 0x7f070028;
		public static final int UMUpdateContent = 0x7f07001e;
		public static final int UMUpdateNow = 0x7f070022;
		public static final int UMUpdateSize = 0x7f07001f;
		public static final int UMUpdateTitle = 0x7f07001c;
		public static final int action_settings = 0x7f070006;
		public static final int actionpoint_free_momery_toast_string = 0x7f07000a;
		public static final int actionpoint_free_momery_toast_string2 = 0x7f070009;
		public static final int app_name = 0x7f070000;
		public static final int appname = 0x7f070003;
		public static final int donwload = 0x7f070004;
		public static final int hello_world = 0x7f070001;
		public static final int menu_settings = 0x7f070002;
		public static final int sise = 0x7f070005;
		public static final int title_activity_init = 0x7f07000b;
		public static final int title_activity_jiang_wen_ji_qiao = 0x7f070008;
		public static final int title_activity_she_zhi = 0x7f070007;
		public static final int umeng_common_action_cancel = 0x7f070010;
		public static final int umeng_common_action_continue = 0x7f07000f;
		public static final int umeng_common_action_info_exist = 0x7f07000c;
		public static final int umeng_common_action_pause = 0x7f07000e;
		public static final int umeng_common_download_failed = 0x7f070016;
		public static final int umeng_common_download_finish = 0x7f070017;
		public static final int umeng_common_download_notification_prefix = 0x7f070011;
		public static final int umeng_common_icon = 0x7f07001a;
		public static final int umeng_common_info_interrupt = 0x7f07000d;
		public static final int umeng_common_network_break_alert = 0x7f070015;
		public static final int umeng_common_patch_finish = 0x7f070018;
		public static final int umeng_common_pause_notification_prefix = 0x7f070012;
		public static final int umeng_common_silent_download_finish = 0x7f070019;
		public static final int umeng_common_start_download_notification = 0x7f070013;
		public static final int umeng_common_start_patch_notification = 0x7f070014;
	}
	public static final class style {
		public static final int AppBaseTheme = 0x7f080000;
		public static final int AppTheme = 0x7f080001;
	}
}
