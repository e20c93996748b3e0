package cn.drabevex.exam.mbti;

public final class R {
    private R() {}

    public static final class array {
        private array() {}

        public static int result_color = 2130903041;

        public static int result_image = 2130903042;

        public static int result_key = 2130903043;

        public static int result_short_desc = 2130903044;

        public static int result_value = 2130903045;
    }

    public static final class color {
        private color() {}

        public static int background = 2131099680;

        public static int bg_panel = 2131099687;

        public static int button_background = 2131099704;

        public static int easy_action_color = 2131100840;

        public static int easy_action_pressed_color = 2131100841;

        public static int emp_list_auth_owner_color = 2131100866;

        public static int result_analysis_energy_color = 2131101604;

        public static int result_analysis_mind_color = 2131101605;

        public static int result_analysis_nature_color = 2131101606;

        public static int result_analysis_tactics_color = 2131101607;

        public static int setting_background = 2131101620;

        public static int setting_panel_bg_color = 2131101621;

        public static int setting_panel_color = 2131101622;

        public static int text_description = 2131101636;

        public static int text_group_title = 2131101637;

        public static int text_result_content = 2131101638;

        public static int text_result_desc = 2131101639;

        public static int text_result_title = 2131101640;

        public static int titlebar_background = 2131101641;
    }

    public static final class drawable {
        private drawable() {}

        public static int bg_panel_common = 2131230850;

        public static int bg_paper_question_option_checked = 2131230851;

        public static int bg_paper_question_option_normal = 2131230852;

        public static int bg_paper_result_analysis = 2131230853;

        public static int bg_paper_result_type_letter = 2131230854;

        public static int bg_store_result_list_item_info = 2131230857;

        public static int bg_store_setting_paper_version_tap_selector = 2131230858;

        public static int btn_next_selector = 2131230864;

        public static int btn_next_selector_bg_normal = 2131230865;

        public static int btn_next_selector_bg_pressed = 2131230866;

        public static int btn_store_qr_code_save_selector = 2131230871;

        public static int emp_list_item_button_selector = 2131230910;

        public static int emp_list_type_10 = 2131230911;

        public static int emp_list_type_11 = 2131230912;

        public static int emp_list_type_12 = 2131230913;

        public static int emp_list_type_13 = 2131230914;

        public static int ic_action_back = 2131231017;

        public static int ic_action_forward = 2131231020;

        public static int ic_action_qrcode = 2131231022;

        public static int ic_action_refresh = 2131231023;

        public static int ic_action_store = 2131231028;

        public static int ic_action_user = 2131231029;

        public static int ic_book_pen = 2131231033;

        public static int ic_exercise = 2131231049;

        public static int ic_independent = 2131231050;

        public static int ic_lock = 2131231053;

        public static int ic_real = 2131231067;

        public static int ic_store_tag = 2131231070;

        public static int ic_test = 2131231071;

        public static int ic_theory = 2131231072;

        public static int ic_time = 2131231073;

        public static int ic_unlock_tag = 2131231074;

        public static int ic_weixinapp = 2131231075;

        public static int ic_weixinapp_background = 2131231076;

        public static int icon_00001 = 2131231077;

        public static int image_default = 2131231079;

        public static int image_report_demo = 2131231081;

        public static int image_test_result_enfj = 2131231084;

        public static int image_test_result_enfp = 2131231085;

        public static int image_test_result_entj = 2131231086;

        public static int image_test_result_entp = 2131231087;

        public static int image_test_result_esfj = 2131231088;

        public static int image_test_result_esfp = 2131231089;

        public static int image_test_result_estj = 2131231090;

        public static int image_test_result_estp = 2131231091;

        public static int image_test_result_infj = 2131231092;

        public static int image_test_result_infp = 2131231093;

        public static int image_test_result_intj = 2131231094;

        public static int image_test_result_intp = 2131231095;

        public static int image_test_result_isfj = 2131231096;

        public static int image_test_result_isfp = 2131231097;

        public static int image_test_result_istj = 2131231098;

        public static int image_test_result_istp = 2131231099;

        public static int progress_bar = 2131231180;

        public static int progress_bar_energy_left = 2131231181;

        public static int progress_bar_energy_right = 2131231182;

        public static int progress_bar_mind_left = 2131231183;

        public static int progress_bar_mind_right = 2131231184;

        public static int progress_bar_nature_left = 2131231185;

        public static int progress_bar_nature_right = 2131231186;

        public static int progress_bar_tactics_left = 2131231187;

        public static int progress_bar_tactics_right = 2131231188;

        public static int progress_color = 2131231189;

        public static int question_option_selector = 2131231191;

        public static int switch_thumb = 2131231201;

        public static int switch_track = 2131231202;
    }

    public static final class id {
        private id() {}

        public static int activity_main_layout = 2131361877;

        public static int activity_question_layout = 2131361878;

        public static int activity_question_splash_layout = 2131361879;

        public static int answer = 2131361935;

        public static int btn_add_first = 2131361957;

        public static int btn_add_second = 2131361958;

        public static int btn_agree = 2131361959;

        public static int btn_back = 2131361960;

        public static int btn_buy_qty = 2131361961;

        public static int btn_cancel = 2131361962;

        public static int btn_clear_watermark = 2131361963;

        public static int btn_clear_watermark_online = 2131361964;

        public static int btn_crop = 2131361965;

        public static int btn_delete = 2131361966;

        public static int btn_delete_first = 2131361967;

        public static int btn_delete_second = 2131361968;

        public static int btn_detail = 2131361969;

        public static int btn_order_list = 2131361970;

        public static int btn_parse = 2131361971;

        public static int btn_photo = 2131361972;

        public static int btn_play = 2131361973;

        public static int btn_question_choose = 2131361974;

        public static int btn_report = 2131361975;

        public static int btn_result_record = 2131361976;

        public static int btn_save = 2131361977;

        public static int btn_save_photo = 2131361978;

        public static int btn_share_link = 2131361979;

        public static int btn_share_qrcode = 2131361980;

        public static int btn_start = 2131361981;

        public static int btn_store_desc = 2131361982;

        public static int btn_store_emp = 2131361983;

        public static int btn_store_setting = 2131361984;

        public static int btn_submit = 2131361985;

        public static int btn_test = 2131361986;

        public static int btn_unlock = 2131361987;

        public static int btn_upside = 2131361988;

        public static int btn_vip = 2131361989;

        public static int content = 2131362086;

        public static int cutview = 2131362099;

        public static int desc = 2131362109;

        public static int dialog_content = 2131362116;

        public static int doubleseekbar = 2131362124;

        public static int dragView = 2131362133;

        public static int edit_parse_text = 2131362173;

        public static int emp_add_confirm = 2131362178;

        public static int emp_add_phone = 2131362179;

        public static int emp_add_phone_layout = 2131362180;

        public static int emp_list_add = 2131362181;

        public static int emp_list_item_avatar = 2131362182;

        public static int emp_list_item_name = 2131362183;

        public static int emp_list_item_owner = 2131362184;

        public static int emp_list_item_phone = 2131362185;

        public static int emp_list_item_phone_title = 2131362186;

        public static int emp_list_item_remove = 2131362187;

        public static int emp_list_item_type_update = 2131362188;

        public static int expire_time = 2131362251;

        public static int file_choose_icon = 2131362269;

        public static int file_choose_path = 2131362271;

        public static int first_frame_image = 2131362276;

        public static int goods_video_play_layout = 2131362296;

        public static int home_magic_layout = 2131362311;

        public static int home_weixinapp = 2131362312;

        public static int image_first = 2131362338;

        public static int image_second = 2131362339;

        public static int is_flip = 2131362360;

        public static int item_age = 2131362363;

        public static int item_content = 2131362364;

        public static int item_desc = 2131362365;

        public static int item_email = 2131362366;

        public static int item_goods_name = 2131362367;

        public static int item_image = 2131362368;

        public static int item_layout = 2131362369;

        public static int item_name = 2131362370;

        public static int item_name_left = 2131362371;

        public static int item_name_right = 2131362372;

        public static int item_original_price = 2131362373;

        public static int item_phone = 2131362374;

        public static int item_question_name = 2131362375;

        public static int item_referrer = 2131362376;

        public static int item_sale_price = 2131362377;

        public static int item_select = 2131362378;

        public static int item_sex = 2131362379;

        public static int item_store_tag = 2131362380;

        public static int item_time = 2131362381;

        public static int item_title = 2131362382;

        public static int item_unlock_tag = 2131362384;

        public static int layout_accessibility = 2131362392;

        public static int layout_ad = 2131362393;

        public static int layout_cut = 2131362394;

        public static int layout_first_frame_image = 2131362395;

        public static int layout_play_control = 2131362396;

        public static int layout_play_view = 2131362397;

        public static int layout_tool = 2131362398;

        public static int layout_top = 2131362399;

        public static int layout_unlock_vip = 2131362400;

        public static int layout_value = 2131362401;

        public static int left_time = 2131362404;

        public static int loading_layout = 2131362419;

        public static int main_bottomnavbar = 2131362449;

        public static int main_viewpager = 2131362451;

        public static int mbti_title = 2131362479;

        public static int progressText = 2131362603;

        public static int progress_bar = 2131362604;

        public static int progress_dialog_progressbar = 2131362607;

        public static int progress_dialog_rate = 2131362608;

        public static int progress_dialog_text = 2131362609;

        public static int quesion_version = 2131362611;

        public static int question_desc = 2131362612;

        public static int question_option_a = 2131362613;

        public static int question_option_b = 2131362614;

        public static int question_time = 2131362615;

        public static int question_title = 2131362616;

        public static int radiogroup = 2131362622;

        public static int recyclerView = 2131362625;

        public static int recycler_view = 2131362626;

        public static int recyclerview = 2131362627;

        public static int refresh_layout = 2131362628;

        public static int remain_qty = 2131362629;

        public static int result_analysis = 2131362631;

        public static int result_content = 2131362632;

        public static int result_image = 2131362633;

        public static int right_time = 2131362639;

        public static int rotation_0 = 2131362641;

        public static int rotation_180 = 2131362642;

        public static int rotation_270 = 2131362643;

        public static int rotation_90 = 2131362644;

        public static int seekbar = 2131362667;

        public static int speed_025 = 2131362720;

        public static int speed_050 = 2131362721;

        public static int speed_100 = 2131362722;

        public static int speed_150 = 2131362723;

        public static int speed_200 = 2131362724;

        public static int store_name = 2131362754;

        public static int store_qrcode_fragment_layout = 2131362755;

        public static int store_qrcode_image = 2131362756;

        public static int store_qrcode_layout = 2131362757;

        public static int store_qrcode_logo = 2131362758;

        public static int store_qrcode_save = 2131362759;

        public static int store_qrcode_text = 2131362760;

        public static int store_qrcode_update = 2131362761;

        public static int store_qrcode_update2 = 2131362762;

        public static int swipe_target = 2131362768;

        public static int switch_age = 2131362769;

        public static int switch_email = 2131362770;

        public static int switch_name = 2131362771;

        public static int switch_phone = 2131362772;

        public static int switch_referrer = 2131362773;

        public static int switch_sex = 2131362774;

        public static int text_play_time = 2131362799;

        public static int text_result_desc = 2131362800;

        public static int text_result_title = 2131362801;

        public static int text_result_type = 2131362802;

        public static int text_type_title = 2131362803;

        public static int title = 2131362818;

        public static int titlebar = 2131362822;

        public static int user_activity = 2131362931;

        public static int user_mine_ad_layout = 2131362971;

        public static int user_mine_avatar = 2131362972;

        public static int user_mine_banner_layout = 2131362973;

        public static int user_mine_daogou_partner_info_layout = 2131362974;

        public static int user_mine_feedback = 2131362976;

        public static int user_mine_haoping = 2131362978;

        public static int user_mine_history = 2131362979;

        public static int user_mine_nick_name = 2131362980;

        public static int user_mine_nick_name_layout = 2131362981;

        public static int user_mine_notification = 2131362982;

        public static int user_mine_setting = 2131362983;

        public static int user_mine_store = 2131362984;

        public static int user_mine_user_info = 2131362986;

        public static int user_mine_user_type = 2131362987;

        public static int user_mine_vip_get_tip = 2131362988;

        public static int user_vip_recyclerview1_item_layout = 2131363026;

        public static int video_view = 2131363043;

        public static int viewpager = 2131363050;
    }

    public static final class layout {
        private layout() {}

        public static int activity_history_list = 2131558430;

        public static int activity_history_list_item = 2131558431;

        public static int activity_main = 2131558432;

        public static int activity_main_item = 2131558433;

        public static int activity_paper = 2131558434;

        public static int activity_paper_prepare = 2131558435;

        public static int activity_paper_result = 2131558436;

        public static int activity_paper_result_analysis_item = 2131558437;

        public static int activity_paper_result_content_item = 2131558438;

        public static int activity_store_main = 2131558439;

        public static int activity_store_qr_code = 2131558440;

        public static int activity_store_recharge = 2131558441;

        public static int activity_store_recharge_item = 2131558442;

        public static int activity_store_result_list = 2131558443;

        public static int activity_store_result_list_item = 2131558444;

        public static int activity_store_setting = 2131558445;

        public static int ad_plus_native_adapter_item = 2131558448;

        public static int dialog_policy = 2131558493;

        public static int emp_add_fragment = 2131558508;

        public static int emp_list_fragment = 2131558509;

        public static int emp_list_item = 2131558510;

        public static int fragment_question = 2131558526;

        public static int user_custom_activity = 2131558641;

        public static int user_mine_fragment = 2131558648;

        public static int video_activity_clear_watermark = 2131558654;

        public static int video_activity_clip = 2131558655;

        public static int video_activity_common = 2131558656;

        public static int video_activity_crop = 2131558657;

        public static int video_activity_edit_cover_actiivty = 2131558658;

        public static int video_activity_file_choose = 2131558659;

        public static int video_activity_main = 2131558660;

        public static int video_activity_merge = 2131558661;

        public static int video_activity_parse_video = 2131558662;

        public static int video_activity_rotation = 2131558663;

        public static int video_activity_save = 2131558664;

        public static int video_activity_speed = 2131558665;

        public static int video_activity_upside_down = 2131558666;

        public static int video_file_choose_item = 2131558667;

        public static int video_fragment_home_page = 2131558668;

        public static int video_fragment_home_page_header = 2131558669;

        public static int video_fragment_home_page_item = 2131558670;

        public static int video_frame_item = 2131558671;

        public static int video_progress_dialog_layout = 2131558678;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int icon_launcher = 2131689472;
    }

    public static final class string {
        private string() {}

        public static int ad_plus_ad_percent = 2131886117;

        public static int ad_plus_app_id_admob = 2131886119;

        public static int ad_plus_app_id_csj = 2131886120;

        public static int ad_plus_app_id_gdt = 2131886121;

        public static int ad_plus_app_id_huawei = 2131886122;

        public static int ad_plus_app_name = 2131886124;

        public static int ad_plus_banner_id_admob = 2131886125;

        public static int ad_plus_banner_id_csj = 2131886126;

        public static int ad_plus_banner_id_gdt = 2131886127;

        public static int ad_plus_banner_id_huawei = 2131886128;

        public static int ad_plus_banner_width_height = 2131886130;

        public static int ad_plus_interstitial_full_id_admob = 2131886131;

        public static int ad_plus_interstitial_full_id_csj = 2131886132;

        public static int ad_plus_interstitial_full_id_gdt = 2131886133;

        public static int ad_plus_interstitial_full_id_huawei = 2131886134;

        public static int ad_plus_interstitial_id_admob = 2131886136;

        public static int ad_plus_interstitial_id_csj = 2131886137;

        public static int ad_plus_interstitial_id_gdt = 2131886138;

        public static int ad_plus_interstitial_id_huawei = 2131886139;

        public static int ad_plus_native_id_admob = 2131886141;

        public static int ad_plus_native_id_csj = 2131886142;

        public static int ad_plus_native_id_gdt = 2131886143;

        public static int ad_plus_native_id_huawei = 2131886144;

        public static int ad_plus_native_width_height = 2131886146;

        public static int ad_plus_reward_id_admob = 2131886147;

        public static int ad_plus_reward_id_csj = 2131886148;

        public static int ad_plus_reward_id_gdt = 2131886149;

        public static int ad_plus_reward_id_huawei = 2131886150;

        public static int ad_plus_show_free_dialog = 2131886152;

        public static int ad_plus_splash_id_admob = 2131886154;

        public static int ad_plus_splash_id_csj = 2131886155;

        public static int ad_plus_splash_id_gdt = 2131886156;

        public static int ad_plus_splash_id_huawei = 2131886157;

        public static int agc_02CAC09AC82718922B7A47188A3EF7CB928CA8D0EBE456FE3A763223DC25E33E = 2131886183;

        public static int agc_039385256A8E064A3FBA0E5DC382B8F03961789D7A12A9D0BB248FFEDD6D1470 = 2131886184;

        public static int agc_0692DAD5D21427E7CCE627E8DC1ED71FDB307EBDC4DFB3A554BC60FCCE38E034 = 2131886185;

        public static int agc_0DC3A56C1AC03D404A409264B0AED075A38F9EB082F5057704EA33D4B5B9B9C9 = 2131886186;

        public static int agc_109B7B0344C0EDE50A1F3332C0015C78281E801719F522B4F20FDF815A5BCC3F = 2131886187;

        public static int agc_1DAF2070F644F3B6CEA88178D5DA98CE4A7A380B545F415B1A228519B1E134C8 = 2131886188;

        public static int agc_1F79ACBA9BD8A7666759524C3052C88689CBB5873811854517CBBE65DC268EAA = 2131886189;

        public static int agc_2CF9BE2236D08368B0649449A8546AA52B2038D467F630312C146F9EA821AC2E = 2131886190;

        public static int agc_346F273384FE025F17324187A93E7E3BFB08DD081290E00F942EE066625A31DD = 2131886191;

        public static int agc_35623988AD86DCDA34F1257D6E93F34177702C6302115D897E60D38E0816CD35 = 2131886192;

        public static int agc_3C5E7223FA10AEB1FFA081C86F85F3C23A0526877FBC6A3A77C4D36A7BA9AAB3 = 2131886193;

        public static int agc_3D7A0A63AA0374539D58FF4B3034CF00D2353E3A780A0F85C35566E329358934 = 2131886194;

        public static int agc_3FC6CD8093B4922272D7E36E11F6576A13C3767B8DFE7E7C806E0B096B233E18 = 2131886195;

        public static int agc_42CFA4FE0F87541B3B3F9793F5D829BE381703BB99853CCC25D018996F251536 = 2131886196;

        public static int agc_432BA784B7D2E3A6C73AB69659D3300DC6258E318543A10B50EA4B770C67DAB3 = 2131886197;

        public static int agc_4A1001369614B0D938752C6AB4967DE352A3ADD13CAE741A7DF78EE728F74136 = 2131886198;

        public static int agc_4D79CE1E9E81D44FFC3CBFEC80D073F18409AAC96E2DAFB11951005E99B02EDB = 2131886199;

        public static int agc_4E59F3D37D339A997CACA4A0C457DAA94A1F044555D950F1F9835B0B6F600D38 = 2131886200;

        public static int agc_52C6C717F2BEA9936D7DEDC27E412B9E7AC9A6642A6D0AEE353B2B14737100F5 = 2131886201;

        public static int agc_55A14C88686718883C90D427958F540EC05210E430ED915D772D8F34C350D08B = 2131886202;

        public static int agc_56BB9FCDF7DAFDC12F18BE8BF765769B14E090D615353A1FF24238CC17EF2F2F = 2131886203;

        public static int agc_5B1EF301F6E8D26793B9699E972C1FE3B4563543360C2A380F9C42CED9967B7B = 2131886204;

        public static int agc_5B5AF298A58B98DB86A04DB0E3B1924F7EAC7A14CA781F042E5F999BD413CC9E = 2131886205;

        public static int agc_63F3255D837430EC4C799B2B5A8091A554A101C6FAC114907463E723AF33B544 = 2131886206;

        public static int agc_66412D70318648FA3BDD00A3CB2E73EE439F788EBA8010232B3B145A1ADE18F4 = 2131886207;

        public static int agc_69589FA8E5257AA8E3C477503B5586F4B4981C77F69B612318E3FC7AF1B00890 = 2131886208;

        public static int agc_6D239E4C2FF1354F6DBB62ED715B0B2A4058A2C1B368EB9F5FAF8B457ED28FA6 = 2131886209;

        public static int agc_6DC2F1E7B3508CE97B8A34B184EAD19FADAAC83160422DE0BA2F78B0438C6A98 = 2131886210;

        public static int agc_7946AE46AB6C7F8CBDCAF61B99109C7C5309E95125FEA7458FBF603EC34F79F0 = 2131886211;

        public static int agc_7AE336DAB422A03E8E8A5A88C60ACA96939FAAC47AFC07F2870F0CAD9FB9C952 = 2131886212;

        public static int agc_82EF8D63B2BE36159522C21C4D086D73D713FEEEE73A9F1FAF569DFCE12A4EAD = 2131886213;

        public static int agc_836CE23119A6E21FA622B66B25341D1D32735FAA2839B33D60C4D59B7AD62151 = 2131886214;

        public static int agc_840FE2348B9312C51373EFB2E2F030D10C43688DDE98467C8DD63AC7DC1855AB = 2131886215;

        public static int agc_864E57EAF6D5DB70BE861700AFF6C17A93A9D202732BCB4048B0CDBB6EBF578F = 2131886216;

        public static int agc_8CBEB54DD45F5D2D07C517A93D2C07AC37E088876F07FDDF2D74CEFF5500AE68 = 2131886217;

        public static int agc_8EC943399EB9730C69A7B8E4E46D24911E8F900AC2F52A3DF251327694CD8EFA = 2131886218;

        public static int agc_921057513A7C8EA60A9AB168E9BE65F5A2A40F47A2725FF4CDDC8793353BD4D3 = 2131886219;

        public static int agc_943F28EFD067BBA193A2BABED8B2DCC2AB346B483A7A7FFE4EEF97B6A6E8E95B = 2131886220;

        public static int agc_9DC49C8F80976A4BBF66BAEB9E45411D48B9FF330496D999644E7835EBBC949C = 2131886221;

        public static int agc_A957AA80726AF0C438189B1E3703E5FF6FE072D7AEA1E90C98FC5AD863C11F19 = 2131886222;

        public static int agc_B1D468BFE76734080F76B2B7AFCD4E74561AE0CB6D3E48BC35857EFB95EA0BA0 = 2131886223;

        public static int agc_B27AF20A9C5C1AF5C9321B038A090D4201968080E00BC532C796B6B908962865 = 2131886224;

        public static int agc_B306EDA810E24A85B9E96B29457CBA22E7AB7624F9F2D241D325EAA1B74DAB4B = 2131886225;

        public static int agc_B67855847386884DB0CC7F366F0BDBE5590016B80BB3F5DD82FCAB6DA71B308E = 2131886226;

        public static int agc_B9EAB77AB7FDFB9A9577EEAC5B15C13D00CD198883FD8D2BCF6CD048B1DB8EAC = 2131886227;

        public static int agc_BBDF9F0726A01601D4E4BF9E72773A433618FB3F7514B54A33FF474E7DAB506D = 2131886228;

        public static int agc_BC901C8B36CDC03EBB04723478E129DF780D638FD72D54B370EA8D3B66E0F004 = 2131886229;

        public static int agc_C3DED0D7C90067F30C634C6CDEFFC61344FA2694CC52ECE824A3F70C8CDFA666 = 2131886230;

        public static int agc_C4330BAE8FC09BD4A959CF04DAEE8EFE115C9EDA57BA69F3289EE86FD4D9202E = 2131886231;

        public static int agc_C5B898FED8EB426373F5B7236223347292A472BFE8B3AF180298BA6A87272CB5 = 2131886232;

        public static int agc_C614C7C98C4CAB19398311B2C2FE838A2E7F3C715B230710A5E58E3E578F45BB = 2131886233;

        public static int agc_C84FA3884427F8CBBA6C61F1A49F27195E388EEB48D06EBE4BF55B847BA24A19 = 2131886234;

        public static int agc_D96112F0F656550C8068DE16CF313478D253DDAF4E18EEE01F6D94CA6DD5013F = 2131886235;

        public static int agc_E0F2A5F770721323CD9E494601CD2DD641D0544D4AD53BF2F693C48164005168 = 2131886236;

        public static int agc_EB3381D0A0BF05A68A3A3BB3A0A5F32CA98503EC69D0CA217FC3A1403801B633 = 2131886237;

        public static int agc_EE001E9D3CDF6CA23C0A5C2EBFBC2CBC03C17F2BF79DC1B5241B449FE461874D = 2131886238;

        public static int agc_F56D9E20C47154729D3F411FD73FA2BDDF0330EB0A9873ACC352CC371FC5A767 = 2131886239;

        public static int agc_F8EBEB2E04C248348C1BA7F1864FC2965663846860E09D6B39E6EA5DE4E88862 = 2131886240;

        public static int agc_FD0DD1D94F57432D9B43A79F2E139F3DEFAF32FD2DEAB955F17285863E78F8A5 = 2131886241;

        public static int agc_plugin_02CAC09AC82718922B7A47188A3EF7CB928CA8D0EBE456FE3A763223DC25E33E = 2131886242;

        public static int agc_plugin_039385256A8E064A3FBA0E5DC382B8F03961789D7A12A9D0BB248FFEDD6D1470 = 2131886243;

        public static int agc_plugin_0692DAD5D21427E7CCE627E8DC1ED71FDB307EBDC4DFB3A554BC60FCCE38E034 = 2131886244;

        public static int agc_plugin_0DC3A56C1AC03D404A409264B0AED075A38F9EB082F5057704EA33D4B5B9B9C9 = 2131886245;

        public static int agc_plugin_109B7B0344C0EDE50A1F3332C0015C78281E801719F522B4F20FDF815A5BCC3F = 2131886246;

        public static int agc_plugin_1DAF2070F644F3B6CEA88178D5DA98CE4A7A380B545F415B1A228519B1E134C8 = 2131886247;

        public static int agc_plugin_20C39C427C0DC45EDDE623F1961B39EF8692D82E13D5C53E83B87FE9C2545BE3 = 2131886248;

        public static int agc_plugin_2CF9BE2236D08368B0649449A8546AA52B2038D467F630312C146F9EA821AC2E = 2131886249;

        public static int agc_plugin_346F273384FE025F17324187A93E7E3BFB08DD081290E00F942EE066625A31DD = 2131886250;

        public static int agc_plugin_35623988AD86DCDA34F1257D6E93F34177702C6302115D897E60D38E0816CD35 = 2131886251;

        public static int agc_plugin_3C5E7223FA10AEB1FFA081C86F85F3C23A0526877FBC6A3A77C4D36A7BA9AAB3 = 2131886252;

        public static int agc_plugin_3D7A0A63AA0374539D58FF4B3034CF00D2353E3A780A0F85C35566E329358934 = 2131886253;

        public static int agc_plugin_3FC6CD8093B4922272D7E36E11F6576A13C3767B8DFE7E7C806E0B096B233E18 = 2131886254;

        public static int agc_plugin_42CFA4FE0F87541B3B3F9793F5D829BE381703BB99853CCC25D018996F251536 = 2131886255;

        public static int agc_plugin_432BA784B7D2E3A6C73AB69659D3300DC6258E318543A10B50EA4B770C67DAB3 = 2131886256;

        public static int agc_plugin_4A1001369614B0D938752C6AB4967DE352A3ADD13CAE741A7DF78EE728F74136 = 2131886257;

        public static int agc_plugin_4D79CE1E9E81D44FFC3CBFEC80D073F18409AAC96E2DAFB11951005E99B02EDB = 2131886258;

        public static int agc_plugin_4E59F3D37D339A997CACA4A0C457DAA94A1F044555D950F1F9835B0B6F600D38 = 2131886259;

        public static int agc_plugin_52C6C717F2BEA9936D7DEDC27E412B9E7AC9A6642A6D0AEE353B2B14737100F5 = 2131886260;

        public static int agc_plugin_55A14C88686718883C90D427958F540EC05210E430ED915D772D8F34C350D08B = 2131886261;

        public static int agc_plugin_56BB9FCDF7DAFDC12F18BE8BF765769B14E090D615353A1FF24238CC17EF2F2F = 2131886262;

        public static int agc_plugin_5B1EF301F6E8D26793B9699E972C1FE3B4563543360C2A380F9C42CED9967B7B = 2131886263;

        public static int agc_plugin_5B5AF298A58B98DB86A04DB0E3B1924F7EAC7A14CA781F042E5F999BD413CC9E = 2131886264;

        public static int agc_plugin_63F3255D837430EC4C799B2B5A8091A554A101C6FAC114907463E723AF33B544 = 2131886265;

        public static int agc_plugin_66412D70318648FA3BDD00A3CB2E73EE439F788EBA8010232B3B145A1ADE18F4 = 2131886266;

        public static int agc_plugin_69589FA8E5257AA8E3C477503B5586F4B4981C77F69B612318E3FC7AF1B00890 = 2131886267;

        public static int agc_plugin_6D239E4C2FF1354F6DBB62ED715B0B2A4058A2C1B368EB9F5FAF8B457ED28FA6 = 2131886268;

        public static int agc_plugin_6DC2F1E7B3508CE97B8A34B184EAD19FADAAC83160422DE0BA2F78B0438C6A98 = 2131886269;

        public static int agc_plugin_7946AE46AB6C7F8CBDCAF61B99109C7C5309E95125FEA7458FBF603EC34F79F0 = 2131886270;

        public static int agc_plugin_7AE336DAB422A03E8E8A5A88C60ACA96939FAAC47AFC07F2870F0CAD9FB9C952 = 2131886271;

        public static int agc_plugin_82EF8D63B2BE36159522C21C4D086D73D713FEEEE73A9F1FAF569DFCE12A4EAD = 2131886272;

        public static int agc_plugin_836CE23119A6E21FA622B66B25341D1D32735FAA2839B33D60C4D59B7AD62151 = 2131886273;

        public static int agc_plugin_840FE2348B9312C51373EFB2E2F030D10C43688DDE98467C8DD63AC7DC1855AB = 2131886274;

        public static int agc_plugin_864E57EAF6D5DB70BE861700AFF6C17A93A9D202732BCB4048B0CDBB6EBF578F = 2131886275;

        public static int agc_plugin_8CBEB54DD45F5D2D07C517A93D2C07AC37E088876F07FDDF2D74CEFF5500AE68 = 2131886276;

        public static int agc_plugin_8EC943399EB9730C69A7B8E4E46D24911E8F900AC2F52A3DF251327694CD8EFA = 2131886277;

        public static int agc_plugin_921057513A7C8EA60A9AB168E9BE65F5A2A40F47A2725FF4CDDC8793353BD4D3 = 2131886278;

        public static int agc_plugin_943F28EFD067BBA193A2BABED8B2DCC2AB346B483A7A7FFE4EEF97B6A6E8E95B = 2131886279;

        public static int agc_plugin_9DC49C8F80976A4BBF66BAEB9E45411D48B9FF330496D999644E7835EBBC949C = 2131886280;

        public static int agc_plugin_A957AA80726AF0C438189B1E3703E5FF6FE072D7AEA1E90C98FC5AD863C11F19 = 2131886281;

        public static int agc_plugin_B1D468BFE76734080F76B2B7AFCD4E74561AE0CB6D3E48BC35857EFB95EA0BA0 = 2131886282;

        public static int agc_plugin_B27AF20A9C5C1AF5C9321B038A090D4201968080E00BC532C796B6B908962865 = 2131886283;

        public static int agc_plugin_B306EDA810E24A85B9E96B29457CBA22E7AB7624F9F2D241D325EAA1B74DAB4B = 2131886284;

        public static int agc_plugin_B67855847386884DB0CC7F366F0BDBE5590016B80BB3F5DD82FCAB6DA71B308E = 2131886285;

        public static int agc_plugin_BBDF9F0726A01601D4E4BF9E72773A433618FB3F7514B54A33FF474E7DAB506D = 2131886286;

        public static int agc_plugin_BC901C8B36CDC03EBB04723478E129DF780D638FD72D54B370EA8D3B66E0F004 = 2131886287;

        public static int agc_plugin_C3DED0D7C90067F30C634C6CDEFFC61344FA2694CC52ECE824A3F70C8CDFA666 = 2131886288;

        public static int agc_plugin_C4330BAE8FC09BD4A959CF04DAEE8EFE115C9EDA57BA69F3289EE86FD4D9202E = 2131886289;

        public static int agc_plugin_C5B898FED8EB426373F5B7236223347292A472BFE8B3AF180298BA6A87272CB5 = 2131886290;

        public static int agc_plugin_C614C7C98C4CAB19398311B2C2FE838A2E7F3C715B230710A5E58E3E578F45BB = 2131886291;

        public static int agc_plugin_C84FA3884427F8CBBA6C61F1A49F27195E388EEB48D06EBE4BF55B847BA24A19 = 2131886292;

        public static int agc_plugin_DA2F073E06F78938166F247273729DFE465BF7E46105C13CE7CC651047BF0CA4 = 2131886293;

        public static int agc_plugin_E0F2A5F770721323CD9E494601CD2DD641D0544D4AD53BF2F693C48164005168 = 2131886294;

        public static int agc_plugin_EB3381D0A0BF05A68A3A3BB3A0A5F32CA98503EC69D0CA217FC3A1403801B633 = 2131886295;

        public static int agc_plugin_EE001E9D3CDF6CA23C0A5C2EBFBC2CBC03C17F2BF79DC1B5241B449FE461874D = 2131886296;

        public static int agc_plugin_F8EBEB2E04C248348C1BA7F1864FC2965663846860E09D6B39E6EA5DE4E88862 = 2131886297;

        public static int agc_plugin_FD0DD1D94F57432D9B43A79F2E139F3DEFAF32FD2DEAB955F17285863E78F8A5 = 2131886298;

        public static int app_name = 2131886343;

        public static int btn_buy = 2131886352;

        public static int btn_lock = 2131886353;

        public static int emp_add_phone = 2131886458;

        public static int emp_add_phone_hint = 2131886459;

        public static int emp_add_title = 2131886460;

        public static int emp_del = 2131886461;

        public static int emp_del_tips = 2131886462;

        public static int emp_list_desc = 2131886463;

        public static int emp_list_title = 2131886464;

        public static int emp_list_type_10 = 2131886465;

        public static int emp_list_type_11 = 2131886466;

        public static int emp_list_type_12 = 2131886467;

        public static int emp_list_type_13 = 2131886468;

        public static int emp_no_store_tips = 2131886469;

        public static int emp_store_joinin_title = 2131886470;

        public static int emp_type_update = 2131886471;

        public static int emp_type_update_0 = 2131886472;

        public static int emp_type_update_1 = 2131886473;

        public static int navigation_bar_color_enable = 2131886694;

        public static int policy_dialog_agree = 2131886727;

        public static int policy_dialog_cancel = 2131886728;

        public static int policy_dialog_content_1 = 2131886729;

        public static int policy_dialog_content_2 = 2131886730;

        public static int policy_dialog_content_3 = 2131886731;

        public static int policy_dialog_content_and = 2131886732;

        public static int policy_dialog_content_end = 2131886733;

        public static int policy_dialog_title = 2131886734;

        public static int result_analysis_energy = 2131886740;

        public static int result_analysis_energy_left = 2131886741;

        public static int result_analysis_energy_right = 2131886742;

        public static int result_analysis_mind = 2131886743;

        public static int result_analysis_mind_left = 2131886744;

        public static int result_analysis_mind_right = 2131886745;

        public static int result_analysis_nature = 2131886746;

        public static int result_analysis_nature_left = 2131886747;

        public static int result_analysis_nature_right = 2131886748;

        public static int result_analysis_tactics = 2131886749;

        public static int result_analysis_tactics_left = 2131886750;

        public static int result_analysis_tactics_right = 2131886751;

        public static int setting_push_switch_layout_visible = 2131886793;

        public static int social_weixin_appid = 2131886835;

        public static int social_weixin_appsecret = 2131886836;

        public static int social_weixin_miniapp_ghid = 2131886837;

        public static int store_add_title = 2131886841;

        public static int text_anser_setting = 2131886843;

        public static int text_base_info = 2131886844;

        public static int text_buy_qty = 2131886845;

        public static int text_choose_recharge_qty = 2131886846;

        public static int text_enterprise_edition = 2131886847;

        public static int text_error_search_input = 2131886848;

        public static int text_error_store_name_empty = 2131886849;

        public static int text_hint_result_record_search = 2131886850;

        public static int text_hint_store_name = 2131886851;

        public static int text_history_record = 2131886852;

        public static int text_huawei_tips = 2131886853;

        public static int text_login_tips = 2131886854;

        public static int text_need_age = 2131886855;

        public static int text_need_email = 2131886856;

        public static int text_need_name = 2131886857;

        public static int text_need_phone = 2131886858;

        public static int text_need_referrer = 2131886859;

        public static int text_need_sex = 2131886860;

        public static int text_question_previous = 2131886861;

        public static int text_question_previous_error = 2131886862;

        public static int text_question_report = 2131886863;

        public static int text_question_start_test = 2131886864;

        public static int text_question_tips_answer = 2131886865;

        public static int text_question_tips_independent = 2131886866;

        public static int text_question_tips_time = 2131886867;

        public static int text_question_type_desc_28 = 2131886868;

        public static int text_question_type_desc_48 = 2131886869;

        public static int text_question_type_desc_93 = 2131886870;

        public static int text_question_type_desc_time_28 = 2131886871;

        public static int text_question_type_desc_time_48 = 2131886872;

        public static int text_question_type_desc_time_93 = 2131886873;

        public static int text_question_type_title_28 = 2131886874;

        public static int text_question_type_title_48 = 2131886875;

        public static int text_question_type_title_93 = 2131886876;

        public static int text_question_version = 2131886877;

        public static int text_remain_qty = 2131886878;

        public static int text_result_record = 2131886879;

        public static int text_result_record_desc = 2131886880;

        public static int text_save_to_photo = 2131886881;

        public static int text_share_link = 2131886882;

        public static int text_share_link_desc = 2131886883;

        public static int text_share_qrcode = 2131886884;

        public static int text_share_qrcode_desc = 2131886885;

        public static int text_store_name = 2131886886;

        public static int text_store_qrcode_text = 2131886887;

        public static int text_store_setting = 2131886888;

        public static int text_store_setting_desc = 2131886889;

        public static int text_store_version_desc = 2131886890;

        public static int text_test_setting = 2131886891;

        public static int text_title_create_store = 2131886892;

        public static int text_title_mbti = 2131886893;

        public static int text_title_mbti_desc = 2131886894;

        public static int text_title_mbti_sub = 2131886895;

        public static int text_title_question = 2131886896;

        public static int text_title_recharge = 2131886897;

        public static int text_title_result = 2131886898;

        public static int text_title_share_qrcode = 2131886899;

        public static int text_title_store_setting = 2131886900;

        public static int text_update_text = 2131886901;

        public static int user_vip_exchange_enable = 2131887251;
    }

    public static final class style {
        private style() {}

        public static int BottomSheetDialogStyle = 2131951906;

        public static int emp_list_item_button = 2131952836;

        public static int home_button = 2131952837;

        public static int radio_button = 2131952839;
    }
}
