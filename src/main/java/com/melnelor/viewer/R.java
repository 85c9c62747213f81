package com.melnelor.viewer;

public final class R {
    public static final class anim {
        /** 전환 애니매이션 : presence
         */
        public static final int fade_in=0x7f040000;
        /** 전환 애니매이션 : absence
         */
        public static final int fade_out=0x7f040001;
    }
    public static final class array {
        /** 글꼴
         */
        public static final int font=0x7f090000;
        /** 글자 크기
         */
        public static final int font_size=0x7f090001;
        /** 줄 간격
         */
        public static final int line_space=0x7f090002;
        /** 글씨 색
         */
        public static final int fontColorTemplates=0x7f090004;
        /** 글씨 색 표시 문자열
         */
        public static final int colorTemplatesText=0x7f090003;
        /** 배경 색
         */
        public static final int bgColorTemplates=0x7f090005;
        /** 설정
         */
        public static final int configuration_text_main=0x7f090006;
        /** 설정 글자
         */
        public static final int configuration_text_sub=0x7f090007;
        /** 사용자 지정 구역
         */
        public static final int touch_area_config_name=0x7f090008;
        /** 사용자 지정 구역값
         */
        public static final int touch_area_config_value=0x7f090009;
        /** 확대한 상태에서 시작할 위치
         */
        public static final int view_point_in_zoom_name=0x7f09000a;
        /** 확대한 상태에서 시작할 위치값
         */
        public static final int view_point_in_zoom_value=0x7f09000b;
        /** 파일 목록 정렬 기준 이름
         */
        public static final int file_list_sort_option_name=0x7f09000c;
        /** 파일 목록 정렬 기준값
         */
        public static final int file_list_sort_option_value=0x7f09000d;
    }
    public static final class attr {
        public static final int adSize=0x7f010000;
        public static final int adSizes=0x7f010001;
        public static final int adUnitId=0x7f010002;
        public static final int mapType=0x7f010003;
        public static final int cameraBearing=0x7f010004;
        public static final int cameraTargetLat=0x7f010005;
        public static final int cameraTargetLng=0x7f010006;
        public static final int cameraTilt=0x7f010007;
        public static final int cameraZoom=0x7f010008;
        public static final int uiCompass=0x7f010009;
        public static final int uiRotateGestures=0x7f01000a;
        public static final int uiScrollGestures=0x7f01000b;
        public static final int uiTiltGestures=0x7f01000c;
        public static final int uiZoomControls=0x7f01000d;
        public static final int uiZoomGestures=0x7f01000e;
        public static final int useViewLifecycle=0x7f01000f;
        public static final int zOrderOnTop=0x7f010010;
        public static final int backgroundColor=0x7f010011;
        public static final int primaryTextColor=0x7f010012;
        public static final int secondaryTextColor=0x7f010013;
        public static final int keywords=0x7f010014;
        public static final int refreshInterval=0x7f010015;
    }
    public static final class color {
        public static final int defaultDark=0x7f05000a;
        public static final int tabMedium=0x7f05000b;
        public static final int tabDark=0x7f05000c;
        public static final int tabTransparent=0x7f05000d;
        public static final int listBg=0x7f05000e;
        public static final int common_signin_btn_dark_text_default=0x7f050000;
        public static final int common_signin_btn_dark_text_pressed=0x7f050001;
        public static final int common_signin_btn_dark_text_disabled=0x7f050002;
        public static final int common_signin_btn_dark_text_focused=0x7f050003;
        public static final int common_signin_btn_light_text_default=0x7f050004;
        public static final int common_signin_btn_light_text_pressed=0x7f050005;
        public static final int common_signin_btn_light_text_disabled=0x7f050006;
        public static final int common_signin_btn_light_text_focused=0x7f050007;
        public static final int common_signin_btn_default_background=0x7f050008;
        public static final int common_action_bar_splitter=0x7f050009;
        public static final int common_signin_btn_text_dark=0x7f05000f;
        public static final int common_signin_btn_text_light=0x7f050010;
    }
    public static final class dimen {
        public static final int corner_radius=0x7f0a0003;
        public static final int padding_large=0x7f0a0002;
        public static final int padding_medium=0x7f0a0001;
        public static final int padding_small=0x7f0a0000;
        public static final int tab_space=0x7f0a0005;
        public static final int tab_space_top=0x7f0a0004;
        public static final int tab_space_plus1=0x7f0a0006;
        public static final int tab_space_unselected_top=0x7f0a0008;
        public static final int tab_space_bottom_line=0x7f0a0007;
    }
    public static final class drawable {
        public static final int tab_focus=0x7f02004a;
        public static final int tab_press=0x7f020055;
        public static final int tab_selected=0x7f02005c;
        public static final int tab_unselected=0x7f02005d;
        public static final int navigation_bar_background=0x7f020030;
        public static final int navigation_bar_button=0x7f020033;
        public static final int navigation_bar_button_selected=0x7f020034;
        public static final int navigation_bar_before_button=0x7f020031;
        public static final int navigation_bar_before_button_selected=0x7f020032;
        public static final int navigation_bar_title=0x7f020035;
        public static final int arrow_bottom=0x7f020000;
        public static final int arrow_left=0x7f020001;
        public static final int arrow_right=0x7f020002;
        public static final int arrow_top=0x7f020003;
        public static final int left_arrow=0x7f02002c;
        public static final int right_arrow=0x7f020037;
        public static final int ic_action_search=0x7f02001e;
        public static final int ic_folder=0x7f020020;
        public static final int ic_pdf=0x7f020023;
        public static final int ic_txt=0x7f020029;
        public static final int ic_zip=0x7f02002a;
        public static final int navigation_button=0x7f020036;
        public static final int seekbar_thumb=0x7f020038;
        public static final int menu_button=0x7f02002d;
        public static final int ic_launcher=0x7f020022;
        public static final int menu_button_selected=0x7f02002e;
        public static final int menu_toggle_button=0x7f02002f;
        public static final int splash=0x7f020039;
        public static final int image_view_popup=0x7f02002b;
        public static final int black_button_bg=0x7f020004;
        public static final int text_view_popup=0x7f02005e;
        public static final int ic_plusone_medium_off_client=0x7f020024;
        public static final int ic_plusone_small_off_client=0x7f020025;
        public static final int ic_plusone_standard_off_client=0x7f020026;
        public static final int ic_plusone_tall_off_client=0x7f020027;
        public static final int common_signin_btn_icon_light=0x7f02000d;
        public static final int common_signin_btn_icon_normal_light=0x7f02000f;
        public static final int common_signin_btn_icon_pressed_light=0x7f020011;
        public static final int common_signin_btn_icon_focus_light=0x7f02000c;
        public static final int common_signin_btn_icon_disabled_light=0x7f02000a;
        public static final int common_signin_btn_icon_disabled_focus_light=0x7f020009;
        public static final int common_signin_btn_text_light=0x7f020019;
        public static final int common_signin_btn_text_normal_light=0x7f02001b;
        public static final int common_signin_btn_text_pressed_light=0x7f02001d;
        public static final int common_signin_btn_text_focus_light=0x7f020018;
        public static final int common_signin_btn_text_disabled_light=0x7f020016;
        public static final int common_signin_btn_text_disabled_focus_light=0x7f020015;
        public static final int common_signin_btn_icon_dark=0x7f020006;
        public static final int common_signin_btn_icon_normal_dark=0x7f02000e;
        public static final int common_signin_btn_icon_pressed_dark=0x7f020010;
        public static final int common_signin_btn_icon_focus_dark=0x7f02000b;
        public static final int common_signin_btn_icon_disabled_dark=0x7f020007;
        public static final int common_signin_btn_icon_disabled_focus_dark=0x7f020008;
        public static final int common_signin_btn_text_dark=0x7f020012;
        public static final int common_signin_btn_text_normal_dark=0x7f02001a;
        public static final int common_signin_btn_text_pressed_dark=0x7f02001c;
        public static final int common_signin_btn_text_focus_dark=0x7f020017;
        public static final int common_signin_btn_text_disabled_dark=0x7f020013;
        public static final int common_signin_btn_text_disabled_focus_dark=0x7f020014;
        public static final int tab_bookmark=0x7f02003b;
        public static final int tab_bookmark_normal=0x7f02003c;
        public static final int tab_bookmark_selected=0x7f02003d;
        public static final int tab_cloud=0x7f02003e;
        public static final int tab_cloud_normal=0x7f02003f;
        public static final int tab_cloud_selected=0x7f020040;
        public static final int tab_color=0x7f020041;
        public static final int tab_color_normal=0x7f020042;
        public static final int tab_color_selected=0x7f020043;
        public static final int tab_config_normal=0x7f020044;
        public static final int tab_config_selected=0x7f020045;
        public static final int tab_configuration=0x7f020046;
        public static final int tab_easy=0x7f020047;
        public static final int tab_easy_normal=0x7f020048;
        public static final int tab_easy_selected=0x7f020049;
        public static final int tab_font=0x7f02004b;
        public static final int tab_font_normal=0x7f02004c;
        public static final int tab_font_selected=0x7f02004d;
        public static final int tab_half=0x7f02004e;
        public static final int tab_half_normal=0x7f02004f;
        public static final int tab_half_selected=0x7f020050;
        public static final int tab_light=0x7f020052;
        public static final int tab_light_normal=0x7f020053;
        public static final int tab_light_selected=0x7f020054;
        public static final int tab_recently_file=0x7f020056;
        public static final int tab_recently_normal=0x7f020057;
        public static final int tab_recently_selected=0x7f020058;
        public static final int tab_search=0x7f020059;
        public static final int tab_search_normal=0x7f02005a;
        public static final int tab_search_selected=0x7f02005b;
        public static final int bookmark=0x7f020005;
        public static final int ic_battery=0x7f02001f;
        public static final int ic_img=0x7f020021;
        public static final int white_background=0x7f02005f;
        public static final int ic_ttf=0x7f020028;
        public static final int tab_indicator=0x7f020051;
        public static final int splash_background=0x7f02003a;
    }
    public static final class id {
        public static final int none=0x7f060000;
        public static final int normal=0x7f060001;
        public static final int satellite=0x7f060002;
        public static final int terrain=0x7f060003;
        public static final int hybrid=0x7f060004;
        public static final int navigationBar=0x7f060005;
        public static final int file_browser=0x7f060006;
        public static final int myAdView1=0x7f060007;
        public static final int info_text=0x7f060009;
        public static final int download_progress_bar=0x7f06000b;
        public static final int download_status_text=0x7f06000c;
        public static final int download_cancel_button=0x7f06000d;
        public static final int download_button=0x7f06000e;
        public static final int download_bar=0x7f060008;
        public static final int btEmail=0x7f06000f;
        public static final int file_search_browser=0x7f060010;
        public static final int search_layout=0x7f060011;
        public static final int search_keyword=0x7f060012;
        public static final int search_button=0x7f060013;
        public static final int font_color_config_sample_text_view=0x7f060014;
        public static final int font_color_config_spinner=0x7f060015;
        public static final int textView1=0x7f060016;
        public static final int font_color_seek_bar_red=0x7f060017;
        public static final int font_color_seek_bar_green=0x7f060018;
        public static final int font_color_seek_bar_blue=0x7f060019;
        public static final int background_seek_bar_red=0x7f06001a;
        public static final int background_seek_bar_green=0x7f06001b;
        public static final int background_seek_bar_blue=0x7f06001c;
        public static final int font_color_config_ok_button=0x7f06001d;
        public static final int font_color_config_cancel_button=0x7f06001e;
        public static final int font_config_sample_text_view=0x7f06001f;
        public static final int font_config_font_spinner=0x7f060020;
        public static final int font_config_font_size_spinner=0x7f060021;
        public static final int font_config_line_height_spinner=0x7f060022;
        public static final int font_config_ok_button=0x7f060023;
        public static final int font_config_cancel_button=0x7f060024;
        public static final int webView1=0x7f060025;
        public static final int imageSwitcher=0x7f060026;
        public static final int scroll_view=0x7f06002b;
        public static final int empty_text=0x7f06002a;
        public static final int menuBar=0x7f060029;
        public static final int text_view_paging_assistance=0x7f060027;
        public static final int text_view_page_seek_bar=0x7f060028;
        public static final int scroll_text_view=0x7f06002c;
        public static final int imageView1=0x7f06002d;
        public static final int sync_text_view_field=0x7f06002e;
        public static final int sync_page_view=0x7f06002f;
        public static final int battery_view=0x7f060030;
        public static final int time_view=0x7f060031;
        public static final int text_view_field=0x7f060032;
        public static final int paging_text_view_prev_btn=0x7f060033;
        public static final int paging_text_view_next_btn=0x7f060034;
        public static final int page_view=0x7f060035;
        public static final int typeface_search_browser=0x7f060036;
        public static final int popup_menu_root=0x7f060037;
        public static final int backlight_seek_bar=0x7f060039;
        public static final int check_keep_screen_on=0x7f06003a;
        public static final int turn_off_touch_button_brightness=0x7f06003b;
        public static final int check_use_default_configure=0x7f060038;
        public static final int cancel_button=0x7f06003d;
        public static final int ok_button=0x7f06003c;
        public static final int check_all_box=0x7f06003e;
        public static final int all_check_box=0x7f06000a;
        public static final int check_use_volumn_button=0x7f06003f;
        public static final int check_left_right_touch_switch=0x7f060040;
        public static final int check_keep_last_zoom_level=0x7f060041;
        public static final int spinner_view_point_in_zoom=0x7f060042;
        public static final int file_browser_row_text=0x7f060043;
        public static final int file_browser_row_size=0x7f060044;
        public static final int sort_option_radio_group=0x7f060046;
        public static final int sort_option_radio_0=0x7f060047;
        public static final int sort_option_radio_1=0x7f060048;
        public static final int sort_option_radio_2=0x7f060049;
        public static final int sort_option_radio_3=0x7f06004a;
        public static final int popup_image=0x7f06004b;
        public static final int close_button=0x7f06004c;
        public static final int check_image_render_half=0x7f06004d;
        public static final int check_image_render_half_padding=0x7f06004f;
        public static final int check_image_right_side_first=0x7f06004e;
        public static final int menu_bar_layout=0x7f060050;
        public static final int navigationBarLeftButton=0x7f060051;
        public static final int navigationBarTitle=0x7f060052;
        public static final int navigationBarRightButton=0x7f060053;
        public static final int page_seek_bar=0x7f060054;
        public static final int position_text=0x7f060055;
        public static final int text_view_title=0x7f060056;
        public static final int paging_btn_left=0x7f060057;
        public static final int paging_btn_right=0x7f060058;
        public static final int paging_btn_top=0x7f060059;
        public static final int paging_btn_bottom=0x7f06005a;
        public static final int icon=0x7f06005b;
        public static final int title=0x7f06005c;
        public static final int menu_settings=0x7f06005e;
        public static final int admob_view=0x7f06005d;
        public static final int check_box=0x7f060045;
    }
    public static final class integer {
        public static final int google_play_services_version=0x7f080000;
    }
    public static final class layout {
        public static final int activity_file_browser=0x7f030005;
        public static final int activity_help=0x7f030009;
        public static final int activity_email=0x7f030004;
        public static final int activity_file_search=0x7f030006;
        public static final int activity_font_color_configuration=0x7f030007;
        public static final int activity_font_configuration=0x7f030008;
        public static final int activity_scroll_text_view=0x7f03000d;
        public static final int page_seek_bar=0x7f03001f;
        public static final int activity_common_preference=0x7f030000;
        public static final int activity_sync_paging_text_view=0x7f03000f;
        public static final int preferences=0x7f030022;
        public static final int activity_configuration=0x7f030002;
        public static final int backlight_brightness_configure_dialog=0x7f030012;
        public static final int easy_use_configure_dialog=0x7f030014;
        public static final int dropbox_download_bar=0x7f030013;
        public static final int activity_recently_file_browser=0x7f03000c;
        public static final int file_browser_row=0x7f030015;
        public static final int file_list_sort_option_dialog=0x7f030017;
        public static final int sort_option_configure_dialog=0x7f030023;
        public static final int image_render_configure_dialog=0x7f030019;
        public static final int file_checkbox_row=0x7f030016;
        public static final int image_popup=0x7f030018;
        public static final int activity_compressed_file_browser=0x7f030001;
        public static final int activity_imageview=0x7f03000a;
        public static final int activity_main=0x7f03000b;
        public static final int activity_text_view=0x7f030010;
        public static final int menu_bar=0x7f03001b;
        public static final int menu_bar_button=0x7f03001c;
        public static final int menu_bar_toggle_button=0x7f03001d;
        public static final int navigation_bar=0x7f03001e;
        public static final int page_text_view_field=0x7f030020;
        public static final int paging_assistance=0x7f030021;
        public static final int view_myadview=0x7f030025;
        public static final int tab_indicator=0x7f030024;
        public static final int activity_splash=0x7f03000e;
        public static final int activity_drop_box=0x7f030003;
        public static final int keep_zoom_level_option_dialog=0x7f03001a;
        public static final int activity_typeface_search=0x7f030011;
    }
    public static final class menu {
        public static final int activity_file_search=0x7f0c0002;
        public static final int activity_configuration=0x7f0c0000;
        public static final int activity_font_color_configuration=0x7f0c0003;
        public static final int activity_scroll_text_view=0x7f0c0005;
        public static final int activity_sync_paging_text_view=0x7f0c0006;
        public static final int activity_text_view_configuration=0x7f0c0008;
        public static final int activity_drop_box=0x7f0c0001;
        public static final int activity_main=0x7f0c0004;
        public static final int activity_typeface_search=0x7f0c0009;
        public static final int activity_text_view=0x7f0c0007;
    }
    public static final class string {
        public static final int navibar_browse=0x7f070039;
        public static final int navibar_fix_orientation=0x7f07003a;
        public static final int navibar_back=0x7f07003b;
        public static final int seekbar_page_move=0x7f070037;
        public static final int seekbar_image_move=0x7f070038;
        /**  
         * Menu bar button resource values.
         */
        public static final int menubar_render_half=0x7f07003c;
        public static final int menubar_easy_use=0x7f07003e;
        public static final int menubar_light=0x7f07003d;
        public static final int menubar_font=0x7f07003f;
        public static final int menubar_color=0x7f070040;
        public static final int menubar_bookmark=0x7f070041;
        public static final int menu_settings=0x7f070042;
        /**  
         * Dialog message resource values.
         */
        public static final int dialog_title_backlight_brightness=0x7f070043;
        public static final int dialog_title_easy_use=0x7f070045;
        public static final int progress_open_file=0x7f070046;
        public static final int progress_loading=0x7f070047;
        /**  
         * Font spinner and color spinner value id.
         */
        public static final int font_config_font=0x7f070048;
        public static final int font_config_font_size=0x7f070049;
        public static final int font_config_line_height=0x7f07004a;
        public static final int font_color=0x7f07004b;
        public static final int background_color=0x7f07004c;
        public static final int font_color_templates=0x7f07004d;
        public static final int cannot_changed_file_name=0x7f07004f;
        public static final int check_if_other_programs_open_files_or_checked_no_write_options=0x7f070050;
        public static final int input_new_name=0x7f07004e;
        public static final int context_menu_file_rename=0x7f070053;
        public static final int context_menu_file_delete=0x7f070054;
        public static final int dialog_title_file_rename=0x7f070055;
        public static final int dialog_title_file_delete=0x7f070056;
        public static final int file_is_exists=0x7f070091;
        public static final int image_does_not_exists=0x7f070081;
        public static final int dialog_file_does_not_exists=0x7f070057;
        public static final int error_while_extract_file=0x7f070082;
        public static final int non_recently_files=0x7f070083;
        public static final int confirm_delete_deleted_files_never_recovered=0x7f070051;
        public static final int file_is_empty=0x7f070052;
        public static final int dialog_title_recently_list_clear=0x7f070059;
        public static final int dialog_message_recently_list_clear=0x7f07005a;
        public static final int navibar_recently_list_clear=0x7f070058;
        public static final int select_all=0x7f07005b;
        public static final int deselect_all=0x7f07005c;
        public static final int no_selected_files=0x7f07005d;
        public static final int download_done=0x7f07005e;
        public static final int cancelled_download=0x7f07005f;
        public static final int canceling=0x7f070060;
        public static final int text_configuration=0x7f070065;
        public static final int sample_text=0x7f070076;
        public static final int describe_smart_white_space_remover=0x7f07006b;
        public static final int use_smart_white_space_remover=0x7f07006a;
        public static final int color_configuration_main=0x7f070068;
        public static final int color_configuration_sub=0x7f070069;
        public static final int font_configuration_main=0x7f070066;
        public static final int font_configuration_sub=0x7f070067;
        public static final int preferences=0x7f070064;
        public static final int common_configuration=0x7f070073;
        public static final int use_volumn_button=0x7f070077;
        public static final int use_volumn_button_sub=0x7f070078;
        public static final int left_right_touch_switch_main=0x7f070074;
        public static final int left_right_touch_switch_sub=0x7f070075;
        public static final int check_left_right_touch_switch=0x7f070079;
        public static final int image_configuration=0x7f07006c;
        public static final int image_render_configuration_main=0x7f07006d;
        public static final int image_render_configuration_sub=0x7f07006e;
        public static final int image_render_configure=0x7f07006f;
        public static final int image_render_half=0x7f070070;
        public static final int image_right_side_first=0x7f070071;
        public static final int image_render_half_padding=0x7f070072;
        public static final int are_you_sure_to_open_file=0x7f070092;
        public static final int this_is_first_file=0x7f07007f;
        public static final int this_is_last_file=0x7f070080;
        public static final int error=0x7f07002e;
        public static final int alert=0x7f070033;
        public static final int confirm=0x7f070032;
        public static final int ok=0x7f07002f;
        public static final int cancel=0x7f070030;
        public static final int download=0x7f070031;
        public static final int exit_when_push_back_button_more=0x7f070087;
        public static final int help_configuration=0x7f07007a;
        public static final int help_configuration_app=0x7f07007b;
        public static final int help_configuration_app_sub=0x7f07007c;
        public static final int help_configuration_license=0x7f07007d;
        public static final int help_configuration_license_sub=0x7f07007e;
        public static final int searching_user_font=0x7f070099;
        public static final int user_font=0x7f070098;
        public static final int dialog_would_open_this_file=0x7f070097;
        public static final int dialog_found_last_open_file=0x7f070096;
        public static final int dialog_title_found_last_use_file=0x7f070095;
        public static final int last_file_open_next_folder=0x7f070093;
        public static final int first_file_open_prev_folder=0x7f070094;
        public static final int searching=0x7f0700b0;
        public static final int hello_world=0x7f0700b1;
        public static final int title_activity_typeface_search=0x7f0700b2;
        public static final int nanum_gothic=0x7f07008d;
        public static final int nanum_myeongjo=0x7f07008e;
        public static final int R=0x7f070034;
        public static final int G=0x7f070035;
        public static final int B=0x7f070036;
        public static final int input_search_keywor=0x7f0700ae;
        public static final int search_done=0x7f07008f;
        public static final int stopped_search=0x7f070090;
        public static final int help_image_viewer_usage=0x7f0700ac;
        public static final int help_image_viewer_usage_sub=0x7f0700ad;
        public static final int help_text_viewer_usage=0x7f0700aa;
        public static final int help_text_viewer_usage_sub=0x7f0700ab;
        public static final int report_or_inquires_about_service=0x7f0700a8;
        public static final int report_or_inquires_about_service_sub=0x7f0700a9;
        public static final int touch_area_config=0x7f07009f;
        public static final int touch_area_config_sub=0x7f0700a0;
        public static final int use_full_screen_main=0x7f07009d;
        public static final int use_full_screen_sub=0x7f07009e;
        public static final int view_point_in_zoom=0x7f07009c;
        public static final int keep_last_zoom_level_main=0x7f07009a;
        public static final int keep_last_zoom_level_sub=0x7f07009b;
        public static final int check_keep_last_zoom_level=0x7f0700a5;
        public static final int use_default_display_configure=0x7f070044;
        public static final int turn_off_touch_button_brightness=0x7f0700a3;
        public static final int turn_off_touch_button_brightness_sub=0x7f0700a4;
        public static final int keep_screen_on=0x7f0700a1;
        public static final int keep_screen_on_sub=0x7f0700a2;
        public static final int file_list_sort_option=0x7f0700a6;
        public static final int file_list_sort_option_sub=0x7f0700a7;
        public static final int dialog_title_sort_option=0x7f070088;
        public static final int sort_option_name=0x7f070089;
        public static final int sort_option_length=0x7f07008a;
        public static final int sort_option_last_modified=0x7f07008b;
        public static final int sort_option_type=0x7f07008c;
        public static final int navibar_search=0x7f070085;
        public static final int navibar_sort=0x7f070086;
        public static final int tag_file_browser=0x7f070024;
        public static final int auth_client_using_bad_version_title=0x7f070014;
        public static final int auth_client_needs_enabling_title=0x7f070015;
        public static final int auth_client_needs_installation_title=0x7f070016;
        public static final int auth_client_needs_update_title=0x7f070017;
        public static final int auth_client_play_services_err_notification_msg=0x7f070018;
        public static final int auth_client_requested_by_msg=0x7f070019;
        public static final int location_client_powered_by_google=0x7f07001a;
        public static final int app_name=0x7f07001b;
        /**  
         * Activity name (title) resource values.
         */
        public static final int title_activity_file_browser=0x7f07001c;
        public static final int title_activity_recently_file=0x7f07001d;
        public static final int title_activity_font_configuration=0x7f070020;
        public static final int title_activity_font_color_configuration=0x7f070021;
        public static final int title_activity_preference=0x7f070022;
        public static final int title_activity_configuration=0x7f07001f;
        public static final int title_activity_dropbox=0x7f07001e;
        public static final int title_activity_file_search=0x7f070084;
        public static final int title_activity_splash=0x7f0700af;
        public static final int tag_recently_file=0x7f070025;
        public static final int tag_dropbox=0x7f070026;
        public static final int tag_configuration=0x7f070027;
        public static final int tab_icon_alt=0x7f070023;
        /**  
         * Google Play Services resource values.
         */
        public static final int common_google_play_services_install_text_phone=0x7f070001;
        public static final int common_google_play_services_install_text_tablet=0x7f070002;
        public static final int common_google_play_services_install_title=0x7f070000;
        public static final int common_google_play_services_install_button=0x7f070003;
        public static final int common_google_play_services_enable_text=0x7f070005;
        public static final int common_google_play_services_enable_title=0x7f070004;
        public static final int common_google_play_services_enable_button=0x7f070006;
        public static final int common_google_play_services_update_text=0x7f070008;
        public static final int common_google_play_services_update_title=0x7f070007;
        public static final int common_google_play_services_network_error_title=0x7f070009;
        public static final int common_google_play_services_network_error_text=0x7f07000a;
        public static final int common_google_play_services_invalid_account_title=0x7f07000b;
        public static final int common_google_play_services_invalid_account_text=0x7f07000c;
        public static final int common_google_play_services_unknown_issue=0x7f07000d;
        public static final int common_google_play_services_unsupported_title=0x7f07000e;
        public static final int common_google_play_services_unsupported_text=0x7f07000f;
        public static final int common_google_play_services_unsupported_date_text=0x7f070010;
        public static final int common_google_play_services_update_button=0x7f070011;
        public static final int common_signin_button_text=0x7f070012;
        public static final int common_signin_button_text_long=0x7f070013;
        public static final int prev=0x7f07002c;
        public static final int next=0x7f07002d;
        public static final int button_ok=0x7f070028;
        public static final int button_close=0x7f070029;
        public static final int dropbox_login_text=0x7f070061;
        public static final int button_dropbox_edit=0x7f070062;
        public static final int button_dropbox_cancel=0x7f070063;
        public static final int logout=0x7f07002b;
        public static final int login=0x7f07002a;
    }
    public static final class style {
        public static final int AppTheme=0x7f0b0000;
        public static final int MainTabTheme=0x7f0b0002;
        public static final int Widget_TabWidget=0x7f0b0001;
        public static final int menu_button=0x7f0b0004;
        public static final int CustomWindowTitleBackground=0x7f0b0003;
        public static final int Theme_DoNotDim=0x7f0b0005;
    }
    public static final class styleable {
        /** Attributes that can be used with a AdsAttrs.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #AdsAttrs_adSize com.melnelor.viewer:adSize}</code></td><td></td></tr>
           <tr><td><code>{@link #AdsAttrs_adSizes com.melnelor.viewer:adSizes}</code></td><td></td></tr>
           <tr><td><code>{@link #AdsAttrs_adUnitId com.melnelor.viewer:adUnitId}</code></td><td></td></tr>
           </table>
           @see #AdsAttrs_adSize
           @see #AdsAttrs_adSizes
           @see #AdsAttrs_adUnitId
         */
        public static final int[] AdsAttrs = {
            0x7f010000, 0x7f010001, 0x7f010002
        };
        /**
          <p>
          @attr description
          @attr name com.melnelor.viewer:adSize
        */
        public static final int AdsAttrs_adSize = 0;
        /**
          <p>
          @attr description
          @attr name com.melnelor.viewer:adSizes
        */
        public static final int AdsAttrs_adSizes = 1;
        /**
          <p>
          @attr description
          @attr name com.melnelor.viewer:adUnitId
        */
        public static final int AdsAttrs_adUnitId = 2;
        /** Attributes that can be used with a MapAttrs.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #MapAttrs_cameraBearing com.melnelor.viewer:cameraBearing}</code></td><td></td></tr>
           <tr><td><code>{@link #MapAttrs_cameraTargetLat com.melnelor.viewer:cameraTargetLat}</code></td><td></td></tr>
           <tr><td><code>{@link #MapAttrs_cameraTargetLng com.melnelor.viewer:cameraTargetLng}</code></td><td></td></tr>
           <tr><td><code>{@link #MapAttrs_cameraTilt com.melnelor.viewer:cameraTilt}</code></td><td></td></tr>
           <tr><td><code>{@link #MapAttrs_cameraZoom com.melnelor.viewer:cameraZoom}</code></td><td></td></tr>
           <tr><td><code>{@link #MapAttrs_mapType com.melnelor.viewer:mapType}</code></td><td></td></tr>
           <tr><td><code>{@link #MapAttrs_uiCompass com.melnelor.viewer:uiCompass}</code></td><td></td></tr>
           <tr><td><code>{@link #MapAttrs_uiRotateGestures com.melnelor.viewer:uiRotateGestures}</code></td><td></td></tr>
           <tr><td><code>{@link #MapAttrs_uiScrollGestures com.melnelor.viewer:uiScrollGestures}</code></td><td></td></tr>
           <tr><td><code>{@link #MapAttrs_uiTiltGestures com.melnelor.viewer:uiTiltGestures}</code></td><td></td></tr>
           <tr><td><code>{@link #MapAttrs_uiZoomControls com.melnelor.viewer:uiZoomControls}</code></td><td></td></tr>
           <tr><td><code>{@link #MapAttrs_uiZoomGestures com.melnelor.viewer:uiZoomGestures}</code></td><td></td></tr>
           <tr><td><code>{@link #MapAttrs_useViewLifecycle com.melnelor.viewer:useViewLifecycle}</code></td><td></td></tr>
           <tr><td><code>{@link #MapAttrs_zOrderOnTop com.melnelor.viewer:zOrderOnTop}</code></td><td></td></tr>
           </table>
           @see #MapAttrs_cameraBearing
           @see #MapAttrs_cameraTargetLat
           @see #MapAttrs_cameraTargetLng
           @see #MapAttrs_cameraTilt
           @see #MapAttrs_cameraZoom
           @see #MapAttrs_mapType
           @see #MapAttrs_uiCompass
           @see #MapAttrs_uiRotateGestures
           @see #MapAttrs_uiScrollGestures
           @see #MapAttrs_uiTiltGestures
           @see #MapAttrs_uiZoomControls
           @see #MapAttrs_uiZoomGestures
           @see #MapAttrs_useViewLifecycle
           @see #MapAttrs_zOrderOnTop
         */
        public static final int[] MapAttrs = {
            0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006,
            0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000a,
            0x7f01000b, 0x7f01000c, 0x7f01000d, 0x7f01000e,
            0x7f01000f, 0x7f010010
        };
        /**
          <p>
          @attr description
          @attr name com.melnelor.viewer:cameraBearing
        */
        public static final int MapAttrs_cameraBearing = 1;
        /**
          <p>
          @attr description
          @attr name com.melnelor.viewer:cameraTargetLat
        */
        public static final int MapAttrs_cameraTargetLat = 2;
        /**
          <p>
          @attr description
          @attr name com.melnelor.viewer:cameraTargetLng
        */
        public static final int MapAttrs_cameraTargetLng = 3;
        /**
          <p>
          @attr description
          @attr name com.melnelor.viewer:cameraTilt
        */
        public static final int MapAttrs_cameraTilt = 4;
        /**
          <p>
          @attr description
          @attr name com.melnelor.viewer:cameraZoom
        */
        public static final int MapAttrs_cameraZoom = 5;
        /**
          <p>
          @attr description
          @attr name com.melnelor.viewer:mapType
        */
        public static final int MapAttrs_mapType = 0;
        /**
          <p>
          @attr description
          @attr name com.melnelor.viewer:uiCompass
        */
        public static final int MapAttrs_uiCompass = 6;
        /**
          <p>
          @attr description
          @attr name com.melnelor.viewer:uiRotateGestures
        */
        public static final int MapAttrs_uiRotateGestures = 7;
        /**
          <p>
          @attr description
          @attr name com.melnelor.viewer:uiScrollGestures
        */
        public static final int MapAttrs_uiScrollGestures = 8;
        /**
          <p>
          @attr description
          @attr name com.melnelor.viewer:uiTiltGestures
        */
        public static final int MapAttrs_uiTiltGestures = 9;
        /**
          <p>
          @attr description
          @attr name com.melnelor.viewer:uiZoomControls
        */
        public static final int MapAttrs_uiZoomControls = 10;
        /**
          <p>
          @attr description
          @attr name com.melnelor.viewer:uiZoomGestures
        */
        public static final int MapAttrs_uiZoomGestures = 11;
        /**
          <p>
          @attr description
          @attr name com.melnelor.viewer:useViewLifecycle
        */
        public static final int MapAttrs_useViewLifecycle = 12;
        /**
          <p>
          @attr description
          @attr name com.melnelor.viewer:zOrderOnTop
        */
        public static final int MapAttrs_zOrderOnTop = 13;
        /** Attributes that can be used with a com_google_android_gms_ads_AdView.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #com_google_android_gms_ads_AdView_backgroundColor com.melnelor.viewer:backgroundColor}</code></td><td></td></tr>
           <tr><td><code>{@link #com_google_android_gms_ads_AdView_keywords com.melnelor.viewer:keywords}</code></td><td></td></tr>
           <tr><td><code>{@link #com_google_android_gms_ads_AdView_primaryTextColor com.melnelor.viewer:primaryTextColor}</code></td><td></td></tr>
           <tr><td><code>{@link #com_google_android_gms_ads_AdView_refreshInterval com.melnelor.viewer:refreshInterval}</code></td><td></td></tr>
           <tr><td><code>{@link #com_google_android_gms_ads_AdView_secondaryTextColor com.melnelor.viewer:secondaryTextColor}</code></td><td></td></tr>
           </table>
           @see #com_google_android_gms_ads_AdView_backgroundColor
           @see #com_google_android_gms_ads_AdView_keywords
           @see #com_google_android_gms_ads_AdView_primaryTextColor
           @see #com_google_android_gms_ads_AdView_refreshInterval
           @see #com_google_android_gms_ads_AdView_secondaryTextColor
         */
        public static final int[] com_google_android_gms_ads_AdView = {
            0x7f010011, 0x7f010012, 0x7f010013, 0x7f010014,
            0x7f010015
        };
        /**
          <p>
          @attr description
          @attr name com.melnelor.viewer:backgroundColor
        */
        public static final int com_google_android_gms_ads_AdView_backgroundColor = 0;
        /**
          <p>
          @attr description
          @attr name com.melnelor.viewer:keywords
        */
        public static final int com_google_android_gms_ads_AdView_keywords = 3;
        /**
          <p>
          @attr description
          @attr name com.melnelor.viewer:primaryTextColor
        */
        public static final int com_google_android_gms_ads_AdView_primaryTextColor = 1;
        /**
          <p>
          @attr description
          @attr name com.melnelor.viewer:refreshInterval
        */
        public static final int com_google_android_gms_ads_AdView_refreshInterval = 4;
        /**
          <p>
          @attr description
          @attr name com.melnelor.viewer:secondaryTextColor
        */
        public static final int com_google_android_gms_ads_AdView_secondaryTextColor = 2;
    }
}
