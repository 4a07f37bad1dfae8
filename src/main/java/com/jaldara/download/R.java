package com.jaldara.download;

public final class R {
	public static final class anim {
		public static final int quickaction2_grow_from_bottomright_to_topleft = 0x7f040006;
		public static final int quickaction2_shrink_from_topleft_to_bottomright = 0x7f040007;
	}

	public static final class color {
		public static final int dialog_line = 0x7f090004;
		public static final int mzw_error_msg_color = 0x7f090003;
		public static final int mzw_gh_multi_pressed_btn_solid = 0x7f090007;
		public static final int mzw_gh_multi_pressed_btn_stroke = 0x7f090008;
		public static final int mzw_gh_multi_unpressed_btn_solid = 0x7f090006;
		public static final int mzw_gh_multi_unpressed_btn_stroke = 0x7f090005;
	}

	public static final class dimen {
		public static final int mzw_detail_header_height = 0x7f0a0000;
	}

	public static final class drawable {
		public static final int ic_action_search = 0x7f020039;
		public static final int ic_launcher = 0x7f02003a;
		public static final int ic_pulltorefresh_arrow = 0x7f02003b;
		public static final int mzw_dialog_bg2 = 0x7f02007f;
		public static final int mzw_dialog_btn = 0x7f020080;
		public static final int mzw_dialog_btn_pressed = 0x7f020081;
		public static final int mzw_dialog_btn_unpressed = 0x7f020082;
		public static final int mzw_error_icon = 0x7f020088;
		public static final int mzw_error_net_icon = 0x7f020089;
		public static final int mzw_gh_btn_multi_operation_pressed = 0x7f0200a3;
		public static final int mzw_gh_btn_multi_operation_unpressed = 0x7f0200a4;
		public static final int mzw_gh_multi_btn = 0x7f0200a5;
		public static final int mzw_icon_background = 0x7f0200ae;
		public static final int mzw_icon_round_cover = 0x7f0200b0;
		public static final int mzw_list_progress_style = 0x7f0200cd;
		public static final int mzw_public_share_bg = 0x7f020117;
		public static final int mzw_retry = 0x7f02011a;
		public static final int mzw_retry_pressed = 0x7f02011b;
		public static final int mzw_retry_unpressed = 0x7f02011c;
		public static final int progress_loading = 0x7f02015a;
		public static final int pull_to_refresh_header_background = 0x7f020161;
		public static final int tab_divider = 0x7f020168;
	}

	public static final class id {
		public static final int linearlayout_dialog_bottomlayout = 0x7f0b0127;
		public static final int menu_settings = 0x7f0b03ce;
		public static final int mzw_dialog_button3_divider = 0x7f0b02da;
		public static final int mzw_dialog_divider = 0x7f0b0128;
		public static final int mzw_error_layout = 0x7f0b000c;
		public static final int mzw_error_msg = 0x7f0b000a;
		public static final int mzw_error_retrybtn = 0x7f0b0006;
		public static final int mzw_net_error_layout = 0x7f0b000b;
		public static final int mzw_refresh_head = 0x7f0b035f;
		public static final int pull_to_refresh_header = 0x7f0b035e;
		public static final int pull_to_refresh_image = 0x7f0b0361;
		public static final int pull_to_refresh_progress = 0x7f0b0360;
		public static final int pull_to_refresh_text = 0x7f0b0362;
		public static final int pull_to_refresh_updated_at = 0x7f0b0363;
		public static final int relativelayout_dialog_infolayout = 0x7f0b010a;
		public static final int relativelayout_dialog_infoview = 0x7f0b0114;
		public static final int relativelayout_dialog_titlelayout = 0x7f0b010b;
		public static final int relativelayout_dialog_view = 0x7f0b0109;
	}

	public static final class layout {
		public static final int mzw_error = 0x7f030048;
		public static final int mzw_simple_dialog2 = 0x7f0300af;
		public static final int pull_to_refresh_header = 0x7f0300d8;
	}

	public static final class menu {
		public static final int activity_main = 0x7f0f0000;
	}

	public static final class string {
		public static final int app_name = 0x7f070000;
		public static final int hello_world = 0x7f070015;
		public static final int menu_settings = 0x7f070016;
		public static final int mzw_common_retry_text = 0x7f070008;
		public static final int mzw_dialog_title = 0x7f070013;
		public static final int mzw_download_engine_init_error = 0x7f070012;
		public static final int mzw_download_error_404 = 0x7f070027;
		public static final int mzw_download_error_network = 0x7f070028;
		public static final int mzw_download_error_nolength = 0x7f07002b;
		public static final int mzw_download_error_not_full = 0x7f07002d;
		public static final int mzw_download_error_other = 0x7f07002f;
		public static final int mzw_download_error_resource_error = 0x7f07002a;
		public static final int mzw_download_error_sdcard_filenotfound = 0x7f070026;
		public static final int mzw_download_error_sdcard_mkdirs = 0x7f070025;
		public static final int mzw_download_error_sdcard_notenough = 0x7f070024;
		public static final int mzw_download_error_sdcard_notfound = 0x7f070023;
		public static final int mzw_download_error_sdcard_save = 0x7f07002c;
		public static final int mzw_download_error_timeout = 0x7f070029;
		public static final int mzw_download_error_vcode_empty = 0x7f07002e;
		public static final int mzw_downloadcount = 0x7f070014;
		public static final int mzw_error_msg = 0x7f070009;
		public static final int mzw_error_net = 0x7f07000a;
		public static final int mzw_error_net_check = 0x7f07000b;
		public static final int mzw_error_net_refresh = 0x7f07000c;
		public static final int mzw_http_api_error = 0x7f07003d;
		public static final int mzw_http_api_redirect = 0x7f07003c;
		public static final int mzw_http_connecttimeoutexception = 0x7f070039;
		public static final int mzw_http_response_decode_error = 0x7f07003f;
		public static final int mzw_http_response_unkonw_error = 0x7f070041;
		public static final int mzw_http_server_error = 0x7f07003e;
		public static final int mzw_http_sockettimeoutexception = 0x7f07003a;
		public static final int mzw_http_unkonw = 0x7f07003b;
		public static final int mzw_http_unkonwhost = 0x7f070038;
		public static final int mzw_http_xml_decode_error = 0x7f070040;
		public static final int mzw_install_new_apk_crc_error = 0x7f070044;
		public static final int mzw_install_new_cpu_error = 0x7f070046;
		public static final int mzw_install_new_data_crc_error = 0x7f070045;
		public static final int mzw_install_new_density_error = 0x7f070049;
		public static final int mzw_install_new_not_found = 0x7f070042;
		public static final int mzw_install_new_other_error = 0x7f070047;
		public static final int mzw_install_new_sdcard_not_enough = 0x7f07004a;
		public static final int mzw_install_new_sdcard_notfound = 0x7f070048;
		public static final int mzw_install_new_sysversion_error = 0x7f07004b;
		public static final int mzw_install_signature_fail = 0x7f070043;
		public static final int mzw_list_no_more = 0x7f070007;
		public static final int mzw_mount_error = 0x7f070031;
		public static final int mzw_mount_error_no_exsd = 0x7f070032;
		public static final int mzw_mount_error_no_root = 0x7f070033;
		public static final int mzw_mount_error_null = 0x7f070035;
		public static final int mzw_mount_error_unknow = 0x7f070034;
		public static final int mzw_mount_success = 0x7f070030;
		public static final int mzw_share = 0x7f07000d;
		public static final int mzw_umount_error = 0x7f070037;
		public static final int mzw_umount_success = 0x7f070036;
		public static final int pull_to_refresh_pull_label = 0x7f07000e;
		public static final int pull_to_refresh_refreshing_label = 0x7f070011;
		public static final int pull_to_refresh_release_label = 0x7f07000f;
		public static final int pull_to_refresh_tap_label = 0x7f070010;
		public static final int title_activity_main = 0x7f070017;
		public static final int uninstall_btn_back = 0x7f07001e;
		public static final int uninstall_btn_left = 0x7f07001d;
		public static final int uninstall_btn_right = 0x7f07001b;
		public static final int uninstall_btn_uninstall = 0x7f07001c;
		public static final int uninstall_complete = 0x7f070019;
		public static final int uninstall_complete_api = 0x7f07001a;
		public static final int uninstall_deldata = 0x7f070018;
		public static final int uninstall_deletedata_all_sucess = 0x7f070022;
		public static final int uninstall_deletedata_start = 0x7f070020;
		public static final int uninstall_deletedata_sucess = 0x7f070021;
		public static final int uninstall_deletedata_uninstall_confirm = 0x7f07001f;
	}

	public static final class style {
		public static final int AppBaseTheme = 0x7f080000;
		public static final int AppTheme = 0x7f080001;
		public static final int BDTheme = 0x7f080011;
		public static final int BDTheme_NoTitleBar = 0x7f080012;
		public static final int FullHeightDialog = 0x7f080002;
		public static final int MyDialog = 0x7f080003;
		public static final int NoTitle = 0x7f080013;
		public static final int NoTitleNoAnimation = 0x7f080014;
		public static final int text_black_24px = 0x7f080008;
		public static final int text_black_30px = 0x7f080007;
		public static final int text_black_grey_18px = 0x7f080006;
		public static final int text_black_grey_20px = 0x7f080005;
		public static final int text_black_grey_30px = 0x7f080004;
		public static final int text_green_18sp = 0x7f080010;
		public static final int text_grey_18px = 0x7f08000d;
		public static final int text_grey_24px = 0x7f08000e;
		public static final int text_orange_18px = 0x7f08000f;
		public static final int text_white_16sp = 0x7f08000b;
		public static final int text_white_18px = 0x7f08000a;
		public static final int text_white_24px = 0x7f080009;
		public static final int text_white_30px = 0x7f08000c;
	}
}
