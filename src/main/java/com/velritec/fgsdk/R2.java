package com.velritec.fgsdk;

/**
 * The SDK's resource ids, grouped as the SDK's code names them. Each field is the id that aapt
 * generates in R.
 */
public final class R2 {

    public static final class Id {
        public static final int content = R.id.content;
        public static final int count_down_cv = R.id.count_down_cv;
        public static final int entry_service_btn = R.id.entry_service_btn;
        public static final int error_image = R.id.error_image;
        public static final int fg_alipay_rb = R.id.fg_alipay_rb;
        public static final int fg_bind_button = R.id.fg_bind_button;
        public static final int fg_boot_panel = R.id.fg_boot_panel;
        public static final int fg_boot_reload_btn = R.id.fg_boot_reload_btn;
        public static final int fg_close_button = R.id.fg_close_button;
        public static final int fg_close_image_btn = R.id.fg_close_image_btn;
        public static final int fg_dialog_content_tv = R.id.fg_dialog_content_tv;
        public static final int fg_goods_name_text = R.id.fg_goods_name_text;
        public static final int fg_idcard_edit = R.id.fg_idcard_edit;
        public static final int fg_loading_message_img = R.id.fg_loading_message_img;
        public static final int fg_loading_message_text = R.id.fg_loading_message_text;
        public static final int fg_loading_message_view = R.id.fg_loading_message_view;
        public static final int fg_main_guest_image = R.id.fg_main_guest_image;
        public static final int fg_main_guest_panel = R.id.fg_main_guest_panel;
        public static final int fg_main_other_text = R.id.fg_main_other_text;
        public static final int fg_main_phone_image = R.id.fg_main_phone_image;
        public static final int fg_main_qq_image = R.id.fg_main_qq_image;
        public static final int fg_main_wx_image = R.id.fg_main_wx_image;
        public static final int fg_message_text = R.id.fg_message_text;
        public static final int fg_other_back_main_text = R.id.fg_other_back_main_text;
        public static final int fg_other_close_image = R.id.fg_other_close_image;
        public static final int fg_other_dialog_phone_edit = R.id.fg_other_dialog_phone_edit;
        public static final int fg_other_dialog_send_code_btn = R.id.fg_other_dialog_send_code_btn;
        public static final int fg_pay_button = R.id.fg_pay_button;
        public static final int fg_pay_dialog_close = R.id.fg_pay_dialog_close;
        public static final int fg_pay_money_text = R.id.fg_pay_money_text;
        public static final int fg_payType_rg = R.id.fg_payType_rg;
        public static final int fg_phone_no_edit_clear_img = R.id.fg_phone_no_edit_clear_img;
        public static final int fg_realname_bind_layout = R.id.fg_realname_bind_layout;
        public static final int fg_realname_edit = R.id.fg_realname_edit;
        public static final int fg_startImage = R.id.fg_startImage;
        public static final int fg_switch_close_image_btn = R.id.fg_switch_close_image_btn;
        public static final int fg_thirdpart_icon = R.id.fg_thirdpart_icon;
        public static final int fg_thirdparty_txt = R.id.fg_thirdparty_txt;
        public static final int fg_three_party_switch_title = R.id.fg_three_party_switch_title;
        public static final int fg_three_party_title = R.id.fg_three_party_title;
        public static final int fg_verify_code_back_image = R.id.fg_verify_code_back_image;
        public static final int fg_verify_code_four = R.id.fg_verify_code_four;
        public static final int fg_verify_code_one = R.id.fg_verify_code_one;
        public static final int fg_verify_code_three = R.id.fg_verify_code_three;
        public static final int fg_verify_code_two = R.id.fg_verify_code_two;
        public static final int fg_webView1 = R.id.fg_webView1;
        public static final int fg_wechat_rb = R.id.fg_wechat_rb;
        public static final int message = R.id.message;
        public static final int negativeButton = R.id.negativeButton;
        public static final int positiveButton = R.id.positiveButton;
        public static final int singleButton = R.id.singleButton;
        public static final int singleButtonLayout = R.id.singleButtonLayout;
        public static final int success_image = R.id.success_image;
        public static final int top_tv = R.id.top_tv;
        public static final int twoButtonLayout = R.id.twoButtonLayout;
    }

    public static final class Layout {
        public static final int fg_activity_main = R.layout.fg_activity_main;
        public static final int fg_activity_realname_bind_new = R.layout.fg_activity_realname_bind_new;
        public static final int fg_dialog_dopay_choice = R.layout.fg_dialog_dopay_choice;
        public static final int fg_dialog_layout = R.layout.fg_dialog_layout;
        public static final int fg_dialog_message = R.layout.fg_dialog_message;
        public static final int fg_loading_message_inclue_close = R.layout.fg_loading_message_inclue_close;
        public static final int fg_main_login_dialog = R.layout.fg_main_login_dialog;
        public static final int fg_open_service_dialog = R.layout.fg_open_service_dialog;
        public static final int fg_other_login_dialog = R.layout.fg_other_login_dialog;
        public static final int fg_thirdparty_login_dialog = R.layout.fg_thirdparty_login_dialog;
        public static final int fg_verify_code_dialog = R.layout.fg_verify_code_dialog;
    }

    public static final class Style {
        public static final int fg_custom_dialog = R.style.fg_custom_dialog;
        public static final int fg_Dialog = R.style.fg_Dialog;
        public static final int fg_loading_dialog = R.style.fg_loading_dialog;
    }

    public static final class String {
        public static final int fg_common_network_err_txt = R.string.fg_common_network_err_txt;
        public static final int fg_common_reload_txt = R.string.fg_common_reload_txt;
        public static final int fg_common_set_network_txt = R.string.fg_common_set_network_txt;
        public static final int fg_open_service_notice_content_txt = R.string.fg_open_service_notice_content_txt;
    }

    public static final class Anim {
        public static final int fg_load_animation = R.anim.fg_load_animation;
    }
}
