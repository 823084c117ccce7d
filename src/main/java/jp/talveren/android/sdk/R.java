package jp.talveren.android.sdk;

public final class R {
    public static final class anim {
        public static final int activity_close_enter=0x7f040000;
        public static final int activity_close_exit=0x7f040001;
        public static final int activity_open_enter=0x7f040002;
        public static final int activity_open_exit=0x7f040003;
        public static final int dialog_enter=0x7f040004;
        public static final int dialog_exit=0x7f040005;
        public static final int dialog_lotate=0x7f040006;
        public static final int notification_list_close=0x7f040007;
        public static final int notification_list_open=0x7f040008;
        public static final int notification_list_open_background=0x7f040009;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int dashboard_statusbar_boarder_bottom=0x7f060003;
        public static final int dashboard_statusbar_boarder_top=0x7f060002;
        public static final int dashboard_statusbar_item_background_pressed=0x7f06000a;
        public static final int dashboard_statusbar_item_boarder_top=0x7f060004;
        public static final int dashboard_statusbar_item_gradation_end=0x7f060006;
        public static final int dashboard_statusbar_item_gradation_start=0x7f060005;
        public static final int dashboard_statusbar_item_text_disabled=0x7f060008;
        public static final int dashboard_statusbar_item_text_enabled=0x7f060007;
        public static final int dashboard_statusbar_item_text_shadow=0x7f060009;
        public static final int dashboard_statusbar_separator_left_gradation_end=0x7f06000d;
        public static final int dashboard_statusbar_separator_left_gradation_start=0x7f06000c;
        public static final int dashboard_statusbar_separator_left_top=0x7f06000b;
        public static final int dashboard_statusbar_separator_right_bottom=0x7f060011;
        public static final int dashboard_statusbar_separator_right_gradation_end=0x7f060010;
        public static final int dashboard_statusbar_separator_right_gradation_start=0x7f06000f;
        public static final int dashboard_statusbar_separator_right_top=0x7f06000e;
        public static final int dashboard_titlebar_text=0x7f060000;
        public static final int dashboard_titlebar_text_shadow=0x7f060001;
        public static final int notification_dialog_background=0x7f060014;
        public static final int notification_dialog_boarder=0x7f060013;
        public static final int notification_dialog_text=0x7f060012;
        public static final int notification_list_titlebar_text=0x7f060015;
        public static final int status_info_badge_number=0x7f060016;
    }
    public static final class drawable {
        public static final int dashboard_statusbar_background=0x7f020000;
        public static final int dashboard_statusbar_separator=0x7f020001;
        public static final int dashboard_title_background=0x7f020002;
        public static final int dashboard_title_close=0x7f020003;
        public static final int dashboard_title_close_focused=0x7f020004;
        public static final int dashboard_title_close_pressed=0x7f020005;
        public static final int dashboard_title_close_selector=0x7f020006;
        public static final int dashboard_title_info=0x7f020007;
        public static final int dashboard_title_info_badge=0x7f020008;
        public static final int dashboard_title_info_badge_long=0x7f020009;
        public static final int dashboard_title_info_focused=0x7f02000a;
        public static final int dashboard_title_info_pressed=0x7f02000b;
        public static final int dashboard_title_info_selector=0x7f02000c;
        public static final int dashboard_title_logo=0x7f02000d;
        public static final int dialog_close=0x7f02000e;
        public static final int dialog_close_over=0x7f02000f;
        public static final int dialog_close_select=0x7f020010;
        public static final int dialog_close_selector=0x7f020011;
        public static final int ic_menu_back=0x7f020012;
        public static final int ic_menu_close_clear_cancel=0x7f020013;
        public static final int ic_menu_home=0x7f020014;
        public static final int ic_menu_refresh=0x7f020015;
        public static final int icon=0x7f020016;
        public static final int icon_notification_bar=0x7f020017;
        public static final int icon_pop_close=0x7f020018;
        public static final int icon_pop_close_focus=0x7f020019;
        public static final int icon_pop_logo=0x7f02001a;
        public static final int navi_background=0x7f02001b;
        public static final int navi_button_focused_background=0x7f02001c;
        public static final int navi_close=0x7f02001d;
        public static final int navi_close_focused=0x7f02001e;
        public static final int navi_close_pressed=0x7f02001f;
        public static final int navi_close_selector=0x7f020020;
        public static final int navi_logo=0x7f020021;
        public static final int navi_logo_focused=0x7f020022;
        public static final int navi_logo_pressed=0x7f020023;
        
        public static final int navi_logo_selector=0x7f020024;
        
        public static final int navi_menu=0x7f020025;
        public static final int navi_menu_focused=0x7f020026;
        public static final int navi_menu_pressed=0x7f020027;
        public static final int navi_menu_selector=0x7f020028;
        public static final int navi_start=0x7f020029;
        public static final int navi_start_focused=0x7f02002a;
        public static final int navi_start_pressed=0x7f02002b;
        public static final int navi_start_selector=0x7f02002c;
        public static final int notification_dialog_boarder=0x7f02002d;
        public static final int notification_list_background=0x7f02002e;
        public static final int notification_list_close=0x7f02002f;
        public static final int notification_list_close_focused=0x7f020030;
        public static final int notification_list_close_pressed=0x7f020031;
        public static final int notification_list_close_selector=0x7f020032;
        public static final int panel_background=0x7f020033;
        public static final int start_splash=0x7f020034;
        public static final int status_capture=0x7f020035;
        public static final int status_capture_over=0x7f020036;
        public static final int status_capture_select=0x7f020037;
        public static final int status_capture_selector=0x7f020038;
        public static final int status_db=0x7f020039;
        public static final int status_db_over=0x7f02003a;
        public static final int status_db_select=0x7f02003b;
        public static final int status_db_selector=0x7f02003c;
        public static final int status_home=0x7f02003d;
        public static final int status_home_over=0x7f02003e;
        public static final int status_home_select=0x7f02003f;
        public static final int status_home_selector=0x7f020040;
        public static final int status_info=0x7f020041;
        public static final int status_info_badge=0x7f020042;
        public static final int status_info_badge_long=0x7f020043;
        public static final int status_info_over=0x7f020044;
        public static final int status_info_select=0x7f020045;
        public static final int status_info_selector=0x7f020046;
        public static final int status_logo=0x7f020047;
        public static final int titlebar_back=0x7f020048;
    }
    public static final class id {
        public static final int NotificationDialogLayout=0x7f0b0018;
        public static final int adView=0x7f0b0025;
        public static final int app_start_button=0x7f0b0021;
        public static final int content=0x7f0b001b;
        public static final int currentUrl=0x7f0b0023;
        public static final int dashboardWebView=0x7f0b0008;
        public static final int dashboard_close_button=0x7f0b0007;
        public static final int dashboard_info_badge_icon_center=0x7f0b0006;
        public static final int dashboard_info_button=0x7f0b0004;
        public static final int dashboard_info_button_layout=0x7f0b0003;
        public static final int dashboard_layout=0x7f0b0000;
        public static final int dashboard_notification_badge_icon=0x7f0b0005;
        public static final int dashboard_statusbar_item_base_layout=0x7f0b000b;
        public static final int dashboard_statusbar_item_imageview=0x7f0b000d;
        public static final int dashboard_statusbar_item_layout=0x7f0b000c;
        public static final int dashboard_statusbar_item_textview=0x7f0b000e;
        public static final int dashboard_statusbar_layout=0x7f0b000a;
        public static final int dashboard_title_logo=0x7f0b0002;
        public static final int dialogDismissLayout=0x7f0b002b;
        public static final int dialogHeaderLayout=0x7f0b0028;
        public static final int dialogLayout=0x7f0b0026;
        public static final int dialogLayoutOutside=0x7f0b0027;
        public static final int dialogTitle=0x7f0b002a;
        public static final int dialogTitleLayout=0x7f0b0029;
        public static final int dialog_web=0x7f0b002d;
        public static final int dismiss_dialog=0x7f0b002c;
        public static final int dismiss_dialog_hidden=0x7f0b002e;
        public static final int greeLogoButton=0x7f0b001f;
        public static final int gree_frame=0x7f0b0011;
        public static final int gree_root=0x7f0b000f;
        public static final int gree_statusbar=0x7f0b0010;
        public static final int handle=0x7f0b001a;
        
        public static final int image=0x7f0b0016;
        public static final int legalDialogDismissButton=0x7f0b0015;
        public static final int legalDialogLayout=0x7f0b0012;
        public static final int legalDialogWebView=0x7f0b0013;
        public static final int loadingIndicator=0x7f0b0020;
        public static final int menu_back=0x7f0b002f;
        public static final int menu_home=0x7f0b0031;
        public static final int menu_reload=0x7f0b0030;
        public static final int navigationBar=0x7f0b001e;
        public static final int navigationCloseButton=0x7f0b0024;
        public static final int notification_list_close_button=0x7f0b001d;
        public static final int pageTitle=0x7f0b001c;
        public static final int progressBar=0x7f0b0009;
        public static final int slidingdrawer=0x7f0b0019;
        public static final int sns_menu_button=0x7f0b0022;
        public static final int text=0x7f0b0017;
        public static final int titleBar=0x7f0b0001;
        public static final int webView=0x7f0b0014;
    }
    public static final class integer {
        public static final int activity_animation_duration=0x7f070003;
        public static final int dialog_animation_duration=0x7f070004;
        public static final int dialog_rotate_animation_duration=0x7f070005;
        public static final int max_image_edge=0x7f070002;
        public static final int request_code_capture_image=0x7f070001;
        public static final int request_code_get_image=0x7f070000;
    }
    public static final class layout {
        public static final int dashboard_button=0x7f030000;
        public static final int dashboard_layout=0x7f030001;
        public static final int dashboard_statusbar=0x7f030002;
        public static final int dashboard_statusbar_item=0x7f030003;
        public static final int dashboard_statusbar_separator=0x7f030004;
        public static final int gree_layout=0x7f030005;
        public static final int gree_legal_dialog_layout=0x7f030006;
        public static final int gree_notification_bar_layout=0x7f030007;
        public static final int gree_notification_dialog_layout=0x7f030008;
        public static final int gree_notification_list_layout=0x7f030009;
        public static final int gree_sns_browser=0x7f03000a;
        
        public static final int gree_statusbar=0x7f03000b;
        
        public static final int gree_webview_dialog_layout=0x7f03000c;
        
        public static final int greehome_button=0x7f03000d;
        public static final int main=0x7f03000e;
        public static final int screenshot_button=0x7f03000f;
        public static final int service_dialog_layout=0x7f030010;
        public static final int splash_layout=0x7f030011;
    }
    public static final class menu {
        public static final int dashboard_menu=0x7f0a0000;
        public static final int main_menu=0x7f0a0001;
    }
    public static final class raw {
        public static final int greeapp_sso_confirm_en=0x7f050000;
        public static final int greeapp_sso_confirm_jp=0x7f050001;
        public static final int greeapp_sso_search_en=0x7f050002;
        public static final int greeapp_sso_search_jp=0x7f050003;
        public static final int greesdk_about_en=0x7f050004;
        public static final int greesdk_about_jp=0x7f050005;
        public static final int greesdk_connectionfailed_en=0x7f050006;
        public static final int greesdk_connectionfailed_ja=0x7f050007;
        public static final int greesdk_legal_c2dm_en=0x7f050008;
        public static final int greesdk_legal_oauth_signpost_en=0x7f050009;
    }
    public static final class string {
        public static final int android_market_url_with_query=0x7f080008;
        public static final int app_activity_package_name=0x7f080016;
        
        public static final int app_fullname=0x7f080018;
        
        public static final int app_id=0x7f080017;
        public static final int app_intent_url_format=0x7f080005;
        public static final int app_name=0x7f080000;
        public static final int app_sub_browser_start_message=0x7f080010;
        public static final int auone_easy_payment_error_msg=0x7f080048;
        public static final int auone_easy_payment_error_title=0x7f080047;
        public static final int browser_activity_class_name=0x7f080007;
        public static final int button_install=0x7f080051;
        public static final int button_no=0x7f08003a;
        public static final int button_ok=0x7f080038;
        public static final int button_update=0x7f080052;
        public static final int button_yes=0x7f080039;
        public static final int confirm_androidmarket_open_for_iab_title=0x7f08004e;
        public static final int confirm_androidmarket_open_message=0x7f08002e;
        public static final int confirm_androidmarket_open_title=0x7f08002d;
        public static final int confirm_androidmarket_snsapp_new_open_message=0x7f08002f;
        public static final int confirm_androidmarket_snsapp_open_for_iab_message=0x7f08004f;
        public static final int confirm_androidmarket_snsapp_update_open_for_iab_message=0x7f080050;
        public static final int confirm_androidmarket_snsapp_update_open_message=0x7f080030;
        public static final int dialog_progress_message=0x7f080033;
        public static final int error_dialog_title=0x7f080031;
        public static final int error_failed_open_message=0x7f080032;
        public static final int error_init_appauth_message=0x7f080028;
        public static final int error_init_appauth_title=0x7f080027;
        public static final int error_init_comm_message=0x7f08002a;
        public static final int error_init_comm_title=0x7f080029;
        public static final int error_init_unknown_message=0x7f08002c;
        public static final int error_init_unknown_title=0x7f08002b;
        public static final int error_oauth_auth_message=0x7f080022;
        public static final int error_oauth_auth_title=0x7f080021;
        public static final int error_oauth_comm_message=0x7f080026;
        public static final int error_oauth_comm_title=0x7f080025;
        public static final int error_oauth_expect_message=0x7f080024;
        public static final int error_oauth_expect_title=0x7f080023;
        public static final int error_oauth_sign_message=0x7f080020;
        public static final int error_oauth_sign_title=0x7f08001f;
        public static final int gree_do_login_on_splash=0x7f08001c;
        public static final int gree_environment=0x7f08001a;
        public static final int gree_first_activity=0x7f08001b;
        public static final int gree_notification_list_title=0x7f080053;
        public static final int gree_push_notification_sender_id=0x7f080019;
        public static final int gree_skip_snsbrowser_message=0x7f08004d;
        public static final int gree_use_in_app_notification=0x7f08001e;
        public static final int gree_use_push_notification=0x7f08001d;
        public static final int greeapp_pf_package_domain=0x7f080040;
        
        public static final int greereward_launch_error_message=0x7f08004c;
        public static final int greereward_launch_error_title=0x7f08004b;
        public static final int greesso_allapp_notavailable_message=0x7f080049;
        
        public static final int greesso_androidmarket_notavailable_message=0x7f08003e;
        public static final int greesso_androidmarket_notavailable_title=0x7f08003d;
        public static final int greesso_easylogin_title=0x7f08003f;
        public static final int greesso_recommend_app=0x7f08003c;
        public static final int greesso_recommend_newapp=0x7f08003b;
        
        public static final int greesso_searching=0x7f08004a;
        
        public static final int js_interface_name=0x7f080001;
        
        public static final int legal_back=0x7f080037;
        public static final int legal_close=0x7f080036;
        public static final int legal_dialog_button_cancel=0x7f080043;
        public static final int legal_dialog_button_open=0x7f080042;
        public static final int legal_dialog_title=0x7f080041;
        public static final int log_polling_interval_header_name=0x7f080004;
        public static final int menu_back=0x7f08000a;
        public static final int menu_back_to_sns=0x7f08000d;
        public static final int menu_close=0x7f08000e;
        public static final int menu_home=0x7f08000b;
        
        public static final int menu_payment_abort=0x7f08000f;
        public static final int menu_reload=0x7f08000c;
        
        public static final int missing_sdcard_message=0x7f080015;
        public static final int navi_app_button_label_resume=0x7f080035;
        public static final int navi_app_button_label_start=0x7f080034;
        public static final int oauth_callback_url=0x7f080006;
        public static final int open_browser_dialog_button_cancel=0x7f080046;
        public static final int open_browser_dialog_button_open=0x7f080045;
        public static final int open_browser_dialog_title=0x7f080044;
        
        public static final int thumbnail_progress_message=0x7f080009;
        
        public static final int ua_type_cookie=0x7f080002;
        public static final int uploader_camera=0x7f080011;
        public static final int uploader_gallery=0x7f080012;
        public static final int uploader_selection_dialog_title=0x7f080014;
        public static final int uploader_unselect=0x7f080013;
        
        public static final int url_scheme_cookie_format=0x7f080003;
    }
    public static final class style {
        public static final int Animation=0x7f090000;
        public static final int Animation_CustomDialog=0x7f090003;
        public static final int Animation_MainActivity=0x7f090001;
        public static final int Animation_NotificationDialog=0x7f090004;
        public static final int Animation_NotificationListActivity=0x7f090002;
        public static final int CustomProgressDialog=0x7f090009;
        public static final int LegalDialog=0x7f09000b;
        public static final int NotificationDialog=0x7f09000c;
        public static final int MainActivityTheme=0x7f090005;
        public static final int SplashActivityTheme=0x7f090006;
        public static final int Theme_WebViewDialog=0x7f090007;
        public static final int NotificationListActivityTheme=0x7f090008;
        public static final int TransparentProgressDialog=0x7f09000a;
    }
}
