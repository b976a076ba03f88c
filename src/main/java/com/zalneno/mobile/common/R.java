package com.zalneno.mobile.common;

public final class R {

    public static final class array {
        public static final int building_module_ids = 2131230723;
        public static final int need_login_permission_module_ids = 2131230721;
        public static final int need_real_name_permission_module_ids = 2131230722;
        public static final int setting_names = 2131230720;
    }

    public static final class attr {
        public static final int expandable = 2130771969;
        public static final int expanded = 2130771970;
        public static final int page_size = 2130771971;
        public static final int title = 2130771968;
    }

    public static final class color {
        public static final int black = 2131296256;
        public static final int possible_result_points = 2131296259;
        public static final int result_view = 2131296260;
        public static final int transparent = 2131296258;
        public static final int viewfinder_frame = 2131296261;
        public static final int viewfinder_laser = 2131296262;
        public static final int viewfinder_mask = 2131296263;
        public static final int white = 2131296257;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131361844;
        public static final int article_content_size = 2131361818;
        public static final int article_title_size = 2131361817;
        public static final int bottom_tab_widget_height = 2131361819;
        public static final int child_item_text = 2131361796;
        public static final int common_button_height = 2131361822;
        public static final int common_content_size = 2131361826;
        public static final int common_expandable_title_size = 2131361824;
        public static final int common_margin = 2131361821;
        public static final int common_top_margin = 2131361830;
        public static final int dialog_btn_text_size = 2131361841;
        public static final int dialog_content_margin = 2131361827;
        public static final int dialog_content_size = 2131361823;
        public static final int dialog_text_size = 2131361842;
        public static final int dialog_title_text = 2131361794;
        public static final int form_button_text_size = 2131361838;
        public static final int form_edit_text_size = 2131361837;
        public static final int form_item_margin = 2131361820;
        public static final int form_label_text_size = 2131361836;
        public static final int form_publish_micro_observe_width = 2131361839;
        public static final int from_weibo = 2131361806;
        public static final int gjj_query_text = 2131361835;
        public static final int grid_item_font_size = 2131361801;
        public static final int grid_item_size = 2131361831;
        public static final int group_title_text = 2131361795;
        public static final int info_item_title_size = 2131361834;
        public static final int info_list_item_date_size = 2131361833;
        public static final int info_list_item_title_size = 2131361832;
        public static final int input_height = 2131361815;
        public static final int item_description = 2131361809;
        public static final int item_description_middle = 2131361813;
        public static final int item_description_small = 2131361812;
        public static final int item_title = 2131361808;
        public static final int item_title_middle = 2131361811;
        public static final int item_title_small = 2131361810;
        public static final int label_size = 2131361802;
        public static final int layout_padding = 2131361805;
        public static final int loading_text_size = 2131361843;
        public static final int login_item_text = 2131361797;
        public static final int logon_header_height = 2131361829;
        public static final int margintitle = 2131361803;
        public static final int middle_title_text = 2131361793;
        public static final int navigate_item_text = 2131361814;
        public static final int normal_font_size = 2131361800;
        public static final int normal_text_size = 2131361816;
        public static final int notify_info_textsize = 2131361807;
        public static final int right_content = 2131361799;
        public static final int right_title = 2131361798;
        public static final int single_list_item_text_size = 2131361840;
        public static final int title_text = 2131361792;
        public static final int titlesize = 2131361804;
        public static final int triangle_size = 2131361825;
        public static final int un_logon_header_height = 2131361828;
    }

    public static final class drawable {
        public static final int arrow_down = 2130837504;
        public static final int back_default = 2130837510;
        public static final int back_default_click = 2130837511;
        public static final int back_default_selector = 2130837512;
        public static final int bg_scan_btn = 2130837519;
        public static final int bg_scan_btn_normal = 2130837520;
        public static final int bg_scan_btn_pressed = 2130837521;
        public static final int btn_cancel_min = 2130837525;
        public static final int btn_cancel_min_normal = 2130837526;
        public static final int btn_cancel_min_pressed = 2130837527;
        public static final int btn_cancel_normal = 2130837528;
        public static final int btn_cancel_pressed = 2130837529;
        public static final int btn_cancle_selector = 2130837530;
        public static final int btn_clicked = 2130837531;
        public static final int btn_confirm_min = 2130837532;
        public static final int btn_confirm_min_normal = 2130837533;
        public static final int btn_confirm_min_pressed = 2130837534;
        public static final int btn_confirm_normal = 2130837535;
        public static final int btn_confirm_pressed = 2130837536;
        public static final int btn_confirm_selector = 2130837537;
        public static final int btn_default = 2130837538;
        public static final int dialog_bg = 2130837545;
        public static final int dialog_btn_clicked = 2130837546;
        public static final int dialog_btn_default = 2130837547;
        public static final int dialog_btn_selector = 2130837548;
        public static final int form_item_divider = 2130837560;
        public static final int ic_action_search = 2130837567;
        public static final int ic_launcher = 2130837568;
        public static final int icon = 2130837570;
        public static final int icon_loading = 2130837575;
        public static final int load_more1 = 2130837610;
        public static final int load_more2 = 2130837611;
        public static final int load_more_btn_selector = 2130837612;
        public static final int loading1 = 2130837613;
        public static final int loading2 = 2130837614;
        public static final int loading3 = 2130837615;
        public static final int loading4 = 2130837616;
        public static final int loading5 = 2130837617;
        public static final int loading6 = 2130837618;
        public static final int loading7 = 2130837619;
        public static final int loading8 = 2130837620;
        public static final int login_btn_clicked = 2130837622;
        public static final int login_btn_default = 2130837623;
        public static final int login_cancle_btn_clicked = 2130837625;
        public static final int login_cancle_btn_default = 2130837626;
        public static final int progress_round_anim = 2130837683;
        public static final int tab_content_color = 2130837819;
        public static final int titlebar_bg = 2130837860;
        public static final int toast_bg = 2130837861;
    }

    public static final class id {
        public static final int auto_focus = 2131427328;
        public static final int btnCancel = 2131427356;
        public static final int btnConfirm = 2131427351;
        public static final int btnLoadMore = 2131428014;
        public static final int btnTakePhoto = 2131427406;
        public static final int button1 = 2131427349;
        public static final int decode = 2131427329;
        public static final int decode_failed = 2131427330;
        public static final int decode_succeeded = 2131427331;
        public static final int encode_failed = 2131427332;
        public static final int encode_succeeded = 2131427333;
        public static final int head_contentLayout = 2131428010;
        public static final int ibTitleLeft = 2131427408;
        public static final int ivArrow = 2131427454;
        public static final int ivProgress = 2131428019;
        public static final int ivRect = 2131427405;
        public static final int ivResult = 2131427410;
        public static final int launch_product_query = 2131427334;
        public static final int llLoadMore = 2131428015;
        public static final int llResult = 2131427407;
        public static final int pbDownload = 2131427365;
        public static final int pbProgress = 2131428011;
        public static final int preview_view = 2131427352;
        public static final int quit = 2131427335;
        public static final int restart_preview = 2131427336;
        public static final int return_scan_result = 2131427337;
        public static final int search_book_contents_failed = 2131427338;
        public static final int search_book_contents_succeeded = 2131427339;
        public static final int sv = 2131427404;
        public static final int tvContent = 2131427362;
        public static final int tvDlgMsg = 2131427350;
        public static final int tvDlgTitle = 2131427355;
        public static final int tvLastUpdated = 2131428013;
        public static final int tvMessage = 2131427403;
        public static final int tvProcess = 2131427366;
        public static final int tvTips = 2131428012;
        public static final int tvTitleText = 2131427409;
        public static final int txtTip = 2131427354;
        public static final int viewfinder_view = 2131427353;
    }

    public static final class layout {
        public static final int activity_main = 2130903040;
        public static final int alert_dialog = 2130903041;
        public static final int capture_activity = 2130903042;
        public static final int confirm_dialog = 2130903043;
        public static final int dialog_common = 2130903045;
        public static final int force_update = 2130903047;
        public static final int ocr_activity = 2130903063;
        public static final int progress_dialog = 2130903064;
        public static final int toast = 2130903214;
        public static final int update_listview_head = 2130903216;
        public static final int update_listview_load_more_tail = 2130903217;
        public static final int waitting_dialog_layout = 2130903220;
    }

    public static final class raw {
        public static final int beep = 2131034112;
    }

    public static final class string {
        public static final int app_id = 2131099652;
        public static final int app_key = 2131099653;
        public static final int app_name = 2131099648;
        public static final int cancel = 2131099656;
        public static final int check_update_url = 2131099654;
        public static final int common_shadow = 2131099661;
        public static final int confirm = 2131099655;
        public static final int downloading_now = 2131099660;
        public static final int hello_world = 2131099649;
        public static final int loading_message = 2131099657;
        public static final int loading_now = 2131099659;
        public static final int menu_settings = 2131099650;
        public static final int query_message = 2131099658;
        public static final int title_activity_main = 2131099651;
        public static final int waitting_message = 2131099662;
    }

    public static final class style {
        public static final int AppTheme = 2131165184;
        public static final int BaseFontStyle = 2131165185;
        public static final int CancelButtonStyle = 2131165188;
        public static final int ConfirmButtonStyle = 2131165187;
        public static final int CustomProgressDialog = 2131165186;
        public static final int Custom_Theme = 2131165190;
        public static final int dialog = 2131165189;
    }

    public static final class styleable {
        public static final int ExpandableLinearLayout_expandable = 1;
        public static final int ExpandableLinearLayout_expanded = 2;
        public static final int ExpandableLinearLayout_title = 0;
        public static final int HeadUpdateListView_page_size = 0;
        public static final int[] ExpandableLinearLayout = {2130771968, 2130771969, 2130771970};
        public static final int[] HeadUpdateListView = {2130771971};
    }
}
