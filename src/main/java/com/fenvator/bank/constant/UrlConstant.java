/*
 * Builds page addresses by appending fixed relative paths to one web base URL, which is read from
 * the app config once, when the interface's constants are initialized. The base value must end
 * with a separator, because the paths are joined to it directly.
 */
package com.fenvator.bank.constant;

import com.fenvator.bank.app.App;

/**
 * Url常量
 */
public interface UrlConstant {
    String baseWebUrl = App.getBaseUrlConfig().getBaseWebUrl();

    String bindCardUrl = baseWebUrl + "user/bindCard.html";
    /**
     * Ends with the query parameter name, so callers append the product id directly.
     */
    String fixedProductDetailUrl = baseWebUrl + "fixedProduct/fixedProDetail.html?productId=";
    String fixedProductUrl = baseWebUrl + "fixedProduct/";

    String withdrawCashUrl = baseWebUrl + "withdraw/withdrawCash.html";

    String contractRegUrl = baseWebUrl + "contract/contract_reg.html";
    String contractTransferUrl = baseWebUrl + "contract/contract_transfer.html";

    String investorConfirmUrl = baseWebUrl + "privateProduct/investorConfirm.html";
    /**
     * 邀请好友
     */
    String neoInviteUrl = baseWebUrl + "activitys/html/neo-invite.html";
}
