package com.melnorix.talkmessage;

// The string-resource ID holder for the app.
public final class R$string {
    /**
     * Each value packs three fields as 0xPPTTEEEE. 0x7f is the application's own package, and 0x11
     * is the type byte that every entry in this class shares. The low 16 bits are the entry index,
     * so avchat_call_failed is entry 0x018e. The top byte is 0x7f, below 0x80, so every ID is a
     * positive int. None can equal 0, which Android treats as "no resource".
     */
    public static final int avchat_call_failed=0x7f11018e;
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
     * The four grade strings sit on consecutive IDs, so grade n is 0x7f11019d + n: grade 0 is
     * 0x7f11019d and grade 3 is 0x7f1101a0. They are adjacent only because their names sort next
     * to each other. A new string whose name falls between them would shift the later grades by
     * one, so the offset is not stable across rebuilds.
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
     * back follows avchat_wait_recieve with no gap: 0x7f1101ad, then 0x7f1101ae. Entries are
     * numbered in plain name order with no holes. Adding or removing any string renumbers every
     * entry after it. A numeric ID stored on disk, put in a saved Bundle, or sent to another
     * process may point to a different string after the next build. The name is the stable handle,
     * not the number.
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
    /**
     * This name is merged from the Material Components library, and that library's code refers to
     * it. Its entry number is assigned in the same sorted sequence as the app's own strings.
     * Renaming or removing it here does not remove the library's use of it.
     */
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
     * cancel is 0x7f1101fc and comes before cancelBomb at 0x7f1101fd. A name that is a prefix of
     * another sorts first.
     */
    public static final int cancel=0x7f1101fc;
    /**
     * cancelBomb and its two variants take 0x7f1101fd through 0x7f1101ff, ahead of cancel_auth at
     * 0x7f110200. The ordering is by character code, and 'B' (0x42) is lower than '_' (0x5F).
     * Renaming cancelBomb to cancel_bomb would move it after cancel_black. That clashes with the
     * existing cancel_bomb at 0x7f110206, and it renumbers every entry in between.
     */
    public static final int cancelBomb=0x7f1101fd;
    public static final int cancelBomb_noname=0x7f1101fe;
    public static final int cancelBomb_title=0x7f1101ff;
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
     * The three character_counter_* entries come from the Material Components text field. They are
     * consecutive, 0x7f11022b through 0x7f11022d, only because of their shared prefix. Code should
     * still fetch each one by its own field rather than by offset.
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
    public static final int check_select_tag_1=0x7f110262;
    public static final int check_user_info=0x7f110263;
    public static final int checking_user_name=0x7f110264;
    public static final int china=0x7f110265;
    /**
     * chip_text is another Material Components resource. It shares the numbering sequence with app
     * strings, so its value moves whenever an app string named before it is added or removed.
     */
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
    /**
     * This content description belongs to the Material Components text field's clear-text end
     * icon. It is numbered here between clear_suc and click_install purely by name order.
     */
    public static final int clear_text_end_icon_content_description=0x7f110285;
    public static final int click_install=0x7f110286;
    public static final int click_set=0x7f110287;
    public static final int client_id_error=0x7f110288;
    public static final int close=0x7f110289;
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
     * closebracket and closeparenthesis sort as single words with no underscore, so they land
     * after close_two_days. Like every entry here, their numbers depend on all names that sort
     * before them.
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
    /**
     * The common_google_play_services_* block, 0x7f1102a9 through 0x7f1102b7, is merged from the
     * Google Play services client library. The library reads these strings itself. Dropping or
     * renaming them here does not change what the library expects to find.
     */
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
    /**
     * The sign-in button strings share the common_ prefix with the Play services block but are
     * separate entries. Their IDs follow common_share_title only because of name order.
     */
    public static final int common_signin_button_text=0x7f1102bc;
    public static final int common_signin_button_text_long=0x7f1102bd;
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
    public static final int copy=0x7f1102e0;
    public static final int copy_fast_join_group_success=0x7f1102e1;
    public static final int copy_fast_join_group_success_content=0x7f1102e2;
    public static final int copy_group_inviteurl_prefix=0x7f1102e3;
    public static final int copy_has_blank=0x7f1102e4;
    public static final int copy_link_success=0x7f1102e5;
    public static final int copy_result=0x7f1102e6;
    public static final int copy_result_success=0x7f1102e7;
    public static final int copy_url=0x7f1102e8;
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
    public static final int create_team_success=0x7f110300;
    public static final int created_secured_link=0x7f110301;
    public static final int crop=0x7f110302;
    public static final int crop_photo=0x7f110303;
    public static final int crop_photo_rotate=0x7f110304;
    public static final int current_location=0x7f110305;
    public static final int current_network_exception=0x7f110306;
    public static final int current_password_not_valid=0x7f110307;
    public static final int current_user_kicked_out_of_group_system_message=0x7f110308;
    public static final int custom_emoji_empty_tips=0x7f110309;
    /**
     * Every name in this class maps to a distinct value, and no two share an ID. A lookup by value
     * can therefore be reversed to a single name within one build, but only within that build.
     */
    public static final int data_desc_exception=0x7f11030a;
    public static final int data_exception=0x7f11030b;
    public static final int date=0x7f11030c;
    public static final int date_month_day=0x7f11030d;
    public static final int date_month_day_place_holder=0x7f11030e;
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
    public static final int desktop_client_content_description=0x7f110329;
    public static final int desktop_client_title=0x7f11032a;
    public static final int desktop_version=0x7f11032b;
    public static final int desktop_web_hint=0x7f11032c;
    public static final int detail=0x7f11032d;
    public static final int detail_money_sign=0x7f11032e;
    public static final int dial_phone=0x7f11032f;
    public static final int dialog_deleteall_format=0x7f110330;
    public static final int dialog_font_size_set_title=0x7f110331;
    public static final int dialog_hint_voice_title=0x7f110332;
    public static final int dialog_logout_pls_relogin=0x7f110333;
    public static final int dialog_new_version_ready_format=0x7f110334;
    public static final int dialog_newversion_info_format=0x7f110335;
}
