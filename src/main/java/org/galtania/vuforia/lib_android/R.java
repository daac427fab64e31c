package org.galtania.vuforia.lib_android;

public final class R {
    public static final class drawable {
        public static final int ic_launcher=0x7f0202df;
    }
    public static final class id {
        public static final int camera_overlay_layout=0x7f0b015b;
        public static final int loading_indicator=0x7f0b015c;
    }
    public static final class layout {
        public static final int camera_overlay=0x7f030077;
    }
    public static final class string {
        public static final int INIT_ERROR=0x7f0604e3;
        public static final int INIT_ERROR_DEVICE_NOT_SUPPORTED=0x7f0604e4;
        public static final int INIT_ERROR_NO_CAMERA_ACCESS=0x7f0604e5;
        public static final int INIT_LICENSE_ERROR_CANCELED_KEY=0x7f0604eb;
        public static final int INIT_LICENSE_ERROR_INVALID_KEY=0x7f0604e8;
        public static final int INIT_LICENSE_ERROR_MISMATCH_KEY=0x7f0604e6;
        public static final int INIT_LICENSE_ERROR_MISSING_KEY=0x7f0604e7;
        public static final int INIT_LICENSE_ERROR_NO_NETWORK_PERMANENT=0x7f0604ea;
        public static final int INIT_LICENSE_ERROR_NO_NETWORK_TRANSIENT=0x7f0604e9;
        public static final int INIT_LICENSE_ERROR_UNKNOWN_ERROR=0x7f0604ec;
        public static final int INIT_OBJECT_DATASET_NOT_FOUND=0x7f0604ee;
        public static final int INIT_OBJECT_DATASET_NOT_FOUND_TITLE=0x7f0604ed;
        public static final int UPDATE_ERROR_AUTHORIZATION_FAILED_DESC=0x7f0604da;
        public static final int UPDATE_ERROR_AUTHORIZATION_FAILED_TITLE=0x7f0604d1;
        public static final int UPDATE_ERROR_BAD_FRAME_QUALITY_DESC=0x7f0604e1;
        public static final int UPDATE_ERROR_BAD_FRAME_QUALITY_TITLE=0x7f0604d8;
        public static final int UPDATE_ERROR_NO_NETWORK_CONNECTION_DESC=0x7f0604dc;
        public static final int UPDATE_ERROR_NO_NETWORK_CONNECTION_TITLE=0x7f0604d3;
        public static final int UPDATE_ERROR_PROJECT_SUSPENDED_DESC=0x7f0604db;
        public static final int UPDATE_ERROR_PROJECT_SUSPENDED_TITLE=0x7f0604d2;
        public static final int UPDATE_ERROR_REQUEST_TIMEOUT_DESC=0x7f0604e0;
        public static final int UPDATE_ERROR_REQUEST_TIMEOUT_TITLE=0x7f0604d7;
        public static final int UPDATE_ERROR_SERVICE_NOT_AVAILABLE_DESC=0x7f0604dd;
        public static final int UPDATE_ERROR_SERVICE_NOT_AVAILABLE_TITLE=0x7f0604d4;
        public static final int UPDATE_ERROR_TIMESTAMP_OUT_OF_RANGE_DESC=0x7f0604df;
        public static final int UPDATE_ERROR_TIMESTAMP_OUT_OF_RANGE_TITLE=0x7f0604d6;
        public static final int UPDATE_ERROR_UNKNOWN_DESC=0x7f0604e2;
        public static final int UPDATE_ERROR_UNKNOWN_TITLE=0x7f0604d9;
        public static final int UPDATE_ERROR_UPDATE_SDK_DESC=0x7f0604de;
        public static final int UPDATE_ERROR_UPDATE_SDK_TITLE=0x7f0604d5;
        public static final int activities_list_empty=0x7f0604cf;
        public static final int activities_list_title_string=0x7f0604ce;
        public static final int app_description=0x7f0604cc;
        public static final int app_name=0x7f0604cb;
        public static final int button_OK=0x7f0604d0;
        public static final int button_start=0x7f0604cd;
        public static final int content_desc_camera_button=0x7f0604ef;
        public static final int menu_back=0x7f0604f3;
        public static final int menu_button_blue=0x7f060501;
        public static final int menu_button_green=0x7f060503;
        public static final int menu_button_red=0x7f060500;
        public static final int menu_button_yellow=0x7f060502;
        public static final int menu_camera=0x7f0604fd;
        public static final int menu_camera_back=0x7f0604ff;
        public static final int menu_camera_front=0x7f0604fe;
        public static final int menu_character_mode=0x7f0604f5;
        public static final int menu_contAutofocus=0x7f0604f9;
        public static final int menu_contAutofocus_error_off=0x7f0604fb;
        public static final int menu_contAutofocus_error_on=0x7f0604fa;
        public static final int menu_datasets=0x7f0604fc;
        public static final int menu_extended_tracking=0x7f0604f4;
        public static final int menu_flash=0x7f0604f6;
        public static final int menu_flash_error_off=0x7f0604f8;
        public static final int menu_flash_error_on=0x7f0604f7;
        public static final int overlay_build_target_help=0x7f0604f0;
        public static final int splash_screen_description=0x7f060504;
        public static final int target_quality_error_desc=0x7f0604f2;
        public static final int target_quality_error_title=0x7f0604f1;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f0a002f;
        public static final int AppTheme=0x7f0a0009;
    }
}
