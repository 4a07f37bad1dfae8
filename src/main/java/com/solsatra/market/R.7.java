package com.solsatra.market;

public final class R {

    public static final class string 
    {
        public static final int mzw_like_login_loadding_notice=2131165492;
        public static final int mzw_like_login_notice=2131165491;        
     	public static final int mzw_list_foot_lastitem = 2131165262;
    	
    	public static final int mzw_list_foot_loading = 2131165260;
    	public static final int mzw_list_foot_retry = 2131165261;
        
        public static final int mzw_rank_all=2131165790;
        public static final int mzw_rank_download=2131165857;
        public static final int mzw_rank_month=2131165792;
        public static final int mzw_rank_newst=2131165855;
        public static final int mzw_rank_online=2131165793;
        public static final int mzw_rank_up=2131165856;        
        public static final int mzw_rank_week=2131165791;
        public static final int mzw_list_no_more=2131165191;

    	public static final int mzw_net_local_error = 2131165799;
        public static final int mzw_net_unkonw = 2131165798;
        public static final int mzw_server_error = 2131165800;
    	public static final int mzw_loadding = 2131165802;
    	public static final int mzw_manager_download = 2131165794;
    	public static final int mzw_manager_installed = 2131165795;
    	public static final int mzw_manager_update_title=2131165796;

    	public static final int mzw_login_exists = 2131165409;
    	public static final int mzw_login_sucess = 2131165408;
        
        public static final int mzw_mount_error = 2131165233;
        public static final int mzw_mount_error_no_exsd = 2131165234;
        public static final int mzw_mount_error_no_root = 2131165235;
        public static final int mzw_mount_error_null = 2131165237;
        public static final int mzw_mount_error_unknow = 2131165236;
        public static final int mzw_mount_success = 2131165232;

        public static final int mzw_mount_notice_msg = 2131166130;
        public static final int mzw_mount_notice_subtitle1 = 2131166131;
        public static final int mzw_mount_notice_subtitle2 = 2131166132;
        public static final int mzw_mount_notice_subtitleA = 2131166134;
        public static final int mzw_mount_notice_subtitleQ = 2131166133;
        public static final int mzw_mount_notice_title = 2131166129;
        
        public static final int mzw_screen_image_des=2131165622;
        
        public static final int mzw_search_close=2131165678;
        public static final int mzw_search_history=2131165676;
        public static final int mzw_search_history_no_other=2131165677;


        public static final int mzw_sdcard_unmoute=2131165617;
        
        public static final int mzw_section_list_tag1=2131165263;
        public static final int mzw_section_list_tag2=2131165264;
        
		public static final int mzw_umount_error = 2131165239;
        public static final int mzw_umount_success = 2131165238;

        public static final int mzw_uninstall_dialog_delete=2131165624;
        public static final int mzw_uninstall_dialog_delete_suceess=2131165625;
        public static final int mzw_uninstall_dialog_title=2131165623;
        public static final int mzw_uninstall_sucess=2131165626;
        
        
        public static final int mzw_uninstall_confirm=2131165627;

        public static final int mzw_online_openserver = 2131165631;
        public static final int mzw_online_openserver_day = 2131165632;
       	public static final int mzw_online_openserver_fureture = 2131165633;
       	public static final int mzw_online_openserver_history = 2131165634;
       	public static final int mzw_online_openserver_empty = 2131165635;

       	public static final int mzw_online_gift_get = 2131165636;
       	public static final int mzw_online_gift_use = 2131165637;
       	public static final int mzw_online_gift_game = 2131165638;
       	public static final int mzw_online_gift_revertcount = 2131165639;
       	public static final int mzw_online_gift_gamedetail = 2131165640;
       	public static final int mzw_online_gift_time = 2131165641;
       	public static final int mzw_online_gift_info_tag1 = 2131165642;
       	public static final int mzw_online_gift_info_tag2 = 2131165643;
       	public static final int mzw_online_gift_info_tag3 = 2131165644;
       	public static final int mzw_online_gift_desc_empty = 2131165645;
       	public static final int mzw_online_gift_use_empty = 2131165646;
       	public static final int mzw_online_zone = 2131165730;
       	public static final int mzw_online_zone_hot = 2131165731;
       	public static final int mzw_online_zone_other = 2131165732;
       	public static final int mzw_online_game_empty = 2131165740;
        public static final int mzw_resource_is_enough1 = 2131165629;
        public static final int mzw_resource_is_enough2 = 2131165630;
        //新手包
        public static final int mzw_necessary_title=2131165850;
        public static final int mzw_manager_update=2131165860;
        public static final int mzw_necessary_game=2131165884;
        public static final int mzw_necessary_app=2131165885;
        //下载管理安装列表处理
        public static final int mzw_manager_install_prompt=2131165738;
        public static final int mzw_manager_install_prompt_info=2131165739;
        public static final int mzw_manager_install_unpacking=2131165579;
        public static final int mzw_manager_waiting_install=2131165904;
        public static final int mzw_manager_open=2131165866;
        public static final int mzw_manager_uninstall=2131165883;
        public static final int mzw_manager_install_title_count=2131165868;
        public static final int mzw_manager_info=2131165882;
        //暂停管理
        public static final int mzw_manager_stop=2131165870;
        //删除界面
        public static final int mzw_manager_delete=2131165869;
        //更新菜单
        public static final int mzw_query_update=2131165817;
      
        public static final int mzw_main_quit=2131165816;
      	public static final int mzw_update_none=2131165818;
		public static final int mzw_update_nowifi=2131165819;
		public static final int mzw_update_timeout=2131165820;

		public static final int mzw_manager_install_size=2131165905;
		
		//设置模块
    	public static final int mzw_setting_btn_clean=2131165610;
    	public static final int mzw_setting_download_currentlimit=2131165611;
    	
    	public static final int mzw_setting_needroot=2131165612;
        public static final int mzw_setting_not_allowroot=2131165613;
        
        public static final int mzw_setting_allowroot=2131165614;
        public static final int mzw_setting_clean=2131165615;
        public static final int mzw_setting_remount=2131165616;
        //升级
        public static final int mzw_manager_update_prompt=2131165737;
        
        public static final int mzw_manager_update_current=2131165715;
        public static final int mzw_manager_update_new=2131165716;
        
        public static final int mzw_manager_update_need=2131165717;

        public static final int mzw_manager_update_empty=2131165828;
        
        //快捷方式
        public static final int mzw_shortcut_gamecenter=2131165832;
        public static final int mzw_manager_neglect=2131165838;
    	public static final int mzw_manager_cancel_ignore=2131165840;
    	public static final int mzw_manager_item_ignore_title=2131165839;
    	public static final int mzw_manager_install=2131165867;
    	
    	public static final int mzw_manager_connecting=2131165861;
    	public static final int mzw_manager_empty=2131165842;
    	
    	public static final int mzw_main_notice=2131165813;
    	public static final int mzw_main_setting=2131165812;
    	public static final int mzw_main_crack_title=2131166022;
        
        public static final int mzw_manager_start=2131165865;
        public static final int mzw_manager_install_verify=2131165902;
        public static final int mzw_manager_install_apk = 2131165901;
        public static final int mzw_manager_install_start = 2131165903;
        public static final int mzw_manager_install_version = 2131165906;
        
        public static final int mzw_manager_install_stop = 2131165907;
        public static final int mzw_manager_forceinstall = 2131165384;
        
        
        
        //菜单
        public static final int mzw_main_about=2131165815;
        public static final int mzw_manager_menu_0=2131165783;
        
        public static final int mzw_main_checkupdate=2131165814;
        
        public static final int mzw_tags_game_number=2131165700;
        //修改语言
        public static final int mzw_settings_language=2131165703;
        public static final int mzw_settings_change_language=2131165702;
        public static final int mzw_settings_language_de=2131165704;
        public static final int mzw_settings_language_ko=2131165713;
        public static final int mzw_settings_language_tw=2131165714;
        //提示重启
        public static final int mzw_settings_reboot=2131165705;
        public static final int mzw_settings_reboot_content=2131165706;
        public static final int mzw_settings_reboot_content_ca=2131165707;
        public static final int mzw_settings_reboot_content_en=2131165708;
        public static final int mzw_settings_reboot_content_ko=2131165709;
        public static final int mzw_settings_reboot_content_tw=2131165710;
        public static final int mzw_settings_language_ca=2131165711;
        public static final int mzw_settings_language_en=2131165712;
        //桌面快捷方式
        public static final int mzw_settings_shortcut_title=2131165588;
        public static final int mzw_settings_shortcut_content=2131165587;
        public static final int mzw_settings_notips=2131165994;
        
        public static final int mzw_number_is_not_correct =2131166065;

        
    	public static final int mzw_manager_notification_download_start = 2131165900;


        public static final int mzw_setting_notice=2131165580;
        public static final int mzw_setting_line1=2131165581;
        public static final int mzw_setting_line2=2131165582;
        public static final int mzw_setting_line3=2131165583;
        public static final int mzw_setting_line4=2131165584;
        public static final int mzw_setting_line5=2131165585;
        //设置列表内容
    	public static final int mzw_setting_tab1=2131165586;
    	public static final int mzw_setting_tab2=2131165589;
    	public static final int mzw_setting_tab3=2131165593;
    	public static final int mzw_setting_tab_external_mount=2131165590;
    	public static final int mzw_setting_tab_external_mount2=2131165591;
    	public static final int mzw_setting_tab_wifi_download=2131165592;
    	public static final int mzw_setting_tab4=2131165594;
    	public static final int mzw_setting_tab5=2131165595;
    	public static final int mzw_setting_tab6=2131165596;
    	public static final int mzw_setting_tab7=2131165599;
    	public static final int mzw_setting_tab8=2131165600;
    	public static final int mzw_setting_tab9=2131165601;
    	public static final int mzw_setting_tab10=2131165602;
    	public static final int mzw_setting_tab11=2131165603;
    	public static final int mzw_setting_tab12=2131165604;
    	public static final int mzw_setting_tab13=2131165605;
    	public static final int mzw_setting_tab14=2131165606;
    	public static final int mzw_setting_tab15=2131165607;
    	public static final int mzw_setting_tab16=2131165608;
    	public static final int mzw_setting_wakelock_title = 2131165597;
    	public static final int mzw_setting_wakelock_msg = 2131165598;
    	
		public static final int mzw_user_center_no_my_download=2131165724;
        public static final int mzw_user_center_no_my_comment=2131165721;
        public static final int mzw_user_center_my_record=2131165725;
        public static final int mzw_user_cancel_record_but=2131165728;
        
    	
    	public static final int mzw_user_center_my_download=2131165723;
    	public static final int mzw_user_center_my_comment=2131165720;
        public static final int mzw_user_center_my_gifts=2131165722;
        public static final int mzw_user_center_tools_box_prompt_content=2131165768;
        public static final int mzw_user_center_tools_box_prompt_content_no_sd=2131165769;
        public static final int mzw_user_center_tools_box_prompt_title=2131165767;
     
        
        public static final int mzw_manager_updatecontent=2131165871;
        
        public static final int mzw_manager_dialog_cancel = 2131165895;
    	public static final int mzw_manager_dialog_update = 2131165894;
    	public static final int mzw_manager_dialog_update_content = 2131165899;
    	
        public static final int mzw_manager_title_download = 2131165891;
    	public static final int mzw_manager_title_history = 2131165892;
    	public static final int mzw_manager_title_update =2131165893;
        public static final int mzw_notification_stoped=2131165874;
        
        public static final int mzw_notification_installing=2131165873;

        public static final int mzw_update_notification_tips=2131165875;
        public static final int mzw_update_notification_title=2131165876;
        public static final int mzw_update_notification_msg=2131165877;
        
        public static final int mzw_nogoogleplay_dialog_title =2131165975;    
        public static final int mzw_nogoogleplay_dialog_confirm =2131165978;
        public static final int mzw_nogoogleplay_dialog_tips = 2131165976;
        public static final int mzw_nogoogleplay_dialog_link = 2131165977;
        public static final int mzw_nogoogleplay_dialog_cancel = 2131165979;
        //空间不足
        public static final int mzw_nospace_dialog_sdcard_in =2131165770;
        public static final int mzw_nospace_dialog_sdcard_out =2131165771;
        
        
        public static final int mzw_nospace_dialog_title =2131165967;
        public static final int mzw_nospace_dialog_txt =2131165968;
		public static final int mzw_nospace_dialog_sdcard =2131165969;
		public static final int mzw_nospace_dialog_sdcard_used =2131165970;
		public static final int mzw_nospace_dialog_sdcard_unused =2131165971;
		public static final int mzw_nospace_dialog_iknow =2131165972;
		public static final int mzw_nospace_dialog_release_memory =2131165973;
		public static final int mzw_nospace_install_dialog_txt =2131165837;
		
		public static final int  mzw_local_directory_install_title= 2131165746;
		public static final int  mzw_local_directory_install_empty= 2131165747;
		public static final int  mzw_local_directory_install_error= 2131165748;
			
		//通知
	    public static final int mzw_notify_downloading = 2131165931 ;
	    public static final int mzw_notify_installing = 2131165932 ;
	    public static final int mzw_notify_unpacking = 2131165933 ;
	    public static final int mzw_notifydialog_title = 2131165966;
		public static final int  mzw_search_google=2131165925;
		public static final int mzw_test_text=2131165938;
		public static final int mzw_tutorial_title=2131165982;

		//下拉刷新
		public static final int  mzw_pull_refresh=2131165185;
		public static final int  mzw_pull_finally=2131165186;
		public static final int  mzw_pull_upload=2131165187;
		public static final int  mzw_more= 2131166051;
		
		//search
		public static final int mzw_search_top_hint=2131165952;
	    public static final int mzw_search_samedevice_view_title= 2131165953;
	    public static final int mzw_search_hotword_view_title= 2131165954;
	    public static final int mzw_search_clean_history= 2131165955;
	    public static final int mzw_search_result = 2131165956;
		public static final int mzw_search_noresult = 2131165957;
		public static final int mzw_search_result_ing = 2131165958;
		public static final int mzw_topic_choiceness_count = 2131165948;
		public static final int mzw_topic_choice_list_pageview = 2131165949;
	    public static final int mzw_topic_choice_list_appcount = 2131165950;
		public static final int mzw_topic_producer_list_appcount = 2131165951;

		
		public static final int mzw_topic_choiceness = 2131165786;
		public static final int mzw_topic_producer = 2131165787;
		public static final int mzw_topic_producer_game_quantity = 2131166026;
	    public static final int mzw_topic_newest_special = 2131166027;
	    public static final int mzw_topic_choiceness_head_browse = 2131166028;
	    public static final int mzw_topix_choiceness_author = 2131166029;
	    public static final int mzw_topix_choiceness_head_establish = 2131166030;
	    public static final int mzw_topix_choiceness_head_info = 2131166031;


	    public static final int mzw_text_test= 2131166032;
	    public static final int mzw_phone_model_special= 2131166033;
	    public static final int mzw_players_original_special= 2131166034;

	    //下拉刷新
	    public static final int mzw_refresh_Loading = 2131166037;
	    
	    public static final int mzw_newest_on_line = 2131166042;
	    public static final int mzw_newest_games = 2131166043;
	    public static final int mzw_today_the_latest = 2131166044;
	    public static final int mzw_the_newly_created = 2131166038;
	    
	    public static final int mzw_online_yesterday = 2131166045;
        public static final int mzw_online_gift_get_time = 2131166010;
        public static final int mzw_online_gift_use_time = 2131166011;
        public static final int mzw_online_gift_use_time_long = 2131166012;
        
        public static final int mzw_unbind_dialog_tips = 2131166005;
        public static final int mzw_unbound = 2131166081;
        public static final int mzw_mount_fail_dialog_tips = 2131166006;
        public static final int mzw_mount_fail_dialog_confirm = 2131166007;
        public static final int mzw_mount_fail_dialog_cacecl = 2131166008;
        public static final int mzw_no_ex_sdcard = 2131166009;

        
        public static final int mzw_revalidation = 2131166072; 
        public static final int mzw_pick_up_before = 2131166076; 
        public static final int mzw_there_is_no_rest = 2131166077; 
    	       
    	public static final int mzw_mount_dialog_mount_title = 2131166002;
    	public static final int mzw_mount_dialog_mount_content = 2131166003;
    	
    	public static final int mzw_the_super_frequency = 2131166067;
    	
		public static final int mzw_others_error = 2131166073;

        public static final int mzw_my_category_def_name =2131165665;
        public static final int mzw_my_category_add_ok =2131165666;
        public static final int mzw_my_category_add_game =2131165667;
        public static final int mzw_my_category_add_title =2131165668;
        public static final int mzw_my_category_has =2131165669;
        
        public static final int mzw_unstore_game =2131165453;
        public static final int mzw_store_game =2131165452;
        
        public static final int mzw_share_public_other =2131165450;
    	public static final int mzw_share_game =2131165451;
    	public static final int mzw_share_weixin_friend =2131165448;
        public static final int mzw_share_weixin_friends =2131165449;
 	    public static final int mzw_shared_text =2131165447;
        
        public static final int mzw_share_dialog_title = 2131165454;
        public static final int mzw_share_qrcode = 2131165997;
        public static final int mzw_share_qrcode_cancel = 2131165998;
        public static final int mzw_share_qrcode_share_text = 2131166001;
        public static final int mzw_share_qrcode_share_tips = 2131166000;
        public static final int mzw_share_qrcode_title = 2131165999;
        public static final int mzw_prompt= 2131166106;
    	public static final int mzw_upload = 2131166105;

    	public static final int mzw_plugins_status1 = 2131166114;
    	public static final int mzw_plugins_status2 = 2131166115;
    	public static final int mzw_plugins = 2131166113;

    	public static final int mzw_plugins_data_move_again_mount = 2131165756;
    	public static final int mzw_plugins_data_move_again_mounting = 2131165757;
    	public static final int mzw_plugins_data_move_dialog_button_know = 2131165774;
    	public static final int mzw_plugins_data_move_dialog_content_interconvert = 2131165773;
    	public static final int mzw_plugins_data_move_dialog_content_normal = 2131165772;
    	public static final int mzw_plugins_data_move_function_off = 2131165755;
    	public static final int mzw_plugins_data_move_function_on = 2131165754;
    	public static final int mzw_plugins_data_move_function_on_toast = 2131165759;
    	public static final int mzw_plugins_data_move_introduce_content = 2131165751;
    	public static final int mzw_plugins_data_move_introduce_title = 2131165750;
    	public static final int mzw_plugins_data_move_not_open = 2131165761;
    	public static final int mzw_plugins_data_move_off_prompt = 2131165762;
    	public static final int mzw_plugins_data_move_opened = 2131165760;
    	public static final int mzw_plugins_data_move_prompt = 2131165758;
    	public static final int mzw_plugins_data_move_title = 2131165749;
    	public static final int mzw_plugins_data_move_warn_content = 2131165753;
    	public static final int mzw_plugins_data_move_warn_titlet = 2131165752;

    	public static final int mzw_plugins_uninstall_google_doing = 2131165764;
    	public static final int mzw_plugins_uninstall_google_prompt = 2131165763;
    	public static final int mzw_plugins_uninstall_google_reboot_prompt = 2131165766;
    	public static final int mzw_plugins_uninstall_google_rebooting = 2131165765;

    	public static final int mzw_share = 2131165197;
    	
    	public static final int mzw_plugins_gpk_txt = 2131166127;
    	
    	public static final int mzw_not_replay_to_oneself= 2131165508;

    	public static final int mzw_send_comment_error = 2131165502;
    	public static final int mzw_send_comment_error1 = 2131165504;
    	public static final int mzw_send_comment_error2 = 2131165505;
    	public static final int mzw_send_comment_error3 = 2131165506;
    	public static final int mzw_send_comment_error4 = 2131165507;
    	public static final int mzw_send_comment_success = 2131165503;
    	public static final int mzw_send_error_notice = 2131165501;
    	public static final int mzw_send_loading_toast = 2131165500;
    	public static final int mzw_send_successful = 2131166069;

    	public static final int mzw_tab_detail_about = 2131165496;
    	public static final int mzw_tab_detail_comment = 2131165488;
    	public static final int mzw_tab_detail_comment_num = 2131165489;
    	public static final int mzw_tab_detail_introduce = 2131165487;
    	
    	public static final int mzw_savefile = 2131165521;
    	public static final int mzw_savefile_version_old = 2131165519;
    	public static final int mzw_savefile_uninstall = 2131165520;    	
    	public static final int mzw_notice = 2131165518;
    	
    	public static final int  mzw_plugins_gsf_txt= 2131166116;
    	public static final int  mzw_plugins_gsf_info= 2131166117;
    	public static final int  mzw_plugins_gsf_btn_uninstall_text= 2131166118;
    	public static final int  mzw_plugins_gsf_btn_txt1= 2131166119;
    	public static final int  mzw_plugins_gsf_btn_txt2= 2131166120;
    	public static final int  mzw_plugins_gsf_btn_txt3= 2131166121;
    	public static final int  mzw_plugins_gsf_btn_txt4= 2131166122;
    	public static final int  mzw_plugins_gsf_progress_txt1= 2131166123;
    	public static final int  mzw_plugins_gsf_progress_txt2= 2131166124;
    	public static final int  mzw_plugins_gsf_progress_txt3= 2131166125;
    	public static final int  mzw_plugins_gsf_progress_error= 2131166126;
      
    	public static final int  mzw_please_get_back= 2131166057;
    	public static final int  mzw_please_get_back_retreat= 2131166058;

		public static final int mzw_topic_producer_famousgame=2131166019;
		public static final int mzw_topic_producer_tag_top=2131166020;
		public static final int mzw_topic_producer_tag_rest=2131166021;
	    public static final int mzw_topic_producer_details_develop_game=2131166023;
	    public static final int mzw_topic_producer_details_introduce=2131166024;
	    public static final int mzw_topic_producer_details_time=2131166025;
    	public static final int  mzw_uninstall_notify= 2131165628;
    	
    	public static final int mzw_share_weburl_error= 2131165546;
    	public static final int mzw_unrestore_sucess= 2131165545;
    	public static final int mzw_restore_error= 2131165542;
    	public static final int mzw_restore_login= 2131165543;
     	public static final int mzw_restore_sucess= 2131165544;
     	public static final int  mzw_pc_connect_1= 2131166135;
     	public static final int  mzw_pc_connect_2= 2131166136;
     	public static final int  mzw_pc_connect_3= 2131166137;

     	public static final int  mzw_load_more= 2131166138;

    }
}
