/*
 * Holds the app's server endpoint addresses as static string constants, plus a few integer codes,
 * with no methods. Almost every address joins the private base host with a service path, so the
 * class works as a single lookup table that other code reads by field name. The two
 * ProductPurchase refund-query addresses near the end use the separate deal_url host instead. All
 * values are computed once when the class is initialized, so no call order is needed before
 * reading them.
 */
package com.evbezo.callphone.base;

/**
 * Has only static members, so callers read fields through the class name, and an instance would
 * carry no state of its own.
 */
public class ApiUrl {

    /**
     * Changing this host retargets every endpoint below except the two built from deal_url. A
     * static final String joined from literals is a compile-time constant that the compiler copies
     * into each class reading it, so classes that use these fields must be rebuilt for a new host
     * to take effect.
     */
    private static final String BaseURL = "https://voice.callapp.example";
    /**
     * Public and not final, so other code may reassign it at runtime. The two constants built from
     * it are evaluated only once, at class initialization, so a later assignment reaches code that
     * reads deal_url directly but leaves those two constants unchanged.
     */
    public static String deal_url = "https://www.callapp.example";
    /**
     * Each address is the host followed by one path with no trailing slash or query string. For
     * example, GET_COUNTRY_INFO becomes the base host plus /voiceCountry/getVoiceCountrys, and
     * GET_COUNTRY_INFO2 becomes the base host plus /voiceCountry/getVoiceCountry_v2.
     */
    public static final String GET_COUNTRY_INFO = BaseURL + "/voiceCountry/getVoiceCountrys";
    public static final String GET_COUNTRY_INFO2 = BaseURL + "/voiceCountry/getVoiceCountry_v2";
    public static final String DISCOUNT_INFORMATION = BaseURL + "/androidPurchase/getPurchaseDiscount";
    public static final String UPLOAD_BUY_ORDER_INFO3 = BaseURL + "/androidPurchase/addVoicePurchase_v3";
    public static final String SEND_REGISTER_CODE = BaseURL + "/verificationCode/sendRegistrationVerificationCode";
    /**
     * Unlike its neighbours, this constant points at an .html page under /html rather than a
     * service path.
     */
    public static final String SEND_EMAIL_VERIFICATION = BaseURL + "/html/authorize.html";
    public static final String CHANNEL_NAME_LIST = BaseURL + "/line/getLineName";

    /**
     * Not final, so its value can be replaced at runtime, and readers see whatever value was
     * assigned last. It is also not a compile-time constant, so callers read the field itself
     * rather than an inlined copy.
     */
    public static String VERIFICATION_EMAIL_CODE = BaseURL + "/verificationCode/registrationVerification";
    public static final String VERIFICATION_EMAIL = BaseURL + "/googleMailAuthorization/getGoogleMailAuthorizationInfo";

    public static final String UPDATE_LOCAL_CREDITS_INFO2 = BaseURL + "/adsManage/addAdsManage_v2";
    public static final String MERGE_LOCAL_CREDITS_INFO = BaseURL + "/balanceManage/balanceSynchronization";
    public static final String UPLOAD_CLEAR_CALL_INFO = BaseURL + "/callInformation/deleteCallInformationByAccount";
    public static final String UPLOAD_CALL_INFO = BaseURL + "/voiceInformation/addVoiceInformation_tw";
    /**
     * These four share one path and differ only in the version suffix: none, _v2, _v3 and _v4.
     */
    public static final String UPLOAD_CALL_INFO_IN_CALLING = BaseURL + "/dialingInformation/updateCallModificationTime";
    public static final String UPLOAD_CALL_INFO_IN_CALLING2 = BaseURL + "/dialingInformation/updateCallModificationTime_v2";
    public static final String UPLOAD_CALL_INFO_IN_CALLING3 = BaseURL + "/dialingInformation/updateCallModificationTime_v3";
    public static final String UPLOAD_CALL_INFO_IN_CALLING4 = BaseURL + "/dialingInformation/updateCallModificationTime_v4";
    public static final String UPLOAD_CALL_INFO_2 = BaseURL + "/voiceInformation/getVoiceInformation_telnyxs";
    public static final String ADD_CALL_HISTORY2 = BaseURL + "/voiceInformation/addVoiceInformation_telnyxs";
    public static final String ADD_ERROR_LOG_MSG = BaseURL + "/errorLog/addErrorLog";
    /**
     * The digit in a constant's name does not follow the path version. The name with no digit
     * targets accessToken_v2, names ending in 3 to 5 match their suffixes, and
     * GET_CALL_ACCESS_TOKEN_TW targets accessToken_v6.
     */
    public static final String GET_CALL_ACCESS_TOKEN = BaseURL + "/token/accessToken_v2";
    public static final String GET_CALL_ACCESS_TOKEN3 = BaseURL + "/token/accessToken_v3";
    public static final String GET_CALL_ACCESS_TOKEN4 = BaseURL + "/token/accessToken_v4";
    public static final String GET_CALL_ACCESS_TOKEN5 = BaseURL + "/token/accessToken_v5";
    public static final String GET_CALL_ACCESS_TOKEN_TW = BaseURL + "/token/accessToken_v6";
    public static final String GET_ALL_USER_MESSAGES = BaseURL;
    public static final String GET_USER_MESSAGE_LIST = BaseURL + "/messageManage/getMessageList";
    public static final String SEND_MESSAGE = BaseURL + "/messageManage/sendMessage";
    public static final String SEND_MESSAGE_AGAIN = BaseURL + "/messageManage/resendMessage";
    public static final String SYNC_USER_CALL_HISTORY = BaseURL + "/callInformation/updateCallInformation";
    public static final String GET_USER_CALL_HISTORY = BaseURL + "/callInformation/getCallInformationList";
    public static final String GET_USER_CALL_HISTORY2 = BaseURL + "/callInformation/getCallInformationList_v2";
    public static final String DELETE_CALL_HISTORY = BaseURL + "/callInformation/deleteCallInformation";
    public static final String DELETE_CALL_HISTORY2 = BaseURL + "/callInformation/deleteCallInformation_v2";
    public static final String GET_NUMBER_COUNTRY = BaseURL + "/numberManager/availableNumberCountry";
    public static final String GET_NUMBER_COUNTRY2 = BaseURL + "/numberManager/availableNumberCountry_v2";
    public static final String GET_NUMBER_BY_COUNTRY_LIST = BaseURL + "/numberManager/availablePhoneNumber";
    public static final String UPLOAD_USER_OPERATE = BaseURL + "/amount/addAmountManages";
    public static final String LOGIN_INFO = BaseURL + "/userManage/userLogin";
    public static final String LOGIN_INFO2 = BaseURL + "/userManage/userLogin_v2";
    public static final String VERIFY_USER_DEVICE = BaseURL + "/deviceManage/updateDeviceInfo";
    public static final String CHECK_DAY_VERIFICATION = BaseURL + "/userManage/checkInVerification";
    public static final String DELETE_USER_INFO = BaseURL + "/userManage/deleteAccount";
    public static final String GET_DEVICE_INFO = BaseURL + "/deviceManage/getVoiceDevice";
    public static final String UPDATE_DEVICE_INFO = BaseURL + "/deviceManage/deviceRegistration";
    public static final String UPDATE_LOCAL_CREDITS = BaseURL + "/amount/updateDeviceBalance";
    public static final String UPDATE_USER_CREDITS = BaseURL + "/amount/updateUserBalance";
    public static final String DELETE_MESSAGE_LIST = BaseURL + "/messageManage/deleteMessageList";
    public static final String GET_RECEIVE_PRICE_LIST = BaseURL + "/rate/getAnswerCountryRate";

    /**
     * These are plain ints rather than addresses. As static final primitives they are inlined into
     * every class that reads them, so changing a value also means rebuilding those classes.
     */
    public static final int CALL_TOKEN_ERROR_CODE_SHOW = 2001;
    public static final int CALL_TOKEN_ERROR_CODE_NUM = 2000;
    public static final int CALL_TOKEN_CODE = 200;
    public static final int CALL_USER_LOCK = 501;
    public static final int DEVICE_CODE_ERROR = 502;

    /**
     * The call-control addresses below all live under /androidClientCallManage, apart from the
     * token entry and the price and rate lookups that follow them.
     */
    public static final String ANSWER_CALL = BaseURL + "/androidClientCallManage/answer";
    public static final String REJECT_CALL = BaseURL + "/androidClientCallManage/reject";
    public static final String REJECT_HANG_UP_CALL = BaseURL + "/androidClientCallManage/hangup";
    /**
     * Resolves to the base host with only a trailing slash added.
     */
    public static final String GET_ACCEPT_CALL_ACCESS_TOKEN = BaseURL + "/";
    public static final String GET_ACCEPT_CALLING = BaseURL + "/androidClientCallManage/getAliveIncomingCall";
    public static final String GET_COUNTRY_AREA_INFO = BaseURL + "/price/getlinePrice";
    public static final String GET_COUNTRY_AREA_INFO_2 = BaseURL + "/price/getlinePrice_v2";
    public static final String GET_COUNTRY_AREA_INFO_3 = BaseURL + "/rate/getCallCountryRate";
    public static final String GET_COUNTRY_AREA_INFO_4 = BaseURL + "/rate/getCallCountryRate";
    /**
     * The lookups by phone number move from /price to /rate partway through. Names ending in 2 and
     * 3 keep the /price base with _v2 and _v3 suffixes, while names ending in 4 and 5 use
     * /rate/getRateByPhoneNumber, plain and then _v2.
     */
    public static final String GET_PHONE_LINE_INFO = BaseURL + "/price/getlinePriceByPhoneNumber";
    public static final String GET_PHONE_LINE_INFO_2 = BaseURL + "/price/getlinePriceByPhoneNumber_v2";
    public static final String GET_PHONE_LINE_INFO_3 = BaseURL + "/price/getLinePriceByPhoneNumber_v3";
    public static final String GET_PHONE_LINE_INFO_4 = BaseURL + "/rate/getRateByPhoneNumber";
    public static final String GET_PHONE_LINE_INFO_5 = BaseURL + "/rate/getRateByPhoneNumber_v2";

    /**
     * The first address returns rates through getMessageRate, and the second covers the full set
     * through getAllMessageRate, both under /messageManage.
     */
    public static final String MSG_RATE_LIST = BaseURL + "/messageManage/getMessageRate";
    public static final String MSG_RATE_ALL_LIST = BaseURL + "/messageManage/getAllMessageRate";

    // 刷新其他短信状态
    public static final String UPDATE_ANSWER_LIST = BaseURL + "/messageManage/readMessageList";

    // 获取某个号码下的短信列表
    public static final String GET_MESSAGE_STATES_LIST = BaseURL + "/messageManage/getMessageList";
    // 删除单个号码下短信
    public static final String CLEAR_ALL_PHONE_MSG = BaseURL + "/messageManage/deleteMessageListByPhoneNumber";
    public static final String DELETE_MESSAGE_ONE = BaseURL + "";
    // 获取单个短信状态
    public static final String GET_MESSAGE_STATES = BaseURL + "/messageManage/getMessage";

    // 获取用户所有充值记录列表
    public static final String GET_BILL_RECORD_LIST = BaseURL + "/bill/getBillByUserIdAndTime";

    // 多番号绑定接口
    public static final String BIND_NUMBER_SUB = BaseURL;
    /**
     * The subscription addresses use /androidNumberSubscription, and the name ending in 2 adds the
     * _v2 suffix to the same path.
     */
    public static final String ADD_NUMBER_SUB = BaseURL + "/androidNumberSubscription/addAndroidNumberSubscription";
    public static final String ADD_NUMBER_SUB2 = BaseURL + "/androidNumberSubscription/addAndroidNumberSubscription_v2";
    public static final String UNITE_BIND_NUMBER = BaseURL + "/androidNumberSubscription/accountLinkSubscription";
    public static final String GET_NUMBER_SUB_DETAILS = BaseURL + "/androidNumberSubscription/getSubscription";
    public static final String VERIFICATION_NUMBER_SUB = BaseURL + "";
    /**
     * Both verification addresses query getValidationStatus under /callVerification, and the name
     * ending in 2 uses the _v2 form.
     */
    public static final String VERIFICATION_NUMBER = BaseURL + "/callVerification/getValidationStatus";
    public static final String VERIFICATION_NUMBER2 = BaseURL + "/callVerification/getValidationStatus_v2";
    public static final String GET_SUB_NUMBER_INFO = BaseURL + "";

    /**
     * Uses the same updateDeviceBalance operation name as UPDATE_LOCAL_CREDITS, but under
     * /deviceManage rather than /amount, so the two are separate endpoints.
     */
    public static final String UPDATE_DEVICE_CREDITS = BaseURL + "/deviceManage/updateDeviceBalance";

    /**
     * Account session and lock state are handled by four paths under /userManage and
     * /versionConfiguration.
     */
    public static final String APP_CONFIGURATION_INFO = BaseURL + "/versionConfiguration/getVersionConfiguration";
    public static final String LOGIN_OUT = BaseURL + "/userManage/userSignOut";
    public static final String LOCK_USER = BaseURL + "/userManage/lockUser";
    public static final String UN_LOCK_USER = BaseURL + "/userManage/unLockUser";


    /**
     * These two are built from deal_url rather than the base host, at the moment the class is
     * initialized. Reassigning deal_url afterwards leaves them pointing at the host they were
     * built with.
     */
    public static final String GET_QUERY_REFUND_INFO = deal_url + "/ProductPurchase/getProductPurchaseStates";
    public static final String GET_QUERY_REFUND_INFO_ONE = deal_url + "/ProductPurchase/getProductPurchaseState";
    /**
     * These four return to the base host. The ONE_PHONE pair targets the singular getProduct, the
     * PHONE pair targets getProducts, and in each pair the name ending in 2 uses the _v2 path.
     */
    public static final String GET_QUERY_REFUND_INFO_ONE_PHONE = BaseURL + "/googlePurchase/getProduct";
    public static final String GET_QUERY_REFUND_INFO_ONE_PHONE2 = BaseURL + "/googlePurchase/getProduct_v2";
    public static final String GET_QUERY_REFUND_INFO_PHONE = BaseURL + "/googlePurchase/getProducts";
    public static final String GET_QUERY_REFUND_INFO_PHONE2 = BaseURL + "/googlePurchase/getProducts_v2";


}
