/*
 * Declares the app's REST endpoints as a Retrofit service interface: Retrofit generates the
 * implementation, resolves each path against the base URL the client was built with, and returns
 * an RxJava Observable that emits the parsed reply. No path has a leading slash, so with a base
 * ending in api/ the path auth/register becomes api/auth/register rather than replacing the base
 * path. @Path values fill the braces, so getTradeRecord(2, "x") requests
 * asset/trade-record/2?type=x. @Query values go into the query string, and @Body maps are
 * serialized by the client's converter. Endpoints whose reply is only a status return
 * BaseResponse; the rest declare a dedicated bean type.
 */
package com.fenvator.bank.api;

import com.fenvator.bank.bean.AssetsDetailBean;
import com.fenvator.bank.bean.BalanceTradeResultBean;
import com.fenvator.bank.bean.BindCardBean;
import com.fenvator.bank.bean.BindCardTradeResultBean;
import com.fenvator.bank.bean.ChargeSuccessBean;
import com.fenvator.bank.bean.DqAssetsDetailBean;
import com.fenvator.bank.bean.DqAssetsListBean;
import com.fenvator.bank.bean.HighAccountBean;
import com.fenvator.bank.bean.HistoryInvestBean;
import com.fenvator.bank.bean.HomeBean;
import com.fenvator.bank.bean.InsuranceAccountListBean;
import com.fenvator.bank.bean.InvestmentBean;
import com.fenvator.bank.bean.NoticeDetailBean;
import com.fenvator.bank.bean.OrderResultBean;
import com.fenvator.bank.bean.PayMethodBean;
import com.fenvator.bank.bean.PayoutDetailBean;
import com.fenvator.bank.bean.PePlannerBean;
import com.fenvator.bank.bean.PendingPayMentBean;
import com.fenvator.bank.bean.PrivateProductDetailBean;
import com.fenvator.bank.bean.PrivateProductListBean;
import com.fenvator.bank.bean.RegisterSMSCodeBean;
import com.fenvator.bank.bean.TradeRecordBean;
import com.fenvator.bank.bean.TransactionMoneyBean;
import com.fenvator.bank.bean.UpdateVersionBean;
import com.fenvator.bank.bean.UserCenterInfoBean;
import com.fenvator.bank.bean.VipCouponCodeBean;
import com.fenvator.http.base.BaseResponse;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Each abstract method maps to exactly one HTTP call, and the interface has no implemented
 * methods. To add an endpoint, add an annotated method and keep its path relative, with no leading
 * slash, so the base path stays in the URL. Some writes, such as cancelOrder and selectPaymentWay,
 * are PUTs that send their values as query parameters rather than a body; their server routes
 * expect that shape.
 */
public interface ApiServer {
    /**
     * 注册短信验证码
     */
    @GET(value = "auth/register/sms-captcha")
    Observable<RegisterSMSCodeBean> getRegisterSmsCode(@Query(value = "mobile") String mobile);

    /**
     * 登录短信验证码
     */
    @GET(value = "auth/login/sms-captcha")
    Observable<RegisterSMSCodeBean> getLoginSmsCode(@Query(value = "mobile") String mobile);

    /**
     * 重置登录密码短信
     */
    @GET(value = "auth/reset-loginpwd/sms-captcha")
    Observable<RegisterSMSCodeBean> getResetLoginPwdSmsCode(@Query(value = "mobile") String mobile);

    /**
     * 校验手机号
     */
    @GET(value = "auth/{mobile}")
    Observable<BaseResponse> checkAccountByMobile(@Path(value = "mobile") String mobile);

    /**
     * 注册
     */
    @POST(value = "auth/register")
    Observable<BaseResponse> register(@Body Map params);

    /**
     * Posts the login map to auth/ with a trailing slash. Retrofit keeps that slash, so this route
     * differs from the auth path used by updateAuthInfo, and editing either string changes which
     * server route is hit. The body is an untyped Map, so only the callers fix its key names.
     */
    @POST(value = "auth/")
    Observable<BaseResponse> login(@Body Map params);

    /**
     * 资产数据
     */
    @GET(value = "asset/asset-details")
    Observable<AssetsDetailBean> getAssetDetails();

    /**
     * 我的交易记录
     */
    @GET(value = "asset/trade-record/{page}")
    Observable<TradeRecordBean> getTradeRecord(
            @Path(value = "page") int pageNo, @Query(value = "type") String type
    );

    /**
     * 首页数据
     */
    @GET(value = "index")
    Observable<HomeBean> getHomeData();

    /**
     * 微信登录
     */
    @POST(value = "auth/wechat-login")
    Observable<BaseResponse> loginWithWechat(@Body Map params);

    /**
     * 检查APP版本
     */
    @GET(value = "app-version/fenvator_domestic")
    Observable<UpdateVersionBean> checkAppVersion(@Query(value = "versionStr") String versionStr,
                                                  @Query(value = "client") String client);

    /**
     * Sends a PUT to auth with no query, path or body parameters, and returns only the common
     * response envelope.
     */
    @PUT(value = "auth")
    Observable<BaseResponse> updateAuthInfo();

    /**
     * Fetches user-center data as a UserCenterInfoBean. App has a static slot of this type, set
     * through setUserCenterInfo, where such a result can be held.
     */
    @GET(value = "auth/user-center")
    Observable<UserCenterInfoBean> getUserCenterData();

    /**
     * Posts a parameter map to auth/cms-login. Like login and loginWithWechat, it returns only
     * BaseResponse, so callers read the outcome from the common envelope alone.
     */
    @POST(value = "auth/cms-login")
    Observable<BaseResponse> loginCms(@Body Map params);

    /**
     * 检查充值绑卡
     */
    @GET(value = "payment-bank-card/recharge-check-bind")
    Observable<BindCardBean> checkRechargeBind();

    /**
     * 公告详情
     */
    @GET(value = "index/{announcement}/detail")
    Observable<NoticeDetailBean> getNoticeDetail(@Path(value = "announcement") String id);

    /**
     * 获取投资信息
     */
    @GET(value = "trade/invest-info")
    Observable<InvestmentBean> getInvestInfo(@Query(value = "targetId") String targetId);

    /**
     * 获取现金账户资产
     */
    @GET(value = "asset/dq")
    Observable<DqAssetsListBean> getDqAssets();

    /**
     * 获取高端账户资产
     */
    @GET(value = "asset/pe")
    Observable<HighAccountBean> getPeAssets();

    /**
     * 获取保险账户资产
     */
    @GET(value = "asset/insurance")
    Observable<InsuranceAccountListBean> getInsuranceAssets();

    /**
     *重置登录密码
     */
    @POST(value = "auth/reset-pwd")
    Observable<BaseResponse> resetPassword(@Body Map params);

    /**
     * 检测是否已设置支付密码
     */
    @GET(value = "auth/transpwd-existence")
    Observable<BaseResponse> checkTransPwdExists();

    /**
     * 设置支交易密码
     */
    @POST(value = "auth/transpwd-creation")
    Observable<BaseResponse> createTransPwd(@Body Map payPwdMap);

    /**
     * 修改交易密码
     */
    @PUT(value = "auth/transpwd-modification")
    Observable<BaseResponse> modifyTransPwd(@Body Map params);

    /**
     * 获取支付方式
     */
    @POST(value = "payment/ways")
    Observable<PayMethodBean> queryPaymentWays(@Body Map params);


    /**
     * 忘记交易密码
     */
    @POST(value = "auth/transpwd-finding")
    Observable<BaseResponse> findTransPwd(@Body Map params);

    /**
     * 验证身份
     */
    @POST(value = "auth/identity-verification")
    Observable<BaseResponse> verifyIdentity(@Body Map params);

    /**
     * 校验交易密码
     */
    @POST(value = "auth/transpwd-verification")
    Observable<BaseResponse> verifyTransPwd(@Body Map params);

    /**
     * 获取余额购买结果
     */
    @GET(value = "trade/order")
    Observable<OrderResultBean> getTradeOrder(@Query(value = "paymentOrderId") String paymentOrderId);

    /**
     * 余额购买
     */
    @POST(value = "trade/buy-target")
    Observable<BalanceTradeResultBean> buyTarget(@Body Map params);

    /**
     * 取消订单
     */
    @PUT(value = "trade/order-cancel")
    Observable<BaseResponse> cancelOrder(@Query(value = "investmentId") String investmentId);

    /**
     * 绑卡充值
     */
    @POST(value = "payment-recharge/investment")
    Observable<BindCardTradeResultBean> rechargeForInvestment(@Body Map params);

    /**
     * 获取充值后订单信息
     */
    @GET(value = "payment-recharge/order/{value}")
    Observable<ChargeSuccessBean> getRechargeOrder(@Path(value = "value") String id);

    /**
     * 生成投资订单
     */
    @POST(value = "trade/invest-order")
    Observable<BaseResponse> createInvestOrder(@Body Map params);

    /**
     * 获取现金账户详情
     */
    @GET(value = "asset/dq-detail")
    Observable<DqAssetsDetailBean> getDqAssetDetail(@Query(value = "dqUserId") String id);

    /**
     * 获取现金未完成待支付订单
     */
    @GET(value = "asset/dq-detail-unfinished")
    Observable<PendingPayMentBean> getUnfinishedDqDetail(@Query(value = "investmentId") String id);

    /**
     * 获取历史理财详情
     */
    @GET(value = "asset/dq-history")
    Observable<HistoryInvestBean> getDqHistory();

    /**
     * 提前赎回列表
     */
    @GET(value = "asset/pe-repay")
    Observable<PayoutDetailBean> getPeRepayDetail(@Query(value = "assetId") String id);

    /**
     * 获取私募产品列表
     */
    @GET(value = "pe")
    Observable<PrivateProductListBean> getPrivateProducts();

    /**
     * 获取私募产品详情
     */
    @GET(value = "pe/{productId}")
    Observable<PrivateProductDetailBean> getPrivateProductDetail(@Path(value = "productId") String id);

    /**
     * 绑定理财师
     */
    @POST(value = "planner/bind-planner/{planner_code}")
    Observable<PePlannerBean> bindPlanner(@Path(value = "planner_code") String plannerCode);

    /**
     * VIP兑换码交易
     */
    @POST(value = "trade/trade-coupon")
    Observable<VipCouponCodeBean> tradeCoupon(@Body Map params);

    /**
     * 获取理财师信息
     */
    @GET(value = "planner/exclusive-planner/{staffId}")
    Observable<PePlannerBean> getExclusivePlanner(@Path(value = "staffId") String staffId);

    /**
     * 提交PE咨询信息
     */
    @POST(value = "pe/consultation")
    Observable<BaseResponse> submitPeConsultation(@Body Map params);

    /**
     * 使用PC扫码支付
     */
    @PUT(value = "payment/pc-pay-investment")
    Observable<BaseResponse> payInvestmentByPc(@Body Map params);

    /**
     * 查询线下汇款订单信息
     */
    @GET(value = "payment/offline-payment")
    Observable<TransactionMoneyBean> getOfflinePayment(@Query(value = "userInvestmentId") String userInvestmentId);

    /**
     * 我要汇款
     */
    @POST(value = "payment/offline-payment")
    Observable<TransactionMoneyBean> submitOfflinePayment(@Body Map params);

    /**
     * 选择支付方式
     */
    @PUT(value = "payment/ways-select")
    Observable<BaseResponse> selectPaymentWay(
            @Query(value = "investmentOrderId") String investmentOrderId,
            @Query(value = "type") int payType
    );
}
