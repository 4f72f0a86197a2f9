/*
 * Maps each string resource name the app uses to a fixed int ID, one public static final int field
 * per name, with no methods and no state that changes. On Android, an int of this kind is what
 * Context.getString(int) and Resources.getString(int) take to look up the text for the current
 * locale and configuration. Every initializer is a constant expression, so javac copies the number
 * into each class that reads a field instead of reading this class at run time. Names run in
 * ascending character-code order, and values climb by exactly one from 0x7f110000 to 0x7f110335,
 * so name order and number order agree across all 822 fields.
 */
package com.melnorix.talkmessage;

/**
 * The class is final and declares only static fields, so nothing can subclass it and no instance
 * carries data. Its name contains a '$', which Java allows in identifiers, so code refers to a
 * field as R$string.cancel. A dotted R.string.cancel would need a separate class R with a nested
 * class string, which is a different type from this one.
 */
public final class R$string {
    /**
     * First field, with value 0x7f110000, which is 2131820544 in decimal. It leads the list
     * because names compare by character code, and uppercase letters (0x41 to 0x5A) sort before
     * lowercase ones (0x61 to 0x7A); 'C' is the smallest first letter used here. To map a decimal
     * ID from a log back to a field, subtract 2131820544 and use the remainder as a position:
     * 2131820545 gives 1, which is Establish_a_connection_failure.
     */
    public static final int Choose_recorded_content = 0x7f110000;
    public static final int Establish_a_connection_failure = 0x7f110001;
    /**
     * These two share the prefix GroupMessageListActivity_ and are ordered by the first letter
     * after it, 's' before 'z', so shouquzhong takes 0x7f110002 and zhengzailianjie takes
     * 0x7f110003. No two fields in the class share a value, so the two IDs never select the same
     * string.
     */
    public static final int GroupMessageListActivity_shouquzhong = 0x7f110002;
    public static final int GroupMessageListActivity_zhengzailianjie = 0x7f110003;
    public static final int ID_card_number = 0x7f110004;
    public static final int Local_audio_and_launch_failure = 0x7f110005;
    public static final int Members_have_been_invited = 0x7f110006;
    /**
     * Within the MessageItem_ group, the order follows the suffix letters: announcement, file,
     * mouren, shengyin, transfer, tupian, video, weizhi, wo. "transfer" comes before "tupian"
     * because 'r' sorts below 'u', and "weizhi" comes before "wo" because 'e' sorts below 'o'. The
     * group takes the nine consecutive values 0x7f110007 through 0x7f11000f in that same order.
     */
    public static final int MessageItem_announcement = 0x7f110007;
    public static final int MessageItem_file = 0x7f110008;
    public static final int MessageItem_mouren = 0x7f110009;
    public static final int MessageItem_shengyin = 0x7f11000a;
    public static final int MessageItem_transfer = 0x7f11000b;
    public static final int MessageItem_tupian = 0x7f11000c;
    public static final int MessageItem_video = 0x7f11000d;
    public static final int MessageItem_weizhi = 0x7f11000e;
    public static final int MessageItem_wo = 0x7f11000f;
    /**
     * My_RP_value comes after all the MessageItem_ names because, after the shared 'M', 'e' (0x65)
     * compares below 'y' (0x79). Its value, 0x7f110010, is where the low hex digit first carries:
     * 0x00f plus one gives 0x010.
     */
    public static final int My_RP_value = 0x7f110010;
    public static final int Other_equipment_handled = 0x7f110011;
    public static final int Please_choose_amount_again = 0x7f110012;
    /**
     * RP_value sorts ahead of Received_praise, Recorded_in and
     * Rejected_your_voice_request_each_other because its second character, 'P' (0x50), is below
     * every lowercase letter. Capitalization therefore decides a name's slot, not only its
     * letters. Rp_value would sort after all three "Re" names, because 'p' (0x70) is above 'e'
     * (0x65).
     */
    public static final int RP_value = 0x7f110013;
    public static final int Received_praise = 0x7f110014;
    public static final int Recorded_in = 0x7f110015;
    public static final int Rejected_your_voice_request_each_other = 0x7f110016;
    /**
     * The_RP_value precedes The_ongoing_P2P_video_calls_please_exit for the same reason: after the
     * shared "The_", 'R' (0x52) sorts below 'o' (0x6F). So 0x7f110017 goes to the shorter-looking
     * name, and 0x7f110018 to the longer one.
     */
    public static final int The_RP_value = 0x7f110017;
    public static final int The_ongoing_P2P_video_calls_please_exit = 0x7f110018;
    public static final int The_server_connection_timeout = 0x7f110019;
    public static final int User_game_details = 0x7f11001a;
    /**
     * abc is the first lowercase name. Its value, 0x7f11001b, has low bits 27, which matches the
     * 27 capitalized names above it (0x0000 through 0x001a). A name that is a strict prefix of
     * another sorts first, which is why abc comes before abc_action_bar_home_description at
     * 0x7f11001c.
     */
    public static final int abc = 0x7f11001b;
    public static final int abc_action_bar_home_description = 0x7f11001c;
    public static final int abc_action_bar_up_description = 0x7f11001d;
    public static final int abc_action_menu_overflow_description = 0x7f11001e;
    public static final int abc_action_mode_done = 0x7f11001f;
    public static final int abc_activity_chooser_view_see_all = 0x7f110020;
    public static final int abc_activitychooserview_choose_application = 0x7f110021;
    /**
     * abc_capital_off (0x7f110022) comes before abc_capital_on (0x7f110023) because, after the
     * shared "abc_capital_o", 'f' sorts below 'n'. The relative size of the two values comes only
     * from this spelling order and says nothing about which state each string describes.
     */
    public static final int abc_capital_off = 0x7f110022;
    public static final int abc_capital_on = 0x7f110023;
    /**
     * The abc_menu_*_shortcut_label names run alt, ctrl, delete, enter, function, meta, shift,
     * space, sym. That gives nine consecutive values, 0x7f110024 to 0x7f11002c, in alphabetical
     * order by the key word rather than any priority among keys. abc_prepend_shortcut_label
     * follows at 0x7f11002d because "menu" sorts below "prepend".
     */
    public static final int abc_menu_alt_shortcut_label = 0x7f110024;
    public static final int abc_menu_ctrl_shortcut_label = 0x7f110025;
    public static final int abc_menu_delete_shortcut_label = 0x7f110026;
    public static final int abc_menu_enter_shortcut_label = 0x7f110027;
    public static final int abc_menu_function_shortcut_label = 0x7f110028;
    public static final int abc_menu_meta_shortcut_label = 0x7f110029;
    public static final int abc_menu_shift_shortcut_label = 0x7f11002a;
    public static final int abc_menu_space_shortcut_label = 0x7f11002b;
    public static final int abc_menu_sym_shortcut_label = 0x7f11002c;
    public static final int abc_prepend_shortcut_label = 0x7f11002d;
    public static final int abc_search_hint = 0x7f11002e;
    public static final int abc_searchview_description_clear = 0x7f11002f;
    public static final int abc_searchview_description_query = 0x7f110030;
    public static final int abc_searchview_description_search = 0x7f110031;
    public static final int abc_searchview_description_submit = 0x7f110032;
    public static final int abc_searchview_description_voice = 0x7f110033;
    public static final int abc_shareactionprovider_share_with = 0x7f110034;
    public static final int abc_shareactionprovider_share_with_application = 0x7f110035;
    public static final int abc_toolbar_collapse_description = 0x7f110036;
    /**
     * about_copyright follows abc_toolbar_collapse_description because the third characters
     * compare 'c' below 'o'. The abc_ names end at 0x7f110036, and the about_ names begin at
     * 0x7f110037 with no gap.
     */
    public static final int about_copyright = 0x7f110037;
    public static final int about_help = 0x7f110038;
    public static final int about_help_faq = 0x7f110039;
    public static final int about_help_into = 0x7f11003a;
    public static final int about_help_tips = 0x7f11003b;
    public static final int about_introduction = 0x7f11003c;
    public static final int about_license = 0x7f11003d;
    public static final int about_privacy = 0x7f11003e;
    public static final int about_shanliao_format = 0x7f11003f;
    public static final int about_update = 0x7f110040;
    public static final int accept_join_room_not_accept = 0x7f110041;
    public static final int accept_join_room_title = 0x7f110042;
    public static final int accept_join_room_to_all = 0x7f110043;
    public static final int accept_join_room_to_contact = 0x7f110044;
    public static final int accept_vibration = 0x7f110045;
    public static final int access_to_camera = 0x7f110046;
    /**
     * The account_ names form the largest run, from 0x7f110047 to 0x7f1100b2, which is 0xb2 - 0x47
     * + 1 = 108 consecutive fields. Because the numbering is contiguous, inserting one more
     * account_ name here while keeping the pattern would push every value from that point to the
     * end of the class up by one. Every class that read an old value would then need recompiling,
     * because the numbers are copied into it at compile time.
     */
    public static final int account_add_bank = 0x7f110047;
    public static final int account_add_bank_card = 0x7f110048;
    public static final int account_add_new_card_withdraw = 0x7f110049;
    public static final int account_again_input_pwd = 0x7f11004a;
    public static final int account_alipay_exception = 0x7f11004b;
    public static final int account_attention_amount_in_time = 0x7f11004c;
    public static final int account_authorization_errors = 0x7f11004d;
    public static final int account_authorization_failure = 0x7f11004e;
    public static final int account_authorization_to_complete = 0x7f11004f;
    public static final int account_balance_value = 0x7f110050;
    public static final int account_balance_value_default = 0x7f110051;
    public static final int account_bank = 0x7f110052;
    public static final int account_bank_bind_phone_desc = 0x7f110053;
    public static final int account_bank_card_error_dialog = 0x7f110054;
    public static final int account_bank_card_type_debt = 0x7f110055;
    public static final int account_bank_card_type_un_know = 0x7f110056;
    public static final int account_bank_exist = 0x7f110057;
    public static final int account_bank_info_error = 0x7f110058;
    public static final int account_bank_last_number = 0x7f110059;
    public static final int account_bank_type = 0x7f11005a;
    public static final int account_bind_bank_desc = 0x7f11005b;
    public static final int account_bind_card_captcha_time = 0x7f11005c;
    public static final int account_bind_phone_desc = 0x7f11005d;
    public static final int account_bind_succeed = 0x7f11005e;
    public static final int account_cancel_alipay = 0x7f11005f;
    public static final int account_cancel_authorization = 0x7f110060;
    public static final int account_cancel_modify_pwd = 0x7f110061;
    public static final int account_cancel_setting_pwd_msg = 0x7f110062;
    public static final int account_canceled = 0x7f110063;
    public static final int account_captcha_expired = 0x7f110064;
    public static final int account_captcha_invalid = 0x7f110065;
    public static final int account_cardholder = 0x7f110066;
    public static final int account_change_detail = 0x7f110067;
    public static final int account_change_title = 0x7f110068;
    public static final int account_charge_tips = 0x7f110069;
    public static final int account_choose_amount_in_bank_card = 0x7f11006a;
    public static final int account_error_alipay = 0x7f11006b;
    public static final int account_error_code_back = 0x7f11006c;
    public static final int account_error_code_bind_bank_already = 0x7f11006d;
    public static final int account_error_code_funds_not_sufficient = 0x7f11006e;
    public static final int account_error_code_user_not_exist = 0x7f11006f;
    public static final int account_get_captcha = 0x7f110070;
    public static final int account_get_money = 0x7f110071;
    public static final int account_has_apply = 0x7f110072;
    public static final int account_has_withdraw = 0x7f110073;
    public static final int account_input_id_card = 0x7f110074;
    public static final int account_input_user_name = 0x7f110075;
    public static final int account_install_union_widget = 0x7f110076;
    public static final int account_insufficient_fund = 0x7f110077;
    public static final int account_last_num = 0x7f110078;
    public static final int account_mall_pay_fail = 0x7f110079;
    public static final int account_msg_error_page_hint = 0x7f11007a;
    public static final int account_msg_retry = 0x7f11007b;
    public static final int account_my_bank_card = 0x7f11007c;
    public static final int account_my_change = 0x7f11007d;
    public static final int account_need_relogin = 0x7f11007e;
    public static final int account_network_error = 0x7f11007f;
    /**
     * account_no_pay_Channel sorts after account_network_error because "ne" compares below "no".
     * The capital C later in the name plays no part, since the comparison is already decided at
     * the second letter of that word.
     */
    public static final int account_no_pay_Channel = 0x7f110080;
    public static final int account_not_bank = 0x7f110081;
    public static final int account_not_enough_money = 0x7f110082;
    public static final int account_not_exist = 0x7f110083;
    public static final int account_not_install_bank_app = 0x7f110084;
    public static final int account_not_receive_captcha = 0x7f110085;
    public static final int account_only_supports_cash_card = 0x7f110086;
    public static final int account_pay_fail = 0x7f110087;
    public static final int account_pay_phone_number_title = 0x7f110088;
    public static final int account_pay_success = 0x7f110089;
    public static final int account_pay_way = 0x7f11008a;
    public static final int account_please_bank_number = 0x7f11008b;
    public static final int account_please_bind_card_desc = 0x7f11008c;
    public static final int account_pls_set_password = 0x7f11008d;
    public static final int account_re_get_captcha = 0x7f11008e;
    public static final int account_recharge = 0x7f11008f;
    public static final int account_recharge_detail = 0x7f110090;
    public static final int account_recharge_hint = 0x7f110091;
    public static final int account_recharge_setting_error = 0x7f110092;
    public static final int account_recharge_suc = 0x7f110093;
    public static final int account_recharge_title = 0x7f110094;
    public static final int account_recharge_value = 0x7f110095;
    public static final int account_same_setting_pwd = 0x7f110096;
    public static final int account_selector_bank_type = 0x7f110097;
    public static final int account_service_exception = 0x7f110098;
    public static final int account_service_unknown_exception = 0x7f110099;
    public static final int account_set_bank = 0x7f11009a;
    public static final int account_set_bank_now = 0x7f11009b;
    public static final int account_set_bank_now_button = 0x7f11009c;
    public static final int account_set_bank_now_useless = 0x7f11009d;
    public static final int account_set_pay_pwd_succeeded = 0x7f11009e;
    public static final int account_setting_pay_password = 0x7f11009f;
    public static final int account_setting_psw_diff = 0x7f1100a0;
    public static final int account_setting_pwd_desc = 0x7f1100a1;
    public static final int account_token_error = 0x7f1100a2;
    public static final int account_transfer_message_hint = 0x7f1100a3;
    public static final int account_user_cancel_pay = 0x7f1100a4;
    public static final int account_user_need_relogin = 0x7f1100a5;
    public static final int account_user_not_exist = 0x7f1100a6;
    public static final int account_user_not_found = 0x7f1100a7;
    public static final int account_wait_confim_alipay = 0x7f1100a8;
    public static final int account_withdraw = 0x7f1100a9;
    public static final int account_withdraw_all = 0x7f1100aa;
    public static final int account_withdraw_bank = 0x7f1100ab;
    public static final int account_withdraw_default_limit = 0x7f1100ac;
    public static final int account_withdraw_error = 0x7f1100ad;
    public static final int account_withdraw_hint = 0x7f1100ae;
    public static final int account_withdraw_limit = 0x7f1100af;
    public static final int account_withdraw_money_title = 0x7f1100b0;
    public static final int account_withdraw_tips = 0x7f1100b1;
    public static final int account_zhifubao = 0x7f1100b2;
    public static final int accredit_success = 0x7f1100b3;
    /**
     * acitivity_photo_preview_original_download_format follows accredit_success, because "acc"
     * sorts below "aci". It precedes action_settings, because "aci" sorts below "act". The two
     * acitivity_ fields take 0x7f1100b4 and 0x7f1100b5, between those neighbours.
     */
    public static final int acitivity_photo_preview_original_download_format = 0x7f1100b4;
    public static final int acitivity_photo_preview_title = 0x7f1100b5;
    public static final int action_settings = 0x7f1100b6;
    public static final int active_days = 0x7f1100b7;
    public static final int active_email_dialog_tips = 0x7f1100b8;
    public static final int active_email_tips = 0x7f1100b9;
    public static final int active_recovery_code_dialog_tips = 0x7f1100ba;
    public static final int active_user_details = 0x7f1100bb;
    /**
     * activie_user sorts after active_user_details because both share "activ", and then 'e' (0x65)
     * is below 'i' (0x69). It still comes before activity_add_friend, where the deciding pair is
     * 'e' against 't' after "activi".
     */
    public static final int activie_user = 0x7f1100bc;
    public static final int activity_add_friend = 0x7f1100bd;
    public static final int activity_addphotos_cancel = 0x7f1100be;
    public static final int activity_addphotos_choose = 0x7f1100bf;
    public static final int activity_addphotos_delete = 0x7f1100c0;
    public static final int activity_addphotos_fullscreen = 0x7f1100c1;
    public static final int activity_addphotos_takephoto = 0x7f1100c2;
    /**
     * activity_day and activity_days take 0x7f1100c3 and 0x7f1100c4. The shorter name comes first
     * because it is a prefix of the longer one.
     */
    public static final int activity_day = 0x7f1100c3;
    public static final int activity_days = 0x7f1100c4;
    public static final int activity_display_last_online_time_title = 0x7f1100c5;
    public static final int activity_display_location_title = 0x7f1100c6;
    public static final int activity_emotionshop_delete_info = 0x7f1100c7;
    public static final int activity_emotionshop_edit_info = 0x7f1100c8;
    public static final int activity_emotionshop_manage_info = 0x7f1100c9;
    public static final int activity_greet_hint_content = 0x7f1100ca;
    public static final int activity_group_groupmemberlist_perfix = 0x7f1100cb;
    public static final int activity_group_name = 0x7f1100cc;
    public static final int activity_group_name_info = 0x7f1100cd;
    public static final int activity_groupchat_serverdelete_cancel = 0x7f1100ce;
    public static final int activity_groupchat_serverdelete_loadingtips = 0x7f1100cf;
    public static final int activity_groupchat_serverdelete_ok = 0x7f1100d0;
    public static final int activity_groupchat_serverdelete_tips = 0x7f1100d1;
    public static final int activity_groupinfo_groupname_defaultvalue = 0x7f1100d2;
    public static final int activity_invitation_approve_title = 0x7f1100d3;
    public static final int activity_locationpicker_loading = 0x7f1100d4;
    public static final int activity_loginusernameinput_edtUserName = 0x7f1100d5;
    public static final int activity_loginusernameinput_login = 0x7f1100d6;
    public static final int activity_modifytextbase_info_format_minlength = 0x7f1100d7;
    public static final int activity_myself_blacklist = 0x7f1100d8;
    public static final int activity_myself_check_quit_account = 0x7f1100d9;
    public static final int activity_myself_emotion_detail_preview_hint = 0x7f1100da;
    public static final int activity_myself_quit_clears_secured_info = 0x7f1100db;
    public static final int activity_no_network = 0x7f1100dc;
    public static final int activity_personalchat_map_not_ready = 0x7f1100dd;
    public static final int activity_personalchat_message_hint = 0x7f1100de;
    public static final int activity_personalinfo_age_defaultvalue = 0x7f1100df;
    public static final int activity_personalinfo_name = 0x7f1100e0;
    public static final int activity_personalinfo_toast_minrecordtime = 0x7f1100e1;
    public static final int activity_privacy_security_close = 0x7f1100e2;
    public static final int activity_privacy_security_open = 0x7f1100e3;
    public static final int activity_register_invalidusername = 0x7f1100e4;
    public static final int activity_register_invalidverifycode = 0x7f1100e5;
    public static final int activity_register_secondstep_edtVerifyCode = 0x7f1100e6;
    public static final int activity_register_verifyusername = 0x7f1100e7;
    public static final int activity_registeruser_code_error = 0x7f1100e8;
    public static final int activity_registeruser_title = 0x7f1100e9;
    public static final int activity_repost_word = 0x7f1100ea;
    public static final int activity_resetpasswordthirdstep_edtInputPassword = 0x7f1100eb;
    public static final int activity_resetpasswordthirdstep_edtInputPasswordAgain = 0x7f1100ec;
    public static final int activity_screening = 0x7f1100ed;
    public static final int activity_title_change_group_owner = 0x7f1100ee;
    public static final int activity_title_group_qr_code = 0x7f1100ef;
    public static final int activity_trend = 0x7f1100f0;
    public static final int activity_value = 0x7f1100f1;
    /**
     * add is 0x7f1100f2 and starts the add run. add_Ta_to_my_friend follows it and comes before
     * add_bank_success because, after "add_", 'T' (0x54) sorts below 'b' (0x62).
     */
    public static final int add = 0x7f1100f2;
    public static final int add_Ta_to_my_friend = 0x7f1100f3;
    public static final int add_bank_success = 0x7f1100f4;
    public static final int add_black_list_already_hava = 0x7f1100f5;
    public static final int add_black_list_gruop_not_exsit = 0x7f1100f6;
    public static final int add_black_list_member = 0x7f1100f7;
    public static final int add_black_list_not_group_member = 0x7f1100f8;
    public static final int add_black_list_succes = 0x7f1100f9;
    public static final int add_black_member_title = 0x7f1100fa;
    public static final int add_by_contacts_list_description = 0x7f1100fb;
    public static final int add_by_phone_description = 0x7f1100fc;
    public static final int add_by_phone_title = 0x7f1100fd;
    public static final int add_by_scan_description = 0x7f1100fe;
    public static final int add_by_wechat_description = 0x7f1100ff;
    /**
     * The low byte carries here: the field above ends at 0x7f1100ff, and
     * add_contact_failed_please_check takes 0x7f110100. That is decimal 2131820800, exactly 256
     * places after the first field. The pattern is plain +1 arithmetic, so crossing a byte
     * boundary changes nothing about how the values are used.
     */
    public static final int add_contact_failed_please_check = 0x7f110100;
    public static final int add_contact_failure = 0x7f110101;
    public static final int add_contacts = 0x7f110102;
    public static final int add_custom_sticker = 0x7f110103;
    public static final int add_custom_sticker_failed = 0x7f110104;
    public static final int add_custom_sticker_success = 0x7f110105;
    public static final int add_description_with_image = 0x7f110106;
    public static final int add_follow = 0x7f110107;
    public static final int add_follow_fail = 0x7f110108;
    public static final int add_follow_suc = 0x7f110109;
    public static final int add_friend_failed = 0x7f11010a;
    public static final int add_friend_with_scan = 0x7f11010b;
    public static final int add_friends_hint = 0x7f11010c;
    public static final int add_group_in_blacklist = 0x7f11010d;
    public static final int add_group_manager = 0x7f11010e;
    /**
     * add_group_member and add_group_member1 differ only by the trailing '1', so the shorter name
     * takes the lower value, 0x7f11010f, and the longer one takes 0x7f110110. The digit is part of
     * the sort key here, not a count.
     */
    public static final int add_group_member = 0x7f11010f;
    public static final int add_group_member1 = 0x7f110110;
    public static final int add_me = 0x7f110111;
    public static final int add_more = 0x7f110112;
    public static final int add_not_display_member = 0x7f110113;
    public static final int add_permanent_invisible_member = 0x7f110114;
    public static final int add_success = 0x7f110115;
    public static final int add_to_contact = 0x7f110116;
    public static final int add_to_contacts_friend = 0x7f110117;
    public static final int add_to_contacts_list = 0x7f110118;
    public static final int add_txt_with_image = 0x7f110119;
    public static final int adding_please_wait = 0x7f11011a;
    public static final int admin = 0x7f11011b;
    public static final int admin_only_audio_chat = 0x7f11011c;
    public static final int admin_only_destruct_setting = 0x7f11011d;
    public static final int advance_text = 0x7f11011e;
    public static final int advanced_team = 0x7f11011f;
    public static final int age_tag = 0x7f110120;
    public static final int agree = 0x7f110121;
    public static final int agree_auth = 0x7f110122;
    public static final int agree_login_register = 0x7f110123;
    public static final int album = 0x7f110124;
    public static final int alert_createtopic_input_image = 0x7f110125;
    public static final int alert_facade_error_network = 0x7f110126;
    public static final int alert_facade_failure = 0x7f110127;
    public static final int alert_kick_out_failed_no_permission = 0x7f110128;
    public static final int alert_version_nonewversion = 0x7f110129;
    public static final int alertdialog_apply_okcancel_tvMessage = 0x7f11012a;
    public static final int alertdialog_apply_okcancel_yanzhengshenqing = 0x7f11012b;
    public static final int alertdialog_internet_okcancel_checkbox = 0x7f11012c;
    public static final int alertdialog_internet_okcancel_msg = 0x7f11012d;
    public static final int alertdialog_internet_okcancel_title = 0x7f11012e;
    public static final int alertdialog_onlymessage_ok_withtitle_tishi = 0x7f11012f;
    public static final int alertdialog_security_money_balance_title = 0x7f110130;
    /**
     * btnNegative (0x7f110131) sorts before btnPositive (0x7f110132) because 'N' (0x4E) is below
     * 'P' (0x50). Both come before alertdialog_update_okcancel_tvTitle because 'b' is below 't'.
     */
    public static final int alertdialog_update_okcancel_btnNegative = 0x7f110131;
    public static final int alertdialog_update_okcancel_btnPositive = 0x7f110132;
    public static final int alertdialog_update_okcancel_tvTitle = 0x7f110133;
    public static final int alipay_authorized = 0x7f110134;
    public static final int alipay_exception = 0x7f110135;
    public static final int alipay_red_packet = 0x7f110136;
    public static final int all_images = 0x7f110137;
    public static final int all_phone_label = 0x7f110138;
    public static final int all_users_could_not_be_invited = 0x7f110139;
    public static final int all_video_photo = 0x7f11013a;
    public static final int allow = 0x7f11013b;
    public static final int allow_group_member_session = 0x7f11013c;
    public static final int allow_group_members_each_other_sessions = 0x7f11013d;
    public static final int allow_invite_user_join_group = 0x7f11013e;
    public static final int allow_invite_user_join_group_tips = 0x7f11013f;
    public static final int allow_invite_user_join_group_title = 0x7f110140;
    public static final int allow_join_group_by_qr_code_already_disable = 0x7f110141;
    public static final int allow_join_group_by_qr_code_already_enable = 0x7f110142;
    public static final int allow_join_group_by_qr_code_des = 0x7f110143;
    public static final int allow_join_group_by_qr_code_title = 0x7f110144;
    public static final int allow_lock_notification = 0x7f110145;
    public static final int allow_lock_notification_detail = 0x7f110146;
    public static final int allow_member_microphone = 0x7f110147;
    public static final int allow_member_microphone_detail = 0x7f110148;
    public static final int allow_modify_group_info = 0x7f110149;
    /**
     * The double underscore sorts this name ahead of allow_new_member_receive_old_message. After
     * the shared "allow_new_member_receive_old_", '_' (0x5F) compares below 'm' (0x6D). So the
     * longer name gets 0x7f11014a and the shorter one gets 0x7f11014b, even though the shorter one
     * reads like the base name.
     */
    public static final int allow_new_member_receive_old__message_details = 0x7f11014a;
    public static final int allow_new_member_receive_old_message = 0x7f11014b;
    public static final int allow_open_destroy_model = 0x7f11014c;
    public static final int allow_open_destroy_model_detail = 0x7f11014d;
    /**
     * allow_open_destroy_modify_group_info comes after allow_open_destroy_model and
     * allow_open_destroy_model_detail because "mode" sorts below "modi". That is why this name
     * takes 0x7f11014e rather than a slot next to its own topic.
     */
    public static final int allow_open_destroy_modify_group_info = 0x7f11014e;
    public static final int allow_search_group_by_group_name = 0x7f11014f;
    public static final int allow_search_group_by_group_name_detail = 0x7f110150;
    public static final int allow_system_recommend_group = 0x7f110151;
    public static final int allow_system_recommend_group_off = 0x7f110152;
    public static final int allow_to_read_contact_list = 0x7f110153;
    public static final int allow_use_location = 0x7f110154;
    public static final int allow_use_location_title = 0x7f110155;
    public static final int alpay_account_not_bound = 0x7f110156;
    public static final int already_added_reach_max_limit = 0x7f110157;
    public static final int already_bomb = 0x7f110158;
    public static final int already_bound_or_unbound = 0x7f110159;
    public static final int already_cancel_bomb = 0x7f11015a;
    public static final int already_group_members = 0x7f11015b;
    public static final int already_joined_group = 0x7f11015c;
    public static final int already_praise = 0x7f11015d;
    public static final int alternative_message = 0x7f11015e;
    public static final int amend_group_name = 0x7f11015f;
    public static final int amend_group_portrait = 0x7f110160;
    public static final int amount_shall_not_be_less_than = 0x7f110161;
    public static final int amount_shall_not_be_more_than = 0x7f110162;
    public static final int and_black = 0x7f110163;
    public static final int android_device_unknown = 0x7f110164;
    public static final int announcement_new = 0x7f110165;
    public static final int another_vibration_is_sending = 0x7f110166;
    public static final int app_friends = 0x7f110167;
    public static final int app_id_error = 0x7f110168;
    /**
     * app_name is 0x7f110169, which is 2131820905 in decimal. Like every field here, it is a
     * compile-time constant, so a class that reads it holds 2131820905 in its own bytecode.
     * Changing the number here has no effect on that class until it is compiled again.
     */
    public static final int app_name = 0x7f110169;
    public static final int appbar_scrolling_view_behavior = 0x7f11016a;
    public static final int approve_btn_tip = 0x7f11016b;
    public static final int approve_join_group_result_common_error = 0x7f11016c;
    public static final int approve_join_group_result_no_permission = 0x7f11016d;
    public static final int approve_join_group_result_not_exist = 0x7f11016e;
    public static final int approved = 0x7f11016f;
    public static final int are_you_sure_join_group = 0x7f110170;
    public static final int at_all = 0x7f110171;
    public static final int at_all_notification = 0x7f110172;
    public static final int at_someone = 0x7f110173;
    public static final int audio = 0x7f110174;
    public static final int audio_chat = 0x7f110175;
    public static final int audio_file_alter_message = 0x7f110176;
    public static final int audio_mask_tips = 0x7f110177;
    public static final int audio_no_permission_tips_title = 0x7f110178;
    public static final int audio_video_chat = 0x7f110179;
    public static final int auth_checking = 0x7f11017a;
    public static final int auth_fail = 0x7f11017b;
    public static final int auth_not_allow = 0x7f11017c;
    public static final int auth_suc = 0x7f11017d;
    public static final int authed_app = 0x7f11017e;
    public static final int authorization_errors = 0x7f11017f;
    public static final int authorization_failure = 0x7f110180;
    public static final int authorization_to_complete = 0x7f110181;
    public static final int authorize_login_other_client_title = 0x7f110182;
    public static final int authorize_login_timeout = 0x7f110183;
    public static final int available_user_name = 0x7f110184;
    public static final int avatar_edit_fail = 0x7f110185;
    public static final int avatar_edit_success = 0x7f110186;
    public static final int avchat_audio_call_request = 0x7f110187;
    public static final int avchat_audio_call_wifi_unavailable_tip = 0x7f110188;
    public static final int avchat_audio_notification_calling = 0x7f110189;
    public static final int avchat_audio_to_video_invitation = 0x7f11018a;
    public static final int avchat_audio_to_video_wait = 0x7f11018b;
    public static final int avchat_be_rejected = 0x7f11018c;
    /**
     * avchat_call is 0x7f11018d. The blank line and the comment that follow do not interrupt the
     * numbering: the next field, avchat_call_failed, continues at 0x7f11018e, and it sorts right
     * after this one because "avchat_call" is its prefix.
     */
    public static final int avchat_call = 0x7f11018d;

    // The string-resource ID holder for the app.
    public static final int avchat_call_failed=0x7f11018e;
    /**
     * avchat_call_reject (0x7f11018f) comes after avchat_call_failed because 'f' sorts below 'r'.
     * The avchat_ names run from 0x7f110187 to 0x7f1101ad: 0x1ad - 0x187 + 1 = 39 fields with no
     * gap.
     */
    public static final int avchat_call_reject=0x7f11018f;
    public static final int avchat_cancel=0x7f110190;
    public static final int avchat_connecting=0x7f110191;
    public static final int avchat_hangup=0x7f110192;
    public static final int avchat_has_hangup=0x7f110193;
    public static final int avchat_has_reject=0x7f110194;
    public static final int avchat_in_switch=0x7f110195;
    public static final int avchat_invalid_channel_id=0x7f110196;
    public static final int avchat_is_chatting=0x7f110197;
    public static final int avchat_is_in_progress=0x7f110198;
    public static final int avchat_local_call_busy=0x7f110199;
    public static final int avchat_local_close_camera=0x7f11019a;
    public static final int avchat_local_protocol_low_version=0x7f11019b;
    public static final int avchat_net_error_then_quit=0x7f11019c;
    /**
     * The four avchat_network_grade_ fields take 0x7f11019d to 0x7f1101a0 in suffix order 0, 1, 2,
     * 3, because single digits sort in numeric order. Adding a grade number to
     * avchat_network_grade_0 gives the matching field only while the suffixes are single digits;
     * for example, 0x7f11019d + 2 = 0x7f11019f, which is avchat_network_grade_2. A suffix of _10
     * would sort between _1 and _2.
     */
    public static final int avchat_network_grade_0=0x7f11019d;
    public static final int avchat_network_grade_1=0x7f11019e;
    public static final int avchat_network_grade_2=0x7f11019f;
    public static final int avchat_network_grade_3=0x7f1101a0;
    public static final int avchat_network_unstable_notificaton=0x7f1101a1;
    public static final int avchat_no_permission=0x7f1101a2;
    public static final int avchat_no_pickup_call=0x7f1101a3;
    public static final int avchat_notification=0x7f1101a4;
    public static final int avchat_peer_busy=0x7f1101a5;
    public static final int avchat_peer_close_camera=0x7f1101a6;
    public static final int avchat_peer_protocol_low_version=0x7f1101a7;
    public static final int avchat_pickup=0x7f1101a8;
    public static final int avchat_switch_to_audio=0x7f1101a9;
    public static final int avchat_switch_to_video=0x7f1101aa;
    public static final int avchat_switch_video_reject=0x7f1101ab;
    public static final int avchat_video_call_request=0x7f1101ac;
    public static final int avchat_wait_recieve=0x7f1101ad;
    /**
     * back (0x7f1101ae) opens the names that begin with 'b'. It comes directly after the last
     * avchat_ name, avchat_wait_recieve at 0x7f1101ad, with no gap between the runs.
     */
    public static final int back=0x7f1101ae;
    public static final int back_out=0x7f1101af;
    public static final int back_to_app=0x7f1101b0;
    public static final int backend_error=0x7f1101b1;
    public static final int bank_card_detail=0x7f1101b2;
    public static final int bank_of_communications=0x7f1101b3;
    public static final int bank_operation_user_agreement=0x7f1101b4;
    public static final int be_invited_and_others_into_group_system_message=0x7f1101b5;
    public static final int be_invited_into_group_system_message=0x7f1101b6;
    public static final int be_vibrated_by_friend_with_reason_message=0x7f1101b7;
    public static final int be_vibrated_by_friend_without_reason_message=0x7f1101b8;
    public static final int been_kick_out_before_from_group_suffix=0x7f1101b9;
    public static final int been_online_recently=0x7f1101ba;
    public static final int begin_fix=0x7f1101bb;
    public static final int best_count=0x7f1101bc;
    public static final int best_luck=0x7f1101bd;
    public static final int bg_set_success=0x7f1101be;
    public static final int big_winner=0x7f1101bf;
    public static final int big_winners=0x7f1101c0;
    /**
     * bind is a prefix of every bind_ name below it, so it takes the lowest value in that run,
     * 0x7f1101c1. The bind_ names continue through bind_username_title at 0x7f1101d1, a run of 17
     * values.
     */
    public static final int bind=0x7f1101c1;
    public static final int bind_alipay=0x7f1101c2;
    public static final int bind_alipay_tips_receive=0x7f1101c3;
    public static final int bind_alipay_tips_send=0x7f1101c4;
    public static final int bind_bank_already=0x7f1101c5;
    public static final int bind_card_desc=0x7f1101c6;
    public static final int bind_card_not_receive_captcha_tips=0x7f1101c7;
    public static final int bind_card_payment=0x7f1101c8;
    public static final int bind_card_payment_tips=0x7f1101c9;
    public static final int bind_dialog_title=0x7f1101ca;
    public static final int bind_email_tips_first=0x7f1101cb;
    public static final int bind_email_tips_second=0x7f1101cc;
    public static final int bind_email_title=0x7f1101cd;
    public static final int bind_pwd=0x7f1101ce;
    public static final int bind_to_receive_money_will_be_reflect=0x7f1101cf;
    public static final int bind_username_fail_hint=0x7f1101d0;
    public static final int bind_username_title=0x7f1101d1;
    /**
     * The field here sorts after bind_username_title because the fourth characters compare 'd'
     * below 'g'. black_have_nothing then follows at 0x7f1101d3 because "bi" sorts below "bl".
     */
    public static final int bingding_alipay_desc=0x7f1101d2;
    public static final int black_have_nothing=0x7f1101d3;
    public static final int black_list_hint_info=0x7f1101d4;
    public static final int black_list_send_tip=0x7f1101d5;
    public static final int boc=0x7f1101d6;
    public static final int bomb=0x7f1101d7;
    public static final int bomb_reason=0x7f1101d8;
    public static final int bomb_ta=0x7f1101d9;
    public static final int bomb_title=0x7f1101da;
    public static final int bomb_you=0x7f1101db;
    public static final int bot=0x7f1101dc;
    public static final int bot_had_log_off=0x7f1101dd;
    public static final int bot_plaza=0x7f1101de;
    public static final int bottom_sheet_behavior=0x7f1101df;
    public static final int broadcast=0x7f1101e0;
    public static final int brvah_load_complete=0x7f1101e1;
    public static final int brvah_load_end=0x7f1101e2;
    public static final int brvah_load_failed=0x7f1101e3;
    public static final int brvah_loading=0x7f1101e4;
    public static final int btn_secretly_look=0x7f1101e5;
    public static final int btn_send_verify_code=0x7f1101e6;
    public static final int btn_silence_turn_off=0x7f1101e7;
    public static final int btn_text_open_money=0x7f1101e8;
    public static final int busy_and_not_receive=0x7f1101e9;
    public static final int busy_line=0x7f1101ea;
    public static final int busy_line_not_answered=0x7f1101eb;
    /**
     * The three cache_save_time_ fields sort by word: forever, one_month, one_week. So their
     * values, 0x7f1101ec to 0x7f1101ee, follow no time order. Comparing these IDs cannot tell
     * which period is longer.
     */
    public static final int cache_save_time_forever=0x7f1101ec;
    public static final int cache_save_time_one_month=0x7f1101ed;
    public static final int cache_save_time_one_week=0x7f1101ee;
    public static final int call=0x7f1101ef;
    public static final int call_failed=0x7f1101f0;
    public static final int call_permission_message=0x7f1101f1;
    public static final int camera=0x7f1101f2;
    public static final int camera_permission_message=0x7f1101f3;
    public static final int can_not_bomb_me=0x7f1101f4;
    public static final int can_not_edit_official_user_chat_room_settings=0x7f1101f5;
    public static final int can_not_find_password=0x7f1101f6;
    public static final int can_not_logout=0x7f1101f7;
    public static final int can_not_open_file=0x7f1101f8;
    public static final int can_not_open_link=0x7f1101f9;
    public static final int can_not_praise_me=0x7f1101fa;
    public static final int can_not_put_official_user_into_blacklist=0x7f1101fb;
    /**
     * cancel is 0x7f1101fc. Each field is a distinct constant expression, so fields like this one
     * can serve as case labels in a switch over an int ID. Two labels with the same value would
     * not compile, and none of the 822 values here repeat.
     */
    public static final int cancel=0x7f1101fc;
    /**
     * cancelBomb, cancelBomb_noname and cancelBomb_title come before cancel_auth because, after
     * "cancel", 'B' (0x42) sorts below '_' (0x5F). The lowercase cancel_ names follow once the
     * capital-B names are used up.
     */
    public static final int cancelBomb=0x7f1101fd;
    public static final int cancelBomb_noname=0x7f1101fe;
    public static final int cancelBomb_title=0x7f1101ff;
    /**
     * Another carry: cancelBomb_title ends at 0x7f1101ff, and cancel_auth takes 0x7f110200. That
     * is decimal 2131821056, position 512 counting from zero.
     */
    public static final int cancel_auth=0x7f110200;
    public static final int cancel_authorization=0x7f110201;
    public static final int cancel_bind=0x7f110202;
    public static final int cancel_bind_pwd=0x7f110203;
    public static final int cancel_bind_temp=0x7f110204;
    public static final int cancel_black=0x7f110205;
    public static final int cancel_bomb=0x7f110206;
    public static final int cancel_exit_edit=0x7f110207;
    public static final int cancel_fail=0x7f110208;
    public static final int cancel_group_admin_by_owner=0x7f110209;
    public static final int cancel_login=0x7f11020a;
    public static final int cancel_recording=0x7f11020b;
    public static final int cancel_success=0x7f11020c;
    public static final int cancel_talk=0x7f11020d;
    public static final int cancel_talk_suffix=0x7f11020e;
    public static final int cancel_team_admin=0x7f11020f;
    public static final int cancel_the_administrator=0x7f110210;
    public static final int cancellation_failure=0x7f110211;
    public static final int cancellation_success=0x7f110212;
    public static final int cannot_choose_image_alert=0x7f110213;
    public static final int cannot_choose_video_alert=0x7f110214;
    public static final int cannot_forward_destruct_message=0x7f110215;
    public static final int cannot_kick_out_myself=0x7f110216;
    public static final int cant_transfer_message=0x7f110217;
    public static final int captcha_tips=0x7f110218;
    public static final int capture_choice_qr=0x7f110219;
    public static final int capture_scan_fail=0x7f11021a;
    public static final int capture_scaning=0x7f11021b;
    public static final int capture_video_size_in_kb=0x7f11021c;
    public static final int capture_video_size_in_mb=0x7f11021d;
    public static final int card_message=0x7f11021e;
    public static final int ccb=0x7f11021f;
    public static final int ceb=0x7f110220;
    public static final int chang_network_tips=0x7f110221;
    public static final int change_email=0x7f110222;
    public static final int change_network_env=0x7f110223;
    public static final int change_owner=0x7f110224;
    public static final int change_password_pattern=0x7f110225;
    public static final int change_pwd=0x7f110226;
    public static final int change_tag_list=0x7f110227;
    public static final int chao_xin_weibo=0x7f110228;
    public static final int chaoxin_app_download_file=0x7f110229;
    public static final int chaoxin_danger_hint=0x7f11022a;
    /**
     * character_counter_content_description follows chaoxin_danger_hint because "chao" sorts below
     * "char". The three character_counter_ names take 0x7f11022b to 0x7f11022d.
     */
    public static final int character_counter_content_description=0x7f11022b;
    public static final int character_counter_overflowed_content_description=0x7f11022c;
    public static final int character_counter_pattern=0x7f11022d;
    public static final int charge_fees_tips=0x7f11022e;
    public static final int chat_bg_preview=0x7f11022f;
    public static final int chat_bg_set_hint=0x7f110230;
    public static final int chat_black=0x7f110231;
    public static final int chat_file=0x7f110232;
    public static final int chat_group_chat=0x7f110233;
    public static final int chat_images=0x7f110234;
    public static final int chat_input_hint=0x7f110235;
    public static final int chat_link=0x7f110236;
    public static final int chat_message_cleared=0x7f110237;
    public static final int chat_message_forward_error_label=0x7f110238;
    public static final int chat_message_menu_cancel_topmost_label=0x7f110239;
    public static final int chat_message_menu_topmost_label=0x7f11023a;
    public static final int chat_message_will_destruct_after_read=0x7f11023b;
    public static final int chat_of_audio=0x7f11023c;
    public static final int chat_record_group_member=0x7f11023d;
    public static final int chat_record_image_video=0x7f11023e;
    public static final int chat_right_away=0x7f11023f;
    public static final int chat_room_bottom_checked_num=0x7f110240;
    public static final int chat_setting=0x7f110241;
    public static final int chat_setting_auto_load_chat_images=0x7f110242;
    public static final int chat_setting_auto_load_voice_msg=0x7f110243;
    public static final int chat_setting_auto_play_dynamic_emoji=0x7f110244;
    public static final int chat_setting_auto_save_images=0x7f110245;
    public static final int chat_setting_cache_set=0x7f110246;
    public static final int chat_setting_chat_background=0x7f110247;
    public static final int chat_setting_clear_cache=0x7f110248;
    public static final int chat_setting_font_set=0x7f110249;
    public static final int chat_setting_personal_chat=0x7f11024a;
    public static final int chat_setting_reset=0x7f11024b;
    public static final int chat_setting_save_time=0x7f11024c;
    public static final int chat_setting_title=0x7f11024d;
    public static final int chat_state_chatting=0x7f11024e;
    public static final int chat_state_not_online=0x7f11024f;
    public static final int chat_state_online=0x7f110250;
    /**
     * chat_to_top (0x7f110251) comes before chatbar_content_predefined because '_' (0x5F) is below
     * 'b' (0x62). That rule places all chat_ names ahead of chatbar_ and chatxin_, and
     * chatxin_add_money_word closes the run at 0x7f110254.
     */
    public static final int chat_to_top=0x7f110251;
    public static final int chatbar_content_predefined=0x7f110252;
    public static final int chatbar_content_separate=0x7f110253;
    public static final int chatxin_add_money_word=0x7f110254;
    public static final int check_get_group_all_tag_fail=0x7f110255;
    public static final int check_image_qrcode_info=0x7f110256;
    public static final int check_lucky=0x7f110257;
    public static final int check_max_group_name=0x7f110258;
    public static final int check_max_modify_itd_hint=0x7f110259;
    public static final int check_min_group_name=0x7f11025a;
    public static final int check_money_records=0x7f11025b;
    public static final int check_network=0x7f11025c;
    public static final int check_network_advice=0x7f11025d;
    public static final int check_network_advice_open_gps=0x7f11025e;
    public static final int check_network_advice_open_wlan=0x7f11025f;
    public static final int check_network_advice_open_wlan_ready=0x7f110260;
    public static final int check_pay_password=0x7f110261;
    /**
     * Class.getFields and getDeclaredFields return fields in no guaranteed order. Code that wants
     * the sorted sequence through reflection has to sort by value; for example, ascending ints put
     * check_pay_password (0x7f110261) before check_select_tag_1 (0x7f110262).
     */
    public static final int check_select_tag_1=0x7f110262;
    public static final int check_user_info=0x7f110263;
    public static final int checking_user_name=0x7f110264;
    public static final int china=0x7f110265;
    public static final int chip_text=0x7f110266;
    public static final int choose=0x7f110267;
    public static final int choose_all=0x7f110268;
    public static final int choose_already_exist_group=0x7f110269;
    public static final int choose_at_members=0x7f11026a;
    public static final int choose_contact=0x7f11026b;
    public static final int choose_friends=0x7f11026c;
    public static final int choose_from_photo_album=0x7f11026d;
    public static final int choose_group=0x7f11026e;
    public static final int choose_group_no_chat=0x7f11026f;
    /**
     * choose_max_num, choose_max_num_video and choose_min_num take 0x7f110270 to 0x7f110272. The
     * prefix rule puts the bare max name first, and "max" sorts below "min".
     */
    public static final int choose_max_num=0x7f110270;
    public static final int choose_max_num_video=0x7f110271;
    public static final int choose_min_num=0x7f110272;
    public static final int choose_payment_channel=0x7f110273;
    public static final int choose_pic=0x7f110274;
    public static final int choose_reason_to_report=0x7f110275;
    public static final int choose_video_duration_max_tip=0x7f110276;
    public static final int choose_video_duration_min_tip=0x7f110277;
    public static final int choose_video_photo=0x7f110278;
    public static final int cib=0x7f110279;
    public static final int clean_portrait=0x7f11027a;
    public static final int clear=0x7f11027b;
    public static final int clear_announcement=0x7f11027c;
    public static final int clear_cache=0x7f11027d;
    public static final int clear_cache_description=0x7f11027e;
    public static final int clear_data_dialog_right_btn=0x7f11027f;
    public static final int clear_data_dialog_title=0x7f110280;
    public static final int clear_database_confirm=0x7f110281;
    public static final int clear_dec=0x7f110282;
    public static final int clear_empty=0x7f110283;
    public static final int clear_suc=0x7f110284;
    public static final int clear_text_end_icon_content_description=0x7f110285;
    public static final int click_install=0x7f110286;
    public static final int click_set=0x7f110287;
    public static final int client_id_error=0x7f110288;
    public static final int close=0x7f110289;
    /**
     * close_eight_hours, close_one_hour and close_two_days are ordered by their first word (eight,
     * one, two), not by duration. Other close_ names fall between them, so these three IDs carry
     * no information about length.
     */
    public static final int close_eight_hours=0x7f11028a;
    public static final int close_group_member_audio_chat=0x7f11028b;
    public static final int close_group_mute=0x7f11028c;
    public static final int close_message_destruct_confirm=0x7f11028d;
    public static final int close_message_destruction=0x7f11028e;
    public static final int close_msg_notification=0x7f11028f;
    public static final int close_one_hour=0x7f110290;
    public static final int close_other_audio_dialog_content=0x7f110291;
    public static final int close_other_audio_dialog_title=0x7f110292;
    public static final int close_password_lock=0x7f110293;
    public static final int close_the_ad=0x7f110294;
    public static final int close_two_days=0x7f110295;
    /**
     * closebracket follows close_two_days because '_' (0x5F) sorts below 'b' (0x62). So every
     * close_ name comes before closebracket (0x7f110296) and closeparenthesis (0x7f110297).
     */
    public static final int closebracket=0x7f110296;
    public static final int closeparenthesis=0x7f110297;
    public static final int cmbc=0x7f110298;
    public static final int cmsb=0x7f110299;
    public static final int cncb=0x7f11029a;
    public static final int collect_own_red_packet_message=0x7f11029b;
    public static final int collect_own_red_packet_message_alipay=0x7f11029c;
    public static final int collect_red_himself_packet_message=0x7f11029d;
    public static final int collect_red_himself_packet_message_for_alipay=0x7f11029e;
    public static final int collect_red_packet_message=0x7f11029f;
    public static final int collect_red_packet_message_for_alipay=0x7f1102a0;
    public static final int collection=0x7f1102a1;
    public static final int collection_fail=0x7f1102a2;
    public static final int collection_fail_can_not=0x7f1102a3;
    public static final int collection_fail_illgal=0x7f1102a4;
    public static final int collection_message=0x7f1102a5;
    public static final int collection_suc=0x7f1102a6;
    public static final int come_form=0x7f1102a7;
    public static final int comment=0x7f1102a8;
    public static final int common_google_play_services_enable_button=0x7f1102a9;
    public static final int common_google_play_services_enable_text=0x7f1102aa;
    public static final int common_google_play_services_enable_title=0x7f1102ab;
    public static final int common_google_play_services_install_button=0x7f1102ac;
    public static final int common_google_play_services_install_text=0x7f1102ad;
    public static final int common_google_play_services_install_title=0x7f1102ae;
    public static final int common_google_play_services_notification_channel_name=0x7f1102af;
    public static final int common_google_play_services_notification_ticker=0x7f1102b0;
    public static final int common_google_play_services_unknown_issue=0x7f1102b1;
    public static final int common_google_play_services_unsupported_text=0x7f1102b2;
    public static final int common_google_play_services_update_button=0x7f1102b3;
    public static final int common_google_play_services_update_text=0x7f1102b4;
    public static final int common_google_play_services_update_title=0x7f1102b5;
    public static final int common_google_play_services_updating_text=0x7f1102b6;
    public static final int common_google_play_services_wear_update_text=0x7f1102b7;
    public static final int common_open_on_phone=0x7f1102b8;
    public static final int common_send_msg=0x7f1102b9;
    public static final int common_send_msg_2=0x7f1102ba;
    public static final int common_share_title=0x7f1102bb;
    public static final int common_signin_button_text=0x7f1102bc;
    public static final int common_signin_button_text_long=0x7f1102bd;
    /**
     * Every value lies between 0x7f110000 and 0x7f110335, far below Integer.MAX_VALUE
     * (0x7fffffff). So each ID is a positive int, none equals 0, and none is negative. complete
     * sits at 0x7f1102be, position 702.
     */
    public static final int complete=0x7f1102be;
    public static final int compressing_please_wait=0x7f1102bf;
    public static final int compressing_state=0x7f1102c0;
    public static final int confirm=0x7f1102c1;
    public static final int confirm_authorized=0x7f1102c2;
    public static final int confirm_bind_alipay=0x7f1102c3;
    public static final int confirm_cancel_bind_text=0x7f1102c4;
    public static final int confirm_clear_group_chat_messages=0x7f1102c5;
    public static final int confirm_close_pwd=0x7f1102c6;
    public static final int confirm_delete_member=0x7f1102c7;
    public static final int confirm_delete_private_message=0x7f1102c8;
    public static final int confirm_forwarded=0x7f1102c9;
    public static final int confirm_forwarded_to=0x7f1102ca;
    public static final int confirm_password=0x7f1102cb;
    public static final int confirm_release_announcement=0x7f1102cc;
    public static final int confirm_remove_all_from_permanent_invisible_list=0x7f1102cd;
    public static final int confirm_skip_this_step=0x7f1102ce;
    public static final int confirm_the_payment=0x7f1102cf;
    public static final int confirm_to_delete_message=0x7f1102d0;
    public static final int confirm_to_give_up_content=0x7f1102d1;
    public static final int connect_vedio_device_fail=0x7f1102d2;
    public static final int contact_has_added=0x7f1102d3;
    public static final int contact_not_exist=0x7f1102d4;
    public static final int contact_registered_system_message=0x7f1102d5;
    public static final int contact_selector=0x7f1102d6;
    public static final int contact_sort=0x7f1102d7;
    public static final int contacts=0x7f1102d8;
    public static final int contain_black=0x7f1102d9;
    public static final int contain_your_number=0x7f1102da;
    public static final int contains_illegal_keyword=0x7f1102db;
    public static final int content=0x7f1102dc;
    public static final int continue_diting=0x7f1102dd;
    public static final int conversation_join_group_request=0x7f1102de;
    public static final int cope_group_invite_url_suffix_2=0x7f1102df;
    /**
     * copy (0x7f1102e0) follows cope_group_invite_url_suffix_2 because 'e' sorts below 'y'. As a
     * prefix of the copy_ names after it, copy takes the lowest value of that run, which ends at
     * copy_url, 0x7f1102e8.
     */
    public static final int copy=0x7f1102e0;
    public static final int copy_fast_join_group_success=0x7f1102e1;
    public static final int copy_fast_join_group_success_content=0x7f1102e2;
    public static final int copy_group_inviteurl_prefix=0x7f1102e3;
    public static final int copy_has_blank=0x7f1102e4;
    public static final int copy_link_success=0x7f1102e5;
    public static final int copy_result=0x7f1102e6;
    public static final int copy_result_success=0x7f1102e7;
    public static final int copy_url=0x7f1102e8;
    /**
     * count and count_unit follow the prefix rule: the bare name takes 0x7f1102e9, and the longer
     * one takes 0x7f1102ea.
     */
    public static final int count=0x7f1102e9;
    public static final int count_unit=0x7f1102ea;
    public static final int country_code_error=0x7f1102eb;
    public static final int creat_qrcode_failure=0x7f1102ec;
    public static final int create=0x7f1102ed;
    public static final int create_advanced_team=0x7f1102ee;
    public static final int create_gesture_tips=0x7f1102ef;
    public static final int create_gesture_tips_2=0x7f1102f0;
    public static final int create_group_chat=0x7f1102f1;
    public static final int create_group_edit_region=0x7f1102f2;
    public static final int create_group_edit_title=0x7f1102f3;
    public static final int create_group_join=0x7f1102f4;
    public static final int create_group_member_check_tip=0x7f1102f5;
    public static final int create_group_name_tip=0x7f1102f6;
    public static final int create_group_tag_tip=0x7f1102f7;
    public static final int create_group_tip=0x7f1102f8;
    public static final int create_group_title=0x7f1102f9;
    public static final int create_group_userlist_tip=0x7f1102fa;
    public static final int create_overtime=0x7f1102fb;
    public static final int create_session_title=0x7f1102fc;
    public static final int create_success=0x7f1102fd;
    public static final int create_team=0x7f1102fe;
    public static final int create_team_failed=0x7f1102ff;
    /**
     * The low byte carries again: create_team_failed ends at 0x7f1102ff, and create_team_success
     * takes 0x7f110300. That is decimal 2131821312, position 768.
     */
    public static final int create_team_success=0x7f110300;
    /**
     * created_secured_link comes after every create_ name because '_' (0x5F) sorts below 'd'
     * (0x64). That is why it sits after create_team_success rather than among the create_s names.
     */
    public static final int created_secured_link=0x7f110301;
    public static final int crop=0x7f110302;
    public static final int crop_photo=0x7f110303;
    public static final int crop_photo_rotate=0x7f110304;
    public static final int current_location=0x7f110305;
    public static final int current_network_exception=0x7f110306;
    public static final int current_password_not_valid=0x7f110307;
    public static final int current_user_kicked_out_of_group_system_message=0x7f110308;
    public static final int custom_emoji_empty_tips=0x7f110309;
    public static final int data_desc_exception=0x7f11030a;
    public static final int data_exception=0x7f11030b;
    public static final int date=0x7f11030c;
    public static final int date_month_day=0x7f11030d;
    public static final int date_month_day_place_holder=0x7f11030e;
    /**
     * day (0x7f11030f) follows the date fields because, after "da", 't' sorts below 'y'. date
     * itself comes before date_month_day by the prefix rule.
     */
    public static final int day=0x7f11030f;
    public static final int default_card_can_not_unbind=0x7f110310;
    public static final int default_money_greeting=0x7f110311;
    public static final int delete=0x7f110312;
    public static final int delete_auth_app_fail=0x7f110313;
    public static final int delete_auth_app_suc=0x7f110314;
    public static final int delete_chat_only_server=0x7f110315;
    public static final int delete_collection_dec=0x7f110316;
    public static final int delete_collection_title=0x7f110317;
    public static final int delete_contact_confirm=0x7f110318;
    public static final int delete_contact_confirm_bot=0x7f110319;
    public static final int delete_fail=0x7f11031a;
    public static final int delete_favorite_emotion_content=0x7f11031b;
    public static final int delete_favorite_emotion_title=0x7f11031c;
    public static final int delete_follow=0x7f11031d;
    public static final int delete_follow_fail=0x7f11031e;
    public static final int delete_follow_suc=0x7f11031f;
    public static final int delete_group_member=0x7f110320;
    public static final int delete_has_blank=0x7f110321;
    public static final int delete_history_and_dialog=0x7f110322;
    public static final int delete_history_and_dialog_group_msg=0x7f110323;
    public static final int delete_history_and_dialog_private_msg=0x7f110324;
    public static final int delete_link_count=0x7f110325;
    public static final int delete_message=0x7f110326;
    public static final int delete_photo_count=0x7f110327;
    public static final int deposit_card=0x7f110328;
    /**
     * desktop_client_content_description follows deposit_card because "dep" sorts below "des". The
     * desktop_ names take 0x7f110329 to 0x7f11032c.
     */
    public static final int desktop_client_content_description=0x7f110329;
    public static final int desktop_client_title=0x7f11032a;
    public static final int desktop_version=0x7f11032b;
    public static final int desktop_web_hint=0x7f11032c;
    public static final int detail=0x7f11032d;
    /**
     * detail_money_sign follows detail by the prefix rule. dial_phone comes after both because 'e'
     * sorts below 'i' at the second character.
     */
    public static final int detail_money_sign=0x7f11032e;
    public static final int dial_phone=0x7f11032f;
    public static final int dialog_deleteall_format=0x7f110330;
    public static final int dialog_font_size_set_title=0x7f110331;
    public static final int dialog_hint_voice_title=0x7f110332;
    public static final int dialog_logout_pls_relogin=0x7f110333;
    public static final int dialog_new_version_ready_format=0x7f110334;
    /**
     * Last field, with value 0x7f110335, which is 2131821365 in decimal. Its low bits, 0x335 =
     * 821, equal the number of fields before it, so the class holds 822 fields. Under the same
     * pattern, a new name that sorts after this one would take 0x7f110336 and leave every earlier
     * value unchanged, unlike an insertion in the middle.
     */
    public static final int dialog_newversion_info_format=0x7f110335;
}
