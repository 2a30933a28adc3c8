/*
 * Holds a flat table of named int identifiers for images, one public static field per entry, with
 * no methods or other logic. Callers read a field by name and pass its number on; nothing here
 * checks, resolves or loads what the number refers to. Read top to bottom, the values rise
 * strictly and no two are equal. They leave gaps, so a neighbouring entry can be reached by adding
 * an offset only inside a run of consecutive numbers. The fields are not final, so any code can
 * reassign one, and every later reader then sees the new number.
 */
package app.resources;

/**
 * Declared abstract and given only static fields, so it works purely as a namespace: callers use
 * DrawableIds.name directly and never need an instance, and new DrawableIds() does not compile.
 */
public abstract class DrawableIds {
    /**
     * The _1 and _2 pair takes consecutive numbers, 2131689509 then 2131689510, so _2 equals _1
     * plus one; several later numbered pairs follow the same pattern.
     */
    public static int application_notice_1 = 2131689509;
    public static int application_notice_2 = 2131689510;
    public static int bg_login = 2131689522;
    public static int bj_icon = 2131689528;
    public static int captcha_icon = 2131689557;
    public static int climb = 2131689568;
    public static int closure_icon = 2131689574;
    public static int cloud_trail_route_icon = 2131689575;
    public static int completed = 2131689577;
    public static int custom_icon = 2131689595;
    public static int customize_index_dial = 2131689596;
    public static int cycling = 2131689597;
    public static int device_card_bg = 2131689606;
    public static int discover_1_icon = 2131689610;
    public static int discover_icon = 2131689618;
    public static int discover_top_default_banner = 2131689630;
    public static int download_map_icon = 2131689639;
    public static int dynamics_zone = 2131689640;
    /**
     * Names are used exactly as written, including spellings such as empower_logo_cion, because
     * every caller refers to the field by that identifier; renaming one breaks each reference to
     * it.
     */
    public static int empower_logo_cion = 2131689650;
    public static int enter_icon = 2131689655;
    public static int equipment_add_backdrop = 2131689657;
    public static int equipment_add_icon_2 = 2131689659;
    public static int equipment_alert_icon = 2131689661;
    public static int equipment_alexa_icon = 2131689663;
    public static int equipment_application_icon = 2131689667;
    public static int equipment_backdrop = 2131689668;
    /**
     * Battery levels run in steps of one from 20 upward: equipment_battery_20 is 2131689670, _30
     * is 2131689671, and so on up to _90 at 2131689677. Level n in tens therefore maps to
     * 2131689668 + n/10 for n from 20 to 90, so n = 50 gives 2131689673. Level 100 is the
     * exception: it sits at 2131689669, below _20, because the entries are ordered by name and
     * "100" sorts before "20".
     */
    public static int equipment_battery_100 = 2131689669;
    public static int equipment_battery_20 = 2131689670;
    public static int equipment_battery_30 = 2131689671;
    public static int equipment_battery_40 = 2131689672;
    public static int equipment_battery_50 = 2131689673;
    public static int equipment_battery_60 = 2131689674;
    public static int equipment_battery_70 = 2131689675;
    public static int equipment_battery_80 = 2131689676;
    public static int equipment_battery_90 = 2131689677;
    /**
     * The low-battery entry is 2131689679, not 2131689678, so it cannot be reached by stepping one
     * past _90.
     */
    public static int equipment_battery_low = 2131689679;
    public static int equipment_bluetooth_icon = 2131689681;
    public static int equipment_clock_dial_arrow = 2131689682;
    public static int equipment_clock_dial_icon = 2131689683;
    public static int equipment_code_icon = 2131689685;
    /**
     * The two connect entries are consecutive, 2131689686 and 2131689687.
     */
    public static int equipment_connect_1 = 2131689686;
    public static int equipment_connect_2 = 2131689687;
    public static int equipment_contact_find_icon = 2131689689;
    public static int equipment_contact_icon = 2131689690;
    public static int equipment_cwater_icon = 2131689691;
    public static int equipment_disturb_icon = 2131689693;
    public static int equipment_download_maps = 2131689694;
    public static int equipment_electrocardiogram_icon = 2131689696;
    public static int equipment_firmware_icon = 2131689698;
    public static int equipment_gesture_icon = 2131689699;
    public static int equipment_heart_rate_icon = 2131689701;
    public static int equipment_lift_icon = 2131689703;
    public static int equipment_music_icon = 2131689704;
    public static int equipment_news_icon = 2131689707;
    public static int equipment_nfc_icon = 2131689710;
    public static int equipment_phone_icon = 2131689712;
    public static int equipment_photo_icon = 2131689714;
    public static int equipment_photograph_icon = 2131689717;
    public static int equipment_remind_icon = 2131689720;
    public static int equipment_scan_icon_2 = 2131689724;
    public static int equipment_sedentary_icon = 2131689726;
    public static int equipment_seek_icon = 2131689728;
    public static int equipment_shopping_mall_icon = 2131689730;
    public static int equipment_video_icon = 2131689732;
    public static int equipment_wallet_icon = 2131689733;
    public static int evaluate_backdrop = 2131689736;
    public static int exercise_record_icon = 2131689737;
    /**
     * The three health_icon entries are 2131689780, 2131689781 and 2131689783; the gap after
     * distance means step cannot be derived as distance plus one.
     */
    public static int health_icon_calories = 2131689780;
    public static int health_icon_distance = 2131689781;
    public static int health_icon_step = 2131689783;
    public static int healthy_backdrop = 2131689796;
    public static int healthy_blood_empty_icon = 2131689797;
    public static int healthy_blood_oxygen_backdrop = 2131689798;
    public static int healthy_blood_pressure_backdrop = 2131689799;
    public static int healthy_blood_pressure_icon = 2131689800;
    public static int healthy_blood_sugar_icon = 2131689802;
    /**
     * Here healthy_card_bg2 is 2131689807 and empty1 through empty5 follow it with no gaps, so
     * emptyN equals 2131689807 + N; for N = 3 that gives 2131689810, the value of
     * healthy_card_bg_empty3.
     */
    public static int healthy_card_bg = 2131689806;
    public static int healthy_card_bg2 = 2131689807;
    public static int healthy_card_bg_empty1 = 2131689808;
    public static int healthy_card_bg_empty2 = 2131689809;
    public static int healthy_card_bg_empty3 = 2131689810;
    public static int healthy_card_bg_empty4 = 2131689811;
    public static int healthy_card_bg_empty5 = 2131689812;
    public static int healthy_clock_dial_market = 2131689815;
    public static int healthy_ecg_backdrop = 2131689817;
    public static int healthy_ecg_empty_icon = 2131689819;
    public static int healthy_ecg_icon = 2131689820;
    public static int healthy_end_icon = 2131689822;
    public static int healthy_female_empty_icon = 2131689823;
    public static int healthy_fitness = 2131689824;
    public static int healthy_heart_empty_icon = 2131689825;
    public static int healthy_heart_rate_icon = 2131689826;
    public static int healthy_heartbeat_backdrop = 2131689827;
    public static int healthy_instructions = 2131689828;
    public static int healthy_lesson = 2131689829;
    public static int healthy_origin_icon = 2131689831;
    public static int healthy_oximetry_icon = 2131689832;
    public static int healthy_oxygen_empty_icon = 2131689833;
    public static int healthy_physiology_backdrop = 2131689834;
    public static int healthy_physiology_icon = 2131689838;
    public static int healthy_physiology_menses = 2131689839;
    public static int healthy_physiology_menses_01 = 2131689840;
    public static int healthy_report_backdrop = 2131689847;
    public static int healthy_run_backdrop = 2131689849;
    public static int healthy_run_backdrop_2 = 2131689850;
    public static int healthy_run_backdrop_icon = 2131689851;
    public static int healthy_run_icon = 2131689852;
    public static int healthy_sleep_backdrop = 2131689854;
    public static int healthy_sleep_empty_icon = 2131689855;
    public static int healthy_sleep_icon = 2131689856;
    public static int healthy_temp_empty_icon = 2131689860;
    public static int healthy_temperature_backdrop = 2131689861;
    public static int healthy_temperature_icon = 2131689862;
    public static int healthy_weight_backdrop = 2131689864;
    public static int healthy_weight_empty_icon = 2131689865;
    public static int healthy_weight_icon = 2131689866;
    public static int hot_recommendation = 2131689882;
    public static int ic_about = 2131689885;
    public static int ic_check_update = 2131689927;
    public static int ic_contract = 2131689929;
    public static int ic_dialog_input_bg = 2131689961;
    public static int ic_feed_back = 2131689969;
    public static int ic_go = 2131689975;
    public static int ic_healthy_view_bg = 2131689989;
    public static int ic_help = 2131689992;
    /**
     * The check and uncheck entries are adjacent, 2131689995 and 2131689996, with uncheck one
     * higher.
     */
    public static int ic_item_check = 2131689995;
    public static int ic_item_uncheck = 2131689996;
    /**
     * The numbering jumps from 2131689996 to 2131690039 here, one of the larger gaps in the table.
     */
    public static int ic_launcher = 2131690039;
    public static int ic_launcher2 = 2131690040;
    public static int ic_map = 2131690043;
    public static int ic_map_back = 2131690045;
    public static int ic_map_go_back_the_same_way = 2131690046;
    public static int ic_map_location_icon = 2131690048;
    public static int ic_map_search = 2131690049;
    public static int ic_map_swap_starting_and_ending = 2131690051;
    public static int ic_mini_bg = 2131690061;
    public static int ic_my_goal = 2131690065;
    public static int ic_notify = 2131690067;
    public static int ic_offline_map = 2131690068;
    public static int ic_public_load = 2131690084;
    public static int ic_right2 = 2131690088;
    public static int ic_route_type3 = 2131690089;
    public static int ic_setting = 2131690093;
    public static int ic_splash = 2131690096;
    public static int ic_sport_cloud_traces_other_type_head = 2131690099;
    public static int ic_sport_type_bg = 2131690126;
    /**
     * Off is 2131690129 and on is 2131690130, so the two switch states differ by exactly one.
     */
    public static int ic_switch_off = 2131690129;
    public static int ic_switch_on = 2131690130;
    public static int ic_user_icon_default = 2131690132;
    public static int ic_watch_face = 2131690134;
    /**
     * This splash entry breaks the alphabetical order of the names around it, yet its value,
     * 2131690138, is still higher than the one before it, so the ascending order of the numbers
     * holds through it.
     */
    public static int ic_fenrozo_splash = 2131690138;
    public static int icon_amz_fast_exchange = 2131690149;
    public static int icon_amz_feedback = 2131690150;
    public static int icon_cannotsee = 2131690158;
    public static int icon_cansee = 2131690159;
    public static int icon_device_syn_data = 2131690165;
    /**
     * Each normal/selected pair is consecutive, with selected equal to normal plus one: health
     * 2131690179/2131690180, my 2131690196/2131690197, shebei 2131690215/2131690216, and sport
     * 2131690230/2131690231. The pairs themselves are separated by gaps.
     */
    public static int icon_health_normal = 2131690179;
    public static int icon_health_selected = 2131690180;
    public static int icon_more = 2131690193;
    public static int icon_my_normal = 2131690196;
    public static int icon_my_selected = 2131690197;
    public static int icon_shebei_normal = 2131690215;
    public static int icon_shebei_selected = 2131690216;
    public static int icon_sport_normal = 2131690230;
    public static int icon_sport_selected = 2131690231;
    public static int icon_watch_connect = 2131690242;
    public static int import_icon = 2131690246;
    public static int incoming_call_1 = 2131690247;
    public static int incoming_call_2 = 2131690248;
    public static int jqzt_jq2 = 2131690255;
    /**
     * The login entries are 2131690284, 2131690285 and 2131690287, so the last one is not adjacent
     * to the other two.
     */
    public static int login_google = 2131690284;
    public static int login_qq = 2131690285;
    public static int login_wechat = 2131690287;
    public static int map_anchors_icon = 2131690290;
    public static int map_bb = 2131690291;
    public static int map_navigation_icon = 2131690292;
    public static int map_search_box = 2131690293;
    public static int map_thumbs_up_icon2 = 2131690295;
    public static int media_audio_1 = 2131690302;
    public static int media_audio_2 = 2131690303;
    public static int message_assistant_icon = 2131690330;
    /**
     * Each motion pair (climb_high, cycling, run, walk) has _2 equal to _1 plus one, for example
     * run at 2131690348 and 2131690349. Entries such as motion_coordinate, motion_map and
     * motion_run_remind fall between the pairs and break the run.
     */
    public static int motion_climb_high_1 = 2131690338;
    public static int motion_climb_high_2 = 2131690339;
    public static int motion_coordinate = 2131690341;
    public static int motion_cycling_1 = 2131690342;
    public static int motion_cycling_2 = 2131690343;
    public static int motion_map = 2131690346;
    public static int motion_run_1 = 2131690348;
    public static int motion_run_2 = 2131690349;
    public static int motion_run_remind = 2131690351;
    public static int motion_walk_1 = 2131690356;
    public static int motion_walk_2 = 2131690357;
    public static int my_backdrop = 2131690366;
    public static int my_card_icon = 2131690367;
    public static int my_community_icon = 2131690368;
    public static int my_edit_icon = 2131690370;
    public static int my_google_fit_icon = 2131690373;
    public static int my_health = 2131690374;
    public static int my_image_backdrop = 2131690375;
    public static int my_immediate_icon = 2131690376;
    public static int my_prerogative_icon = 2131690380;
    public static int navigation_mode_photo = 2131690391;
    public static int network_sharing_icon = 2131690393;
    public static int new_product = 2131690395;
    public static int no_calories_icon = 2131690399;
    public static int no_data_icon = 2131690400;
    public static int no_data_yet_icon = 2131690401;
    public static int no_steps_icon = 2131690402;
    public static int notice_popup_backdrop = 2131690406;
    public static int pay_zone = 2131690423;
    /**
     * The permission_auto_start_ entries form one gapless block of eighteen fields, 2131690426
     * through 2131690443, in the same name order as they are written.
     */
    public static int permission_auto_start_mi_c1 = 2131690426;
    public static int permission_auto_start_mi_z1 = 2131690427;
    public static int permission_auto_start_oppo_c1 = 2131690428;
    public static int permission_auto_start_oppo_c2 = 2131690429;
    public static int permission_auto_start_oppo_c3 = 2131690430;
    public static int permission_auto_start_oppo_c4 = 2131690431;
    public static int permission_auto_start_oppo_z1 = 2131690432;
    public static int permission_auto_start_oppo_z2 = 2131690433;
    public static int permission_auto_start_oppo_z3 = 2131690434;
    public static int permission_auto_start_oppo_z4 = 2131690435;
    public static int permission_auto_start_vivo_c1 = 2131690436;
    public static int permission_auto_start_vivo_c2 = 2131690437;
    public static int permission_auto_start_vivo_c3 = 2131690438;
    public static int permission_auto_start_vivo_c4 = 2131690439;
    public static int permission_auto_start_vivo_z1 = 2131690440;
    public static int permission_auto_start_vivo_z2 = 2131690441;
    public static int permission_auto_start_vivo_z3 = 2131690442;
    public static int permission_auto_start_vivo_z4 = 2131690443;
    /**
     * The phone_call_audio pair is consecutive at 2131690444 and 2131690445, matching the
     * media_audio pair at 2131690302 and 2131690303.
     */
    public static int phone_call_audio_1 = 2131690444;
    public static int phone_call_audio_2 = 2131690445;
    public static int popup_index_dial_success_backdrop = 2131690478;
    public static int positioning_icon = 2131690487;
    public static int run = 2131690527;
    public static int search_icon3 = 2131690541;
    public static int select_module = 2131690543;
    public static int sign_in__choice = 2131690550;
    public static int sign_in_backdrop = 2131690551;
    public static int sign_in_handset_cion = 2131690552;
    public static int sign_in_mailbox_cion = 2131690553;
    public static int sign_in_not_selected = 2131690554;
    public static int sleep_proportion_backdrop = 2131690562;
    public static int sp_sync_data_new = 2131690573;
    public static int sports_course_share_scan = 2131690578;
    public static int sports_details_map_cover = 2131690580;
    public static int sports_details_top_cover = 2131690583;
    /**
     * After a gap from 2131690583 up to 2131690774, the sspz_ entries fill a gapless block of
     * thirteen fields ending at 2131690786.
     */
    public static int sspz_anbb = 2131690774;
    public static int sspz_anbb2 = 2131690775;
    public static int sspz_camera_icon = 2131690776;
    public static int sspz_delete_icon = 2131690777;
    /**
     * Within that block, sspz_jN equals 2131690777 + N for N from 1 to 4, so N = 2 gives
     * 2131690779.
     */
    public static int sspz_j1 = 2131690778;
    public static int sspz_j2 = 2131690779;
    public static int sspz_j3 = 2131690780;
    public static int sspz_j4 = 2131690781;
    public static int sspz_lens_icon = 2131690782;
    public static int sspz_photo_album_icon = 2131690783;
    public static int sspz_photo_icon = 2131690784;
    public static int sspz_transmit_icon = 2131690785;
    public static int sspz_wtp = 2131690786;
    public static int starting_point_icon = 2131690789;
    /**
     * The three medal entries are consecutive, 2131690804 to 2131690806, so medal N equals
     * 2131690803 + N.
     */
    public static int tacitly_approve_medal_1 = 2131690804;
    public static int tacitly_approve_medal_2 = 2131690805;
    public static int tacitly_approve_medal_3 = 2131690806;
    public static int terminal_icon = 2131690807;
    public static int terminal_icon3 = 2131690808;
    /**
     * The text_message pair is consecutive at 2131690811 and 2131690812.
     */
    public static int text_message_1 = 2131690811;
    public static int text_message_2 = 2131690812;
    public static int top_decoration_backdrop = 2131690825;
    public static int top_index_dial = 2131690828;
    public static int trajectory_management_banner = 2131690835;
    public static int trajectory_management_banner2 = 2131690836;
    public static int upgrade_tips_backdrop_2 = 2131690844;
    /**
     * The four verification_code entries run without gaps from 2131690849 to 2131690852, in name
     * order: icon, icon_2, k1, k2.
     */
    public static int verification_code_icon = 2131690849;
    public static int verification_code_icon_2 = 2131690850;
    public static int verification_code_k1 = 2131690851;
    public static int verification_code_k2 = 2131690852;
    public static int walk = 2131690890;
    public static int wear_photograph_icon = 2131690913;
    public static int wearpro_brand = 2131690914;
    public static int wechat_verification_icon = 2131690917;
    /**
     * The earphone pair is consecutive, 2131690930 and 2131690931.
     */
    public static int wrist_watch_earphone_1 = 2131690930;
    public static int wrist_watch_earphone_2 = 2131690931;
    public static int xz_icon1 = 2131690933;
    public static int xz_icon2 = 2131690934;
    public static int yd_pbjv_k = 2131690935;
    public static int ydxq_share_icom2 = 2131690942;
    public static int ydxq_xs_icon = 2131690945;
    public static int yjlx_map_toggle_icon = 2131690947;
    /**
     * The last three entries are consecutive, 2131690951 to 2131690953, and hold the highest
     * values in the table.
     */
    public static int zdy_b = 2131690951;
    public static int zdy_map_contour_line_icon = 2131690952;
    /**
     * This is the largest number declared, so a new entry with a higher number keeps the table in
     * ascending order only if it is placed after this field.
     */
    public static int zdy_map_straight_line_icon = 2131690953;
}
