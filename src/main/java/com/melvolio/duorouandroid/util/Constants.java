/*
 * Holds the app's shared constants: int result and flow codes, the API endpoint URLs,
 * query-parameter fragments, and the key names used for JSON fields, intent extras and stored
 * preferences. Each endpoint URL is built from URL_PREFIX, a path, a '?' and the common URL_FIXED
 * query. A caller then adds request-specific values by appending PARAM_* fragments, each of which
 * begins with '&'. The plain key strings are used to read fields out of the reply by name. Every
 * member is static final, so nothing here needs an instance.
 */
package com.melvolio.duorouandroid.util;

import com.melvolio.duorouandroid.DRApplication;

/**
 * Class initialization evaluates the URL strings, which read DRApplication.appVersion once at that
 * moment; a later change to that field is not seen by any URL here.
 */
public class Constants {
    /**
     * SUCCESS and FAIL are the two request outcome codes; compare against these names rather than
     * the raw numbers, since the numbers carry no meaning of their own.
     */
    public static final int SUCCESS = 1000000;//请求成功
    public static final int FAIL = 3457576;//请求失败
    /**
     * Absolute page address kept apart from URL_PREFIX and URL_FIXED, so no common query is
     * attached to it.
     */
    public static final String URL_HOME_PAGE_URL = "http://wx.app.example/index.php/Mobile/Plant/index";
    /**
     * Verification status codes come in one pair per step: phone (SJH), real name, trade password
     * and bank card. Each pair has one code for not yet done and one for success. All eight values
     * are distinct, so a single int tells both which step and which outcome.
     */
    public static final int SUCCESS_SJH_VERIFICATION = 111;//手机号验证成功
    public static final int SJH_VERIFICATION = 11;//未验证手机号
    public static final int SUCCESS_REALNAME_VERIFICATION = 222;//实名认证成功
    public static final int REALNAME_VERIFICATION = 22;//未进行实名认证
    public static final int SUCCESS_DEAL_PASSWORD = 333;//设置交易密码成功
    public static final int DEAL_PASSWORD = 33;//未设置交易密码
    public static final int SUCCESS_MANAGE_BANK_CARD = 444;//绑定银行卡成功
    public static final int MANAGE_BANK_CARD = 44;//未绑定银行卡
    /**
     * WEB and PRODUCT_DETAIL are the two jump targets; their values share none with the
     * verification codes above, so both kinds can travel in one int without clashing.
     */
    public static final int WEB = 1;//跳转至web
    public static final int PRODUCT_DETAIL = 2;//跳转至产品详情
    /**
     * Its value differs from every other int code in this class, including
     * SUCCESS_MANAGE_BANK_CARD and MANAGE_BANK_CARD, so checks against it cannot match those.
     */
    public static final int FINISH = 4444;

    /**
     * Every endpoint below starts with this prefix, so changing it moves all API calls at once; it
     * ends in '/' and each path is appended directly without one.
     */
    public static final String URL_PREFIX = "https://apis.app.example/apis/";//请求接口的前缀
    //公参
    public static final String URL_FIXED = "appId=YOUR_APP_ID&appVersion=" + DRApplication.appVersion + "&appCookie=YOUR_APP_COOKIE&appSecret=YOUR_APP_SECRET";
    //微信登录根据微信用户的授权码获得token信息
    public static final String APP_ID_WX = "YOUR_WX_APP_ID";
    /**
     * Pattern used by every endpoint constant from here on: prefix + path + '?' + URL_FIXED. For
     * example, URL_LOGIN_BY_PHONE + PARAM_PHONE + number gives
     * 'users/loginByPhone?appId=...&appSecret=...&phone=' followed by the number.
     * URL_REQUEST_VERIFICATION_CODE already ends with '&tpl=login', so appending PARAM_TPL to it
     * adds a second tpl.
     */
    public static final String URL_WX_LOGIN_BY_CODE = URL_PREFIX + "users/onWxLogin?" + URL_FIXED;
    //手机号登录
    public static final String URL_LOGIN_BY_PHONE = URL_PREFIX + "users/loginByPhone?" + URL_FIXED;
    //验证手机号时请求验证码
    public static final String URL_REQUEST_VERIFICATION_CODE = URL_PREFIX + "tools/guestSmsVerifyStep1?" + URL_FIXED + "&tpl=login";
    //验证手机号时提交验证码
    public static final String URL_COMMIT_VERIFICATION = URL_PREFIX + "tools/guestSmsVerifyStep2?" + URL_FIXED;
    //注册
    public static final String URL_REGISTER_BY_PHONE = URL_PREFIX + "users/registerByPhone?" + URL_FIXED;
    //设置登录密码(重置登录密码)
    public static final String URL_RESET_PASSWORD = URL_PREFIX + "users/setLoginPwd?" + URL_FIXED;
    //账户设置
    public static final String URL_ACCOUNT_INFO = URL_PREFIX + "pages/accountSettingIndex?" + URL_FIXED;
    //实名认证(保存真实姓名，身份证号)
    public static final String URL_REALNAME_AUTHENTICATION = URL_PREFIX + "users/verifyAndSaveRealNameAndIdCardNumber?" + URL_FIXED;
    //设置交易密码
    public static final String URL_SETTING_DEAL_PASSWORD = URL_PREFIX + "users/setTradePwd?" + URL_FIXED;
    //已经绑定的银行卡
    public static final String URL_BANK_CARD_OF_ALREADY_BIND = URL_PREFIX + "pages/bindCardPage?" + URL_FIXED;
    //获取所有可用的快捷支付银行
    public static final String URL_AVAILABLE_BANK = URL_PREFIX + "tools/getBanks?" + URL_FIXED;
    //绑定银行卡第一步
    public static final String URL_BIND_BANK_CARD_1 = URL_PREFIX + "users/bindBankCardStep1?" + URL_FIXED;
    //绑定银行卡
    public static final String URL_BIND_BANK_CARD_2 = URL_PREFIX + "users/bindBankCardStep2?" + URL_FIXED;
    //解绑银行卡
    public static final String URL_UNBIND_BANK_CARD = URL_PREFIX + "users/unbindBankCard?" + URL_FIXED;
    //用户相关信息
    public static final String URL_USER_RELEVANCE_DATA = URL_PREFIX + "pages/myIndex?" + URL_FIXED;
    //零钱包页面
    public static final String URL_COIN_PURSE = URL_PREFIX + "pages/melvolioAccount?" + URL_FIXED;
    //所有流水
    public static final String URL_ACCOUNT_RUNNING_WATER = URL_PREFIX + "pages/accountTransaction?" + URL_FIXED;
    //快捷充值第一步
    public static final String URL_TOP_UP_1 = URL_PREFIX + "users/depositStep1?" + URL_FIXED;
    //快捷充值第二步
    public static final String URL_TOP_UP_2 = URL_PREFIX + "users/depositStep2?" + URL_FIXED;
    //零钱包提现
    public static final String URL_WITHDRAW = URL_PREFIX + "users/withdraw?" + URL_FIXED;
    //产品列表
    public static final String URL_PDT_LIST = URL_PREFIX + "pages/pdtList?" + URL_FIXED;
    //产品详情
    public static final String URL_PDT_DETAIL = URL_PREFIX + "pages/pdtDetail?" + URL_FIXED;
    //购买产品
    public static final String URL_BUY_PDT = URL_PREFIX + "users/buyPdt?" + URL_FIXED;
    //活动列表安卓版本
    public static final String URL_ACTIVITY_LIST_ANDROID = URL_PREFIX + "sysconfig/get/activity_list_android?" + URL_FIXED;
    //发现列表
    public static final String URL_DISCOVER_LIST_ANDROID = URL_PREFIX + "sysconfig/get/discover_list_android?" + URL_FIXED;
    //联系客服
    public static final String URL_CONTACT_SERVICE_ANDROID = URL_PREFIX + "sysconfig/get/contact_service_android?" + URL_FIXED;
    //提现金额限制
    public static final String URL_ENCHASHMENT_ASTRICT = URL_PREFIX + "sysconfig/get/enchashment_astrict?" + URL_FIXED;
    //资产账户信息
    public static final String URL_ASSET_ACCOUNT = URL_PREFIX + "pages/assetAccount?" + URL_FIXED;
    //持有的理财列表
    public static final String URL_ASSET_LIST_HOLD = URL_PREFIX + "pages/assetList?" + URL_FIXED;
    //历史理财列表
    public static final String URL_ASSET_LIST_HISTORY = URL_PREFIX + "pages/historyAssetList?" + URL_FIXED;
    //资产详情
    public static final String URL_ASSET_DETAIL = URL_PREFIX + "pages/assetDetail?" + URL_FIXED;
    //体验金
    public static final String URL_EXPERIENCE_MONEY = URL_PREFIX + "pages/tiyanAccount?" + URL_FIXED;
    //新浪支付
    public static final String URL_USER_SINA_PAY = URL_PREFIX + "pages/userSinaPayUrl?" + URL_FIXED;
    //获取某个模块的 item
    public static final String URL_CMS_CREATE_ITEM = URL_PREFIX + "tools/cmsCreateItem?" + URL_FIXED;
    //获取用户协议
    public static final String URL_GET_AGREEMENT = URL_PREFIX + "tools/getAgreement?" + URL_FIXED;
    //根据 Mobile 的 id 获取 Web 的对应 id
    public static final String URL_MOBILE2_WEB = URL_PREFIX + "tools/mobile2web?" + URL_FIXED;
    //发送验证短信
    public static final String REQUEST_VERIFICATION_BY_TOKEN = URL_PREFIX + "tools/smsVerifyStep1?" + URL_FIXED;
    //提交验证短信
    public static final String COMMIT_VERIFICATION_BY_TOKEN = URL_PREFIX + "tools/smsVerifyStep2?" + URL_FIXED;

    //参数KEY
    //网络请求时用的参数KEY
    public static final String URL = "url";
    /**
     * Each fragment carries the leading '&' and trailing '=', so the value goes straight after it.
     * For example, PARAM_PAGE + 2 gives '&page=2'. Values are appended as given, and nothing here
     * escapes an '&', '=' or space inside them.
     */
    public static final String PARAM_USER_ACCESS_TOKEN = "&userAccessToken=";
    public static final String PARAM_PHONE = "&phone=";
    public static final String PARAM_TPL = "&tpl=";
    public static final String PARAM_CODE = "&code=";
    public static final String PARAM_PAGE = "&page=";
    public static final String PARAM_PDT_ID = "&pdtId=";
    public static final String PARAM_AMOUNT = "&amount=";
    public static final String PARAM_TRADE_PWD = "&tradePwd=";
    public static final String PARAM_SMS_CODE = "&smsCode=";
    /**
     * Differs from the plain URL key above only by the '&' and '='; URL is for key lookups,
     * PARAM_URL for building a query string.
     */
    public static final String PARAM_URL = "&url=";
    public static final String PARAM_CONTENT = "&content=";
    public static final String PARAM_CATEGORY_NAME = "&categoryName=";
    public static final String PARAM_ELEMENTS_PER_PAGE = "&elementsPerPage=";
    /**
     * PARAM_TICKET and PARAM_STEP2_TICKET send the same names that the TICKET and STEP2_TICKET
     * keys further down read from a reply.
     */
    public static final String PARAM_TICKET = "&ticket=";
    public static final String PARAM_STEP2_TICKET = "&step2Ticket=";
    public static final String PARAM_BANK_CODE = "&bankCode=";
    public static final String PARAM_BANK_CARD_NUMBER = "&bankCardNumber=";
    public static final String PARAM_BANK_CARD_RESERVED_PHONE = "&bankCardReservedPhone=";
    public static final String PARAM_BANK_CARD_CITY = "&bankCardCity=";
    public static final String PARAM_ATTACHMENTS = "&attachments=";
    public static final String PARAM_ID = "&id=";
    //各个接口公用的一些KEY
    public static final String ORDER_CT = "orderCt";
    /**
     * Plain keys without '&' or '=', used to look fields up by name; only the string value has to
     * match the field, the Java name plays no part.
     */
    public static final String CONTENT = "content";
    /**
     * Changing any of these strings changes which field is read, and no compile error will reveal
     * a mismatch with what the server sends.
     */
    public static final String STATUS_CODE = "statusCode";
    public static final String RESULT = "result";
    public static final String ERRMSG = "errMsg";
    /**
     * PHONE and BANK_CARD_NUMBER hold the same string, so a lookup with either name reads the same
     * field.
     */
    public static final String PHONE = "phone";
    public static final String ISREGISTER = "isRegister";
    public static final String OPERATION = "operation";
    public static final String CODE = "code";
    public static final String BANK_NAME_OF_ALREADY_BIND = "boundBankName";
    public static final String BANK_CARD_NUMBER_OF_ALREADY_BIND = "boundBankCardNumber";
    public static final String WEALTH = "wealth";
    public static final String TIYANTOTALAMOUNT = "tiyanTotalAmount";
    public static final String HOLDINGAMOUNT = "holdingAmount";
    public static final String TYPE = "type";
    public static final String IS_ASSET_MONEY_HIDE = "isAssetMoneyHide";
    public static final String IS_CENTER_MONEY_HIDE = "isCenterMoneyHide";
    /**
     * Same string as ISFIRSTLAUNCH further down, so both names address one entry; changing either
     * value alone splits them into two keys.
     */
    public static final String IS_FIRST_LAUNCH = "isFirstLaunch";
    public static final String EXPECT_YIELD_RATE = "expectYieldRate";
    /**
     * IS_FISSIONABLE/ISFISSIONABLE and IS_DONABLE/ISDONABLE are equal pairs, as are
     * IDCARDNUMBER/ID_CARD_NUMBER and ISBANKCARDBOUND/BANK_CARD_IS_ALREADY_BIND; either name of a
     * pair reads the same field.
     */
    public static final String IS_FISSIONABLE = "isFissionable";
    public static final String IS_DONABLE = "isDonable";
    public static final String BANK_NAME = "bankName";
    /**
     * Its string equals PHONE's, not the 'bankCardNumber' name used by PARAM_BANK_CARD_NUMBER.
     */
    public static final String BANK_CARD_NUMBER = "phone";
    public static final String BANK_CODE = "bankCode";
    public static final String IMG_URL = "imgUrl";
    public static final String IDCARDNUMBER = "idCardNumber";
    public static final String REALNAME = "realName";
    public static final String ISPHONEVERIFIED = "isPhoneVerified";
    public static final String ISTRADEPWDSET = "isTradePwdSet";
    public static final String ISBANKCARDBOUND = "isBankCardBound";
    public static final String STATUS = "status";
    public static final String FROZEN = "frozen";
    public static final String AMOUNT = "amount";
    public static final String CREATEDDT = "createdDt";
    public static final String ACCUPROFIT = "accuProfit";
    public static final String DAYPROFIT = "dayProfit";
    public static final String ACCUYIELD = "accuYield";
    public static final String PDTID = "pdtId";
    public static final String ENDDT = "endDt";
    /**
     * SKIPFLAG ('skipFlag') and SKIP_FLAG further down ('skip_flag') are different strings, so
     * they match different fields and are not interchangeable.
     */
    public static final String SKIPFLAG = "skipFlag";
    public static final String USERSINAPAYURL = "userSinaPayUrl";
    public static final String ACCUASSETYIELD = "accuAssetYield";
    public static final String ASSETACCOUNT = "assetAccount";
    public static final String PDTCYCLE = "pdtCycle";
    public static final String PDTCYCLEUNIT = "pdtCycleUnit";
    public static final String PDTTYPE = "pdtType";
    public static final String ASSETEXPECTYIELD = "assetExpectYield";
    public static final String DT = "dt";
    public static final String EXPIRE_DT = "expireDt";
    public static final String PYHEADERS = "pyHeaders";
    public static final String ID = "id";
    public static final String TITLE = "title";
    public static final String NAME = "name";
    public static final String ICON = "icon";
    public static final String SKIPURL = "skipUrl";
    public static final String BALANCE = "balance";
    public static final String BANKINFO = "bankInfo";
    public static final String BANKINFOS = "bankInfos";
    /**
     * Same value as ISBANKCARDBOUND above; both names read one field.
     */
    public static final String BANK_CARD_IS_ALREADY_BIND = "isBankCardBound";
    public static final String BOUNDBANKAVATARURL = "boundBankAvatarUrl";
    public static final String DESC = "desc";
    public static final String DETAIL = "detail";
    public static final String MELVOLIO = "melvolio";
    public static final String DUOROUACCOUNT = "melvolioAccount";
    public static final String DUO_ROU_LI_CAI = "duoroulicai";
    public static final String EXPECTAMOUNT = "expectAmount";
    public static final String FLAG = "flag";
    public static final String ID_CARD_NUMBER = "idCardNumber";
    /**
     * Duplicates IS_DONABLE, just as ISFISSIONABLE on the next line duplicates IS_FISSIONABLE.
     */
    public static final String ISDONABLE = "isDonable";
    public static final String ISFISSIONABLE = "isFissionable";
    public static final String ISSTRING = "isString";
    public static final String MONEY = "money";
    public static final String ORDERS = "orders";
    public static final String PDTCONTRACT = "pdtContract";
    public static final String RESETTRADEPWD = "resetTradePwd";
    public static final String SINA7DAYSYIELDRATE = "sina7daysYieldRate";
    public static final String SINANETFLOAT = "sinaNetFloat";
    public static final String TICKET = "ticket";
    public static final String TIYANACCUPROFIT = "tiyanAccuProfit";
    /**
     * YIELD, YIELDINSTRUCTION and YIELD_INSTRUCTION: the last two hold the same string, so either
     * reads the yield instruction field.
     */
    public static final String YIELD = "yield";
    public static final String YIELDINSTRUCTION = "yieldInstruction";
    //余额相关的数据
    public static final String TOTAL_MONEY = "totalMoney";
    /**
     * These keys sit under the balance heading that starts with TOTAL_MONEY; they are distinct
     * strings, so each names its own field.
     */
    public static final String YESTERDAYYIELD = "yesterdayYield";
    public static final String BUY_MONEY = "buyMoney";
    public static final String INTRANSIT = "inTransit";
    //理财相关的数据
    public static final String ASSETYESTERDAYYIELD = "assetYesterdayYield";
    /**
     * The keys from ASSETYESTERDAYYIELD on belong to the asset heading, but their values are
     * ordinary strings and can be used with any reply that has those fields.
     */
    public static final String FISSIONABLEASSETS = "fissionableAssets";
    public static final String DUOROUYESTERDAYYIELD = "melvolioYesterdayYield";
    public static final String ELEMENTS = "elements";
    public static final String WX_AVATAR_URL = "wxAvatarUrl";
    public static final String WX_NICKNAME = "wxNickName";
    public static final String AVAILABLE_MONEY = "availableMoney";
    //微信
    public static final String WX_STATE = "melvolio_android";
    /**
     * WX_STATE and WX_SCOPE are fixed strings for the WX authorization step; the scope value names
     * two scopes separated by a comma with no space.
     */
    public static final String WX_SCOPE = "snsapi_base,snsapi_userinfo";
    public static final String AVATARURL = "avatarUrl";
    /**
     * The string is 'isFronzen' exactly as written, and FROZEN above is the separate key 'frozen'.
     */
    public static final String ISFRONZEN = "isFronzen";
    public static final String ISREALNAMEVERIFIED = "isRealNameVerified";
    //产品相关
    public static final String PDT_NAME = "pdtName";
    public static final String PDT_ICON = "pdtIcon";
    /**
     * STATECODE and the product keys after it are plain field names, like the general keys above,
     * with no '&' or '='.
     */
    public static final String STATECODE = "stateCode";
    public static final String REMAINDAYS = "remainDays";//剩余天数
    public static final String MAX_ORDER_MONEY = "maxOrderMoney";
    public static final String MIN_ORDER_MONEY = "minOrderMoney";
    public static final String PROMISERATE = "promiseRate";
    public static final String ON_SALE_DT = "onSaleDt";
    public static final String STARTDT = "startDt";
    public static final String YIELDSTART_DT = "yieldStartDt";
    public static final String YIELD_INSTRUCTION = "yieldInstruction";
    public static final String PROGRESS = "progress";//产品进度
    public static final String TRANSACTION_LIMITS = "transactionLimits";
    public static final String ACTIVITY = "activity";
    //活动
    public static final String SKIP_FLAG = "skip_flag";
    //充值提现相关
    public static final String CITY_NAME = "cityName";
    /**
     * MAX_DEPOSIT_AMOUNT_ONCE and MAX_DEPOSIT_AMOUNT_PER_DAY are separate keys, one per deposit
     * and one per day.
     */
    public static final String MAX_DEPOSIT_AMOUNT_ONCE = "maxDepositAmountOnce";
    public static final String MAX_DEPOSIT_AMOUNT_PER_DAY = "maxDepositAmountPerDay";
    public static final String CYCLE = "cycle";
    public static final String CYCLE_UNIT = "cycleUnit";
    public static final String INSTRUCTION = "instruction";
    /**
     * STEP2_TICKET is the reply key and PARAM_STEP2_TICKET the matching request fragment; both use
     * the same name.
     */
    public static final String STEP2_TICKET = "step2Ticket";
    public static final String WEB_TEXT_SIZE = "webTextSize";
/******* Intent ********/
    public static final String IS_AVAILABLE_BLUR = "isAvailableBlur";//是否开启模态滤镜
    /**
     * Intent extra key whose string is just 'index'; search for FINISH_INDEX rather than the
     * string when tracing where it is put and read.
     */
    public static final String FINISH_INDEX = "index";
    public static final String CONFIG_VALUE = "configValue";
    //SP
    public static final String HOME_BG_BLUR_URL = "homebgblur";
    /**
     * HOME_BG_BLUR_URL and ISFIRSTLAUNCH name stored preferences, so changing either string leaves
     * values saved under the old name unreachable.
     */
    public static final String ISFIRSTLAUNCH = "isFirstLaunch";

}
