/*
 * Lists the payment methods offered for a payment. Each entry is read-only except for checked,
 * which the screen flips to mark the chosen method. The entry's type tells which method it is, and
 * flag tells whether it may be picked.
 */
package com.fenvator.bank.bean;

import com.fenvator.http.base.BaseResponse;
import java.util.List;

public class PayMethodBean extends BaseResponse {
    private List<ResultsBean> results;

    public List<ResultsBean> getResults() {
        return results;
    }

    public static class ResultsBean {
        private int type;  //0 balance, 100 bank card, 200 PC, 300 transfer
        private boolean flag;  //usable
        private String title;
        private String desc;
        private String pic;
        /**
         * A primitive boolean, so every entry starts unchecked until the screen calls setChecked.
         */
        private boolean checked;  //set by the screen

        public int getType() {
            return type;
        }

        public boolean isFlag() {
            return flag;
        }

        public String getTitle() {
            return title;
        }

        public String getDesc() {
            return desc;
        }

        public String getPic() {
            return pic;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }
}
