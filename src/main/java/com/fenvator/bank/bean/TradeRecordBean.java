/*
 * Holds one page of trade records. Each record's type, time, status and amount are kept as the
 * strings they arrive as.
 */
package com.fenvator.bank.bean;

import com.fenvator.http.base.BaseResponse;
import java.util.List;

public class TradeRecordBean extends BaseResponse {
    private List<TradeRecordsBean> tradeRecords;  //one page of at most 20 records

    public List<TradeRecordsBean> getTradeRecords() {
        return tradeRecords;
    }

    public static class TradeRecordsBean {
        private String type;  //全部/投资/充值/取现/回款/其他
        /**
         * Kept as a String, like amount, so the values are shown as given rather than parsed or
         * formatted here.
         */
        private String tradeTime;
        private String status;
        private String amount;

        public String getType() {
            return type;
        }

        public String getTradeTime() {
            return tradeTime;
        }

        public String getStatus() {
            return status;
        }

        public String getAmount() {
            return amount;
        }
    }
}
