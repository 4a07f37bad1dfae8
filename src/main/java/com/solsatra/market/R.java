package com.solsatra.market;

public final class R {
    public static final class anim {
		public static final int cycle=0x7f040000;
		public static final int mzw_splash_loading=0x7f040001;
		public static final int popup_enter=0x7f040002;
		public static final int popup_exit=0x7f040003;
		public static final int popup_up_enter=0x7f040004;
		public static final int popup_up_exit=0x7f040005;
		public static final int quickaction2_grow_from_bottomright_to_topleft=0x7f040006;
		public static final int quickaction2_shrink_from_topleft_to_bottomright=0x7f040007;
		public static final int search_popup_window_enter=0x7f040008;
		public static final int search_popup_window_exit=0x7f040009;
		public static final int shake_y=0x7f04000a;
		public static final int slide_in_from_bottom=0x7f04000b;
		public static final int slide_in_from_top=0x7f04000c;
		public static final int slide_in_right=0x7f04000d;
		public static final int slide_out_to_bottom=0x7f04000e;
		public static final int slide_out_to_top=0x7f04000f;
		public static final int umeng_fb_slide_in_from_left=0x7f040010;
		public static final int umeng_fb_slide_in_from_right=0x7f040011;
		public static final int umeng_fb_slide_out_from_left=0x7f040012;
		public static final int umeng_fb_slide_out_from_right=0x7f040013;
		public static final int umeng_xp_fade_in=0x7f040014;
		public static final int umeng_xp_fade_out=0x7f040015;
		public static final int umeng_xp_large_gallery_in=0x7f040016;
		public static final int umeng_xp_progressbar=0x7f040017;
		public static final int umeng_xp_push_down_out=0x7f040018;
		public static final int umeng_xp_push_up_in=0x7f040019;
		public static final int umeng_xp_push_up_out=0x7f04001a;
		public static final int umeng_xp_slide_in_from_bottom=0x7f04001b;
		public static final int umeng_xp_slide_in_from_left=0x7f04001c;
		public static final int umeng_xp_slide_in_from_right=0x7f04001d;
		public static final int umeng_xp_slide_in_from_top=0x7f04001e;
		public static final int umeng_xp_slide_out_from_bottom=0x7f04001f;
		public static final int umeng_xp_slide_out_from_left=0x7f040020;
		public static final int umeng_xp_slide_out_from_right=0x7f040021;
		public static final int umeng_xp_slide_out_from_top=0x7f040022;
		public static final int umeng_xp_zoom_in=0x7f040023;
		public static final int umeng_xp_zoom_out=0x7f040024;
		
	}
	
    public static final class array {
        public static final int api_types = 0x7f0e0000;
        public static final int examples = 0x7f0e0001;
    }
	
    public static final class attr {
		public static final int title=0x7f010000;
		public static final int circlePageIndicatorStyle=0x7f010001;
		public static final int titlePageIndicatorStyle=0x7f010002;
		public static final int centered=0x7f010003;
		public static final int fillColor=0x7f010004;
		public static final int orientation=0x7f010005;
		public static final int radius=0x7f010006;
		public static final int snap=0x7f010007;
		public static final int strokeColor=0x7f010008;
		public static final int strokeWidth=0x7f010009;
		public static final int clipPadding=0x7f01000a;
		public static final int footerColor=0x7f01000b;
		public static final int footerLineHeight=0x7f01000c;
		public static final int footerIndicatorStyle=0x7f01000d;
		public static final int footerIndicatorHeight=0x7f01000e;
		public static final int footerIndicatorUnderlinePadding=0x7f01000f;
		public static final int footerPadding=0x7f010010;
		public static final int selectedColor=0x7f010011;
		public static final int selectedBold=0x7f010012;
		public static final int textColor=0x7f010013;
		public static final int textSize=0x7f010014;
		public static final int titlePadding=0x7f010015;
		public static final int topPadding=0x7f010016;
		public static final int ptrRefreshableViewBackground=0x7f010017;
		public static final int ptrHeaderBackground=0x7f010018;
		public static final int ptrHeaderTextColor=0x7f010019;
		public static final int ptrHeaderSubTextColor=0x7f01001a;
		public static final int ptrMode=0x7f01001b;
		public static final int ptrShowIndicator=0x7f01001c;
		public static final int ptrDrawable=0x7f01001d;
		public static final int ptrDrawableStart=0x7f01001e;
		public static final int ptrDrawableEnd=0x7f01001f;
		public static final int ptrOverScroll=0x7f010020;
		public static final int ptrHeaderTextAppearance=0x7f010021;
		public static final int ptrSubHeaderTextAppearance=0x7f010022;
		public static final int ptrAnimationStyle=0x7f010023;
		public static final int ptrScrollingWhileRefreshingEnabled=0x7f010024;
		public static final int ptrListViewExtrasEnabled=0x7f010025;
		public static final int ptrListViewFastScrollIcon=0x7f010026;
		public static final int ptrRotateDrawableWhilePulling=0x7f010027;
		public static final int ptrAdapterViewBackground=0x7f010028;
		public static final int ptrDrawableTop=0x7f010029;
		public static final int ptrDrawableBottom=0x7f01002a;
		public static final int fades=0x7f01002b;
		public static final int fadeDelay=0x7f01002c;
		public static final int fadeLength=0x7f01002d;
		public static final int vpiCirclePageIndicatorStyle=0x7f01002e;
		public static final int vpiIconPageIndicatorStyle=0x7f01002f;
		public static final int vpiLinePageIndicatorStyle=0x7f010030;
		public static final int vpiTitlePageIndicatorStyle=0x7f010031;
		public static final int vpiTabPageIndicatorStyle=0x7f010032;
		public static final int vpiUnderlinePageIndicatorStyle=0x7f010033;
		public static final int trimLength=0x7f010034;
		public static final int ptrLimitRows=0x7f010035;
    }
	
	public static final class bool {

		public static final int default_circle_indicator_centered=0x7f0c0000;

		public static final int default_circle_indicator_snap=0x7f0c0001;

		public static final int default_title_indicator_selected_bold=0x7f0c0002;

		public static final int default_underline_indicator_fades=0x7f0c0003;
	}

	  public static final class color {
		  	public static final int mzw_my_category_item_text=0x7f090041;
	        public static final int mzw_my_category_item_pass=0x7f090042;
	        public static final int mzw_my_category_text=0x7f090043;
	        public static final int mzw_my_category_close_pass=0x7f090044;
	        public static final int mzw_search_history_version_title=0x7f090045;
	        public static final int mzw_bottombar_divider=0x7f090060;
		    public static final int mzw_bottombar_textcolor_selected=0x7f090062;
		    public static final int mzw_bottombar_textcolor_unselected=0x7f090063;
		  
		      
	        public static final int transparent=0x7f090000;
	        public static final int hyperlink=0x7f09000f;
	        
	        public static final int mzw_special_choiceness_describe_color=0x7f090001;
	        public static final int mzw_special_choiceness_author_color=0x7f09005b;
	        
	        public static final int mzw_error_msg_color=0x7f090003;
	        
	        public static final int mzw_gh_multi_unpressed_btn_stroke=0x7f090005;
	        public static final int mzw_gh_multi_unpressed_btn_solid=0x7f090006;
	        public static final int mzw_gh_multi_pressed_btn_stroke=0x7f090008;
	        public static final int mzw_gh_multi_pressed_btn_solid=0x7f090007;
	        
	        public static final int dialog_line=0x7f090004;
	      
	        public static final int line_bg=0x7f090022;
	        public static final int line_sort=0x7f090023;
	        public static final int white=0x7f090057;
	        public static final int popwindow_bg=0x7f090021;
	        public static final int mzw_gifts_gray = 0x7f090072;
	        public static final int mzw_gifts_green = 0x7f090070;
	        public static final int mzw_gifts_orange = 0x7f090071;
	        public static final int mzw_color_red = 0x7f09003d;
	        public static final int mzw_detail_image_bg = 0x7f09003e;
	        public static final int mzw_black =0x7f09003f;
	        public static final int mzw_transparent =0x7f090040;
	        public static final int mzw_tab_divider =0x7f09003b;
	        public static final int mzw_listitem_info_textcolor =0x7f09004f;
	        public static final int mzw_menu_divider =0x7f09003c;
	        public static final int mzw_content_color =0x7f090054;
	        public static final int mzw_content_black_color =0x7f090051;
	        public static final int mzw_dialog_name_color =0x7f090050;
	        public static final int mzw_title_background_color =0x7f090052;
	        public static final int mzw_gridview_item_version_color =0x7f090053;
	        
	        public static final int mzw_gpk_btn_background_color =0x7f090055;
	        public static final int mzw_install_namecolor = 0x7f090088;
	        public static final int mzw_install_textcolor = 0x7f090087;
	        public static final int mzw_install_progress = 0x7f090089;
	        
	        public static final int mzw_onlien_zone_but_press = 0x7f09004d;
	        
	        public static final int mzw_detail_comment_mode_selected = 0x7f09005e;
	        public static final int mzw_detail_comment_mode_normal = 0x7f09005f;
	        public static final int mzw_detail_detection_text_orange = 0x7f09004e;
	        public static final int mzw_detail_but_bg = 0x7f090047;
	        public static final int mzw_detail_but_bg_press = 0x7f090048;
	        
	        public static final int mzw_reboot_selector_press = 0x7f09005c;
	        public static final int mzw_reboot_selector_release = 0x7f09005d;
	        public static final int mzw_red_ff = 0x7f09006f;
	        
	        public static final int mzw_index_plate_item_unpressed = 0x7f090066;
	        public static final int mzw_plate_item_text = 0x7f090065;
	        public static final int mzw_index_indicator_text = 0x7f090064;
	        public static final int mzw_index_gridview_item_background=0x7f09002d;
	        public static final int mzw_index_gridview_item_border=0x7f09002f;
	        public static final int mzw_index_gridview_item_background_press=0x7f09002e;
	        public static final int mzw_index_item_newest=0x7f090049;
	        public static final int mzw_index_item_newest_text=0x7f09004a;
	        public static final int mzw_index_item_updated=0x7f09004b;
	        public static final int mzw_index_item_big_game=0x7f09004c;
	        public static final int mzw_index_selected_text=0x7f090067;
	        public static final int mzw_index_selected_divider=0x7f090068;

	        public static final int mzw_rank_text_normal=0x7f09006c;
	        public static final int mzw_rank_text_selected=0x7f09006d;

			public static final int mzw_category_big_game_bg=0x7f090046;

			public static final int mzw_index_gridview_item_background_selected=0x7f090069;
			public static final int mzw_index_gridview_item_text=0x7f09006a;
			public static final int mzw_index_gridview_item_tips=0x7f09006b;

			public static final int mzw_userinfo_login_divider=0x7f09006e;

	        public static final int mzw_white=0x7f090076;
	        public static final int mzw_gold=0x7f090077;
	        public static final int mzw_orange=0x7f090073;
	        public static final int mzw_main_background=0x7f09002c;


	        public static final int mzw_topbar_general=0x7f090075;
	        public static final int mzw_general_bg_color=0x7f090078;

	        public static final int mzw_item_selected=0x7f090002;


	        public static final int mzw_general_item_title_color=0x7f09007a;
	        public static final int mzw_general_item_support_color=0x7f09007b;
	        public static final int mzw_general_item_unsupport_color=0x7f09007c;
			public static final int mzw_item_loading_background=0x7f09007d;

	        public static final int mzw_topic_nopic_bg=0x7f09007e;
			public static final int mzw_search_hotword_co1=0x7f09007f;
			public static final int mzw_search_hotword_co2=0x7f090080;
			public static final int mzw_search_hotword_co3=0x7f090081;
			public static final int mzw_search_hotword_co4=0x7f090082;
			public static final int mzw_search_hotword_co5=0x7f090083;
			public static final int mzw_search_hotword_co6=0x7f090084;

			public static final int mzw_error_title=0x7f090085;
			public static final int mzw_error_tips=0x7f090086;

			public static final int mzw_divider_green=0x7f090074;
			public static final int mzw_splash_black = 0x7f090061;

	         public static final int default_circle_indicator_fill_color=0x7f090024;
	         public static final int default_circle_indicator_stroke_color=0x7f090025;
	         public static final int default_title_indicator_footer_color=0x7f090026;
	         public static final int default_title_indicator_selected_color=0x7f090027;
	         public static final int default_title_indicator_text_color=0x7f090028;
	         public static final int default_underline_indicator_selected_color=0x7f090056;

	         public static final int accent_1=0x7f09000e;
	         public static final int actionbar_background_end=0x7f09001a;
	         public static final int actionbar_background_item_pressed_end=0x7f09001d;
	         public static final int actionbar_background_item_pressed_start=0x7f09001c;
	         public static final int actionbar_background_start=0x7f090019;
	         public static final int actionbar_separator=0x7f090018;
	         public static final int actionbar_title=0x7f09001b;
	         public static final int all_track_color=0x7f090012;
	         public static final int background_1=0x7f090010;
	         public static final int black=0x7f090058;
	         public static final int block_column_1=0x7f090013;
	         public static final int block_column_2=0x7f090014;
	         public static final int block_column_3=0x7f090015;
	         public static final int body_text_1=0x7f090009;
	         public static final int body_text_1_inverse=0x7f09000c;
	         public static final int body_text_2=0x7f09000a;
	         public static final int body_text_2_inverse=0x7f09000d;
	         public static final int body_text_disabled=0x7f09000b;
	         public static final int contents_text=0x7f090030;
	         public static final int encode_view=0x7f090031;
	         public static final int grey=0x7f09005a;
	         public static final int mzw_bottombar_text=0x7f09008a;
	         public static final int mzw_download_item_selected=0x7f090079;
	         public static final int mzw_public_bg=0x7f090016;
	         public static final int mzw_public_head_bg_click=0x7f090017;
	         public static final int possible_result_points=0x7f090032;
	         public static final int result_minor_text=0x7f090033;
	         public static final int result_points=0x7f090034;
	         public static final int result_text=0x7f090035;
	         public static final int result_view=0x7f090036;
	         public static final int selected=0x7f090059;
	         public static final int share_bg=0x7f090020;
	         public static final int status_text=0x7f090037;
	         public static final int umeng_fb_color_btn_normal=0x7f09001f;
	         public static final int umeng_fb_color_btn_pressed=0x7f09001e;
	         public static final int viewfinder_frame=0x7f09003a;
	         public static final int viewfinder_laser=0x7f090038;
	         public static final int viewfinder_mask=0x7f090039;
	         public static final int weibosdk_dialog_title_blue=0x7f09002b;
	         public static final int weibosdk_text_num_gray=0x7f09002a;
	         public static final int weibosdk_transparent=0x7f090029;
	         public static final int whats_on_separator=0x7f090011;
	     }
}
