/*
 * Gathers the app's shared fixed values: server endpoint URLs, string keys and fragment or dialog
 * tags, three small enums, and ready-made SimpleDateFormat instances. Each endpoint is a path
 * concatenated onto BASE_URL. BASE_URL comes from System.getProperty, so it is not a compile-time
 * constant: the URLs are built once, when AppConstants is initialised, and a system property set
 * after that point changes none of them. Other classes read these fields directly, and the only
 * non-final field is API_SERVER_TEST.
 */
package com.evberen.salon.utility;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class AppConstants {
    /**
     * Every endpoint below is built by appending a path to this base, so it must keep its trailing
     * slash; "salon_booking/" + "login/verify_email" gives one clean path segment. The system
     * property salon.base_url points it at another server.
     */
    public static final String BASE_URL = System.getProperty("salon.base_url", "https://salon-api.example/salon_booking/");
    public static final String USER_AGENT = "NI-AAPP";
    public static final String DIR_NAME = "Salon";
    public static final String SELECTED_TAB = "selectedTab";


    public static final String LABEL_No = "No";
    public static final String LABEL_YES = "Yes";
    /**
     * Unlike the endpoints below, this path is not joined to BASE_URL and the field is not final,
     * so it holds a relative path that code can reassign at runtime.
     */
    public static String API_SERVER_TEST = "api/serverStatus";
    public static final String KEY_DATA = "user_data";
    public static final String IMAGE_DIR_NAME = "Images";
    public static final String KEY_COUNTRY_CODE = "COUNTRY_CODE";
    public static final String TAG_DASHBOARD = "fragment_dashboard";
    public static final String KEY_PAYMENT_URL = "PAYMENT_URL";


    /**
     * The path text goes out exactly as written, so its spelling is part of the address; renaming
     * a segment here, even to a corrected word, points the request at a different route.
     */
    public static final String GET_TOKEN = BASE_URL + "common_request/get_tocken";


    // SPLASH Scree

    public static final long SPLASH_SCREEN_TIMEOUT = 300;
    public static final String STATUS_NOT_ACTIVE = "DeActive";
    public static final String STATUS_ACTIVE = "Active";
    public static final String KEY_TOKEN = "tocken";


    public static final String FCM_TOKEN_ID_KEY = "fcmTokenID";



    public static final String KEY_STATUS_CODE = "statuscode";
    public static final String KEY_STATUS = "status";
    public static final String KEY_MESSAGE = "errormessage";

    /* REGISTER API CALL */
    public static final String REGISTER = BASE_URL + "register/save_register";
    public static final String LOGIN = BASE_URL + "login/login_or_register";
    /*Verify API call*/
    public static final String VERIFY_OTP = BASE_URL + "login/varify_mobile_check_otp";
    public static final String RESEND_OTP = BASE_URL + "login/resend_mobile_otp";
    public static final String VERIFY_EMAIL = BASE_URL + "login/verify_email";

    public static final String GET_ALL_DROPDOWN_DATA = BASE_URL + "common_request/get_common_list_ddr";
    public static final String GET_SERVICES_TYPE_DDR = BASE_URL + "common_request/get_services_type";
    public static final String GET_SUB_DROPDOWN_DATA = BASE_URL + "common_request/get_list_json";
    public static final String GET_SUB_CATEGORY_TAG_LIST = BASE_URL + "common_request/get_subcate_tag_list";
    public static final String GET_SPECIALIST_LIST = BASE_URL + "booking/get_specialist_list";

    public static final String GET_CMS_DATA = BASE_URL + "dashboard/cms_data";
    public static final String GET_DASHBOARD_DATA = BASE_URL + "dashboard/get_dashboard_data";
    public static final String GET_COUNTRY_CODE_LIST = BASE_URL + "common_request/mobile_code_api";
    /**
     * Starts with an upper-case "Register/" where REGISTER uses "register/"; URL paths can be
     * case-sensitive, so the two prefixes are not interchangeable.
     */
    public static final String GET_USER_PROFILE = BASE_URL + "Register/get_user_data";
    public static final String UPLOAD_USER_PHOTO = BASE_URL + "update_user/photo";
    public static final String UPDATE_USER_PROFILE = BASE_URL + "update_user/details";


    public static final String GET_OFFER_LIST = BASE_URL + "booking/get_offer_list";
    public static final String GET_SERVICE_LIST = BASE_URL + "dashboard/get_service_list";
    public static final String GET_SERVICE_DETAILS = BASE_URL + "product/get_services_details";
    public static final String GET_PRODUCT_LIST = BASE_URL + "product/get_product_list";
    public static final String ADD_PRODUCT_INQUIRY = BASE_URL + "product/add_product_inquiry";
    public static final String GET_PRODUCT_INQUIRY_LIST = BASE_URL + "product/get_product_inquiry_list";
    public static final String GET_PRODUCT_DETAILS = BASE_URL + "product/get_product_details";
    public static final String GET_CART_LIST = BASE_URL + "add_to_cart/get_add_to_cart_list";
    public static final String ADD_TO_CART = BASE_URL + "add_to_cart/add_to_cart";
    public static final String REMOVE_FROM_CART = BASE_URL + "add_to_cart/remove_from_cart";
    public static final String GET_AVAILABLE_SLOT = BASE_URL + "booking/get_available_booking_slot";
    public static final String GET_OFFER_DETAILS = BASE_URL + "booking/get_offer_details";
    public static final String APPLY_COUPON_CODE = BASE_URL + "user/check-coupan";
    public static final String CANCEL_APPOINTMENT = BASE_URL + "payment/cancel_appointment";
    public static final String MAKE_BOOKING = BASE_URL + "payment/add_service_booking";

    public static final String GET_SITE_SETTING = BASE_URL + "common_request/get_site_config";
    public static final String GET_WALLET_INFO = BASE_URL + "payment/wallet_amount_check";
    public static final String NOTIFICATION_LIST = BASE_URL + "dashboard/get_notification_list";
    public static final String SEND_MESSAGE = BASE_URL + "help/send_message";
    public static final String CONVERSATION_DETAILS = BASE_URL + "help/conversation_details";
    public static final String DELETE_MESSAGE = BASE_URL + "help/delete_single_message";
    public static final String LOGIN_WITH_FB = BASE_URL + "home/fb_login_signup_api";
    /**
     * No path is appended, so this value is identical to BASE_URL itself.
     */
    public static final String SOCIAL_LOGIN = BASE_URL;
    /**
     * These two end in a slash, so a value appended to them lands in its own path segment.
     * BOOKING_PAYMENT_VIA_COD is the same path as BOOKING_PAYMENT_FROM_WALLET without that final
     * slash, so string comparisons between the two do not match.
     */
    public static final String BOOKING_PAYMENT_FROM_WALLET = BASE_URL + "payment/payment-success-mobile-app/";
    public static final String BOOKING_PAYMENT_FROM_WALLET_AND_CARD = BASE_URL + "payment/payment-process-mobile-app/";
    public static final String BOOKING_PAYMENT_VIA_COD = BASE_URL + "payment/payment-success-mobile-app";
    public static final String ONGOING_N_DONE_SERVICE_DETAILS = BASE_URL + "booking/ongoing_n_done_service_details";
    public static final String GET_ONGOING_SERVICE_LIST = BASE_URL + "booking/ongoing_service";
    public static final String GET_USED_SERVICE_LIST = BASE_URL + "booking/done_service";

    public static final String GET_BOOKING_INVOICE_DETAILS = BASE_URL + "booking/booking_invoice";
    public static final String SUCCESS_BOOKING_PAYMENT = BASE_URL + "payment/payment_success_mobile_app_redirect";
    public static final String FAIL_BOOKING_PAYMENT = BASE_URL + "payment/payment_fail_mobile_app_redirect";

    public static final String DIALOG_SUCCESS = "dialog_success";

    public static final String GET_WALLET_TRANSACTIO_HISTORY = BASE_URL + "wallet/transaction_history";
    /**
     * Also ends in a slash, so anything appended to it becomes a new path segment.
     */
    public static final String ADD_AMOUNT_WALLET = BASE_URL + "wallet/wallet_payment_process_mobile_app/";
    public static final String WALLET_SUCCESS_URL = BASE_URL + "wallet/wallet_success_mobile_app_redirect";
    public static final String WALLET_FAIL_URL = BASE_URL + "wallet/add_money_to_wallet_fail";
    public static final String WALLET_WITHDRAWAL_REQUEST_TO_ADMIN = BASE_URL + "wallet/withdrawal_request_to_admin";


    public static final String CONTACT_US_REQUEST = BASE_URL + "contact/submit_contact";
    public static final String CONTACT_US_DETAILS = BASE_URL + "contact_us/app_contact_api";


    public static final String DEFAULT_COUNTRY_CODE_ID = "2";
    public static final String DEFAUT_COUNTRY_CODE = "AE";

    public static final String TAG_ADD_SERVICE = "fragment_add_business";

    public static final String TAG_MY_PROFILE = "fragment_my_profile";
    public static final String KEY_CATEGORY_ID = "category_id";
    public static final String KEY_CATEGORY_NAME = "category_name";
    public static final String KEY_TAG_ID = "tag_id";
    public static final String KEY_SUB_CATEGORY_ID = "sub_category_id";
    public static final String KEY_SUBCATEGORY_LIST = "sub_category_list";
    public static final String KEY_TAG_LIST = "tag_list";
    public static final String DIALOG_LOGIN = "dialog_login";
    public static final String KEY_DISCOUNT_AMOUNT = "discount_amount";
    public static final String DIALOG_QUICK_SERVICE_REQUEST = "dialog_quick_service_request";
    public static final String DIALOG_SERVICE_REQUEST = "dialog_quick_service_request";
    public static final String TAG_CART = "fragment_cart";
    public static final String TAG_CHAT = "fragment_chat";

    public static final String DIALOG_ADD_REVIEW = "dialog_add_review";
    public static final String TAG_MORE_CATEGORY = "fragment_more_category";
    public static final String TAG_WALLET = "fragment_wallet";
    public static final String TAG_MY_DASHBOARD = "fragment_my_dashboard";
    public static final String TAG_BOOKING = "fragment_booking";
    public static final String TAG_MY_APPOINMENTS = "fragment_my_appoinments";
    public static final String TAG_BUSINESS_LIST = "fragment_business_list";
    public static final String TAG_NOTIFICATION = "fragment_notification";
    public static final String TAG_SETTINGS = "fragment_settings";
    public static final String TAG_MEMBERSHIP = "fragment_membership";
    public static final String TAG_FEEDBACK = "fragment_feddback";
    public static final String TAG_BUSINESS_DETAIL = "fragment_business_detail";
    public static final String TAG_PROFILE = "fragment_profile";
    public static final String KEY_CONTINUE_REQUEST = "continue_request";
    public static final String TAG_SEARCH = "fragment_search";
    public static final String TAG_CONTACT_US = "fragment_contactus";
    public static final String TAG_CMS_DATA = "fragment_cms";


    public static final int ADD_BUSINESS_MAX_VIDEO_COUNT = 10;
    public static final String KEY_IS_FROM_DASHBOARD = "is_from_dashboard";
    public static final String KEY_IS_USER_BUSINESS = "IS_USER_BUSINESS";
    public static final String KEY_USER_ID = "user_id";
    public static final String KEY_VENDOR_ID = "vendor_id";
    public static final String KEY_NAME = "name";
    public static final String KEY_TOTAL_COUNT = "total_count";

    public static final String APP_FOLDER_NAME = "Salon";
    public static final String KEY_IS_FROM_NOTIFICATION = "isFromNotification";
    public static final String NULL_STRING = "";

    public static final int MAX_VIDEO_SIZE = 10;
    public static final int MAX_IMAGE_SIZE = 3;
    /**
     * ApplicationData.initialize passes the literals true and false to AppDebugLog rather than
     * reading these two flags, so changing them here alone leaves logging behaviour as it is.
     */
    public static final boolean PRODUCTION_DEBUG = false;
    public static final boolean FILE_DEBUG = true;
    public static final String APP_FILE_PROVIDER = ".fileprovider";
    public static final String NA_STRING = "N/A";
    /**
     * A template with one %s: String.format(YOUTUBE_URL, id) puts a video id into the path, and a
     * value containing a slash would add extra segments.
     */
    public static final String YOUTUBE_URL = "http://img.youtube.com/vi/%s/0.jpg";
    public static final String MULTIPART_REQ_KEY_VALUE_SEPARATOR = "~";
    public static final int LAZY_LOADING_LIMIT = 20;

    public static final String CSRF_NEW_SALON = "csrf_new_salon";


    /**
     * Pairs each search kind with the text code returned by getSearchType. The constant names
     * match SearchType one for one, so
     * SearchType.valueOf(SearchTypeName.byQuickSearch.name()).getSearchType() gives 3.
     */
    public enum SearchTypeName {
        byKeyword("search_keyword"),
        byProfileId("search_profile_id"),
        byQuickSearch("quick_search"),
        byAdvanceSearch("advance_search");

        private final String value;

        private SearchTypeName(String s) {
            value = s;
        }

        public String getSearchType() {
            return this.value;
        }
    }

    /**
     * The numeric codes 1 to 4 follow declaration order, so for each constant getSearchType()
     * equals ordinal() + 1.
     */
    public enum SearchType {
        byKeyword(1),
        byProfileId(2),
        byQuickSearch(3),
        byAdvanceSearch(4);

        private final int value;

        private SearchType(int s) {
            value = s;
        }

        public int getSearchType() {
            return this.value;
        }
    }

    /**
     * Declared Sunday first, so ordinal() runs from 0 for sunday to 6 for saturday, and getDay
     * returns the capitalised English name, such as "Monday".
     */
    public enum Days {
        sunday("Sunday"),
        monday("Monday"),
        tuesday("Tuesday"),
        wednesday("Wednesday"),
        thursday("Thursday"),
        friday("Friday"),
        saturday("Saturday");

        private final String value;

        private Days(String s) {
            value = s;
        }

        public String getDay() {
            return this.value;
        }
    }


    /**
     * SimpleDateFormat keeps mutable state while formatting or parsing and is not thread-safe, so
     * these shared static instances must not be used by two threads at once. Locale.ENGLISH keeps
     * month and day names in English whatever the device locale.
     */
    public static final SimpleDateFormat fullDateFormat = new SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH);
    /**
     * The output has only digits and an underscore, with no slashes or colons, so it can be used
     * inside a file name.
     */
    public static final SimpleDateFormat captureImgDateTimeFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH);
    /**
     * hh is the 12-hour clock (01 to 12) and a adds AM or PM, so 13:05 formats as "01:05 PM";
     * parsing needs the marker to tell morning from afternoon.
     */
    public static final SimpleDateFormat serverDateTimeFormat = new SimpleDateFormat("dd/MM/yyyy hh:mm a", Locale.ENGLISH);
    /**
     * HH is the 24-hour clock (00 to 23), so no AM or PM marker is needed; 13:05 appears as
     * "13:05" in the time part.
     */
    public static final SimpleDateFormat fullDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
    /**
     * Uses hh without an a marker, so 09:30 and 21:30 both format as "09:30", and parsing that
     * text cannot tell them apart.
     */
    public static final SimpleDateFormat trackingTimeFormat = new SimpleDateFormat("hh:mm", Locale.ENGLISH);
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
    public static final SimpleDateFormat filterDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    /**
     * EEEE writes the full weekday name, while EEE in dateFormatWithTime writes the three-letter
     * form, so the same day prints as "Monday" here and "Mon" there.
     */
    public static final SimpleDateFormat appointmentDateFormat = new SimpleDateFormat("EEEE dd/MM/yyyy", Locale.ENGLISH);
    /**
     * MMMM gives the full month name, and there is no space between the comma and the year.
     */
    public static final SimpleDateFormat dateFormatWithTime = new SimpleDateFormat("EEE MMMM dd,yyyy hh:mm a", Locale.ENGLISH);
    /**
     * Day-month-year with hyphens, unlike serverDateFormat, which puts the year first; text in one
     * layout does not parse correctly with the other.
     */
    public static final SimpleDateFormat serverBirthDateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
    /**
     * Same pattern as filterDateFormat, but a separate instance, so each carries its own parsing
     * state.
     */
    public static final SimpleDateFormat serverDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    public static final SimpleDateFormat notificationDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
    public static final SimpleDateFormat notificationTimeFormat = new SimpleDateFormat("hh:mm:ss a", Locale.ENGLISH);
    public static final SimpleDateFormat notificationDayFormat = new SimpleDateFormat("EEEE", Locale.ENGLISH);

    public static final SimpleDateFormat myTimeFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
    /**
     * hh with a and no minutes, so 14:45 formats as "02 PM" and the minutes are dropped.
     */
    public static final SimpleDateFormat timeFormat = new SimpleDateFormat("hh a", Locale.ENGLISH);
    public static final String GSONDateTimeFormat = "MMM dd, yyyy hh:mm:ss a";

    public static final String GENDER_MALE = "Male";
    public static final String GENDER_FEMALE = "Female";

    // Chat Intent

    public static final String CONVERSATION_LIST_UPDATE = "com.evberen.findurbizness.update.conversationlist";
    public static final String MESSAGE_LIST_UPDATE = "com.evberen.findurbizness.update.messagelist";

}
