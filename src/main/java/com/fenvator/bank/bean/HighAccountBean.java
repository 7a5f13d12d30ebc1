/*
 * Carries a user's account summary: total asset, total historical dividend, an exchange rate and a
 * list of per-product asset entries. Both this class and its nested entry class implement
 * Android's Parcelable, so a filled instance can be flattened into a Parcel and rebuilt. The outer
 * writeToParcel hands the entry list to Parcel.writeList, which flattens each entry through the
 * entry's own writeToParcel. The outer Parcel constructor reads the list back through the entry
 * class's CREATOR. Only the four fields declared here are written; nothing inherited from
 * BaseResponse is written or read back.
 */
package com.fenvator.bank.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenvator.http.base.BaseResponse;

import java.util.ArrayList;
import java.util.List;

public class HighAccountBean extends BaseResponse implements Parcelable {
    private double totalAsset;      //用户总资产
    private double totalDividend;   //用户历史总收益
    /**
     * Null on an instance built with the no-argument constructor until setPeUserAssetList runs; an
     * instance rebuilt from a Parcel always has a non-null ArrayList here.
     */
    private List<PeUserAssetListBean> peUserAssetList; //用户私募资产列表
    private double exchange;        //汇率

    public double getExchange() {
        return exchange;
    }

    public void setExchange(double exchange) {
        this.exchange = exchange;
    }

    public double getTotalAsset() {
        return totalAsset;
    }

    public void setTotalAsset(double totalAsset) {
        this.totalAsset = totalAsset;
    }

    public double getTotalDividend() {
        return totalDividend;
    }

    public void setTotalDividend(double totalDividend) {
        this.totalDividend = totalDividend;
    }

    public List<PeUserAssetListBean> getPeUserAssetList() {
        return peUserAssetList;
    }

    public void setPeUserAssetList(List<PeUserAssetListBean> peUserAssetList) {
        this.peUserAssetList = peUserAssetList;
    }

    /**
     * Returns 0 because no field holds a file descriptor, so no special content flags apply.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes totalAsset, totalDividend, the entry list and exchange in that order, and the Parcel
     * constructor reads them in that same order. Parcel values carry no names, so swapping or
     * adding a write on one side only shifts every later read onto the wrong value. The flags
     * argument is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(this.totalAsset);
        dest.writeDouble(this.totalDividend);
        dest.writeList(this.peUserAssetList);
        dest.writeDouble(this.exchange);
    }

    public HighAccountBean() {
    }

    /**
     * Called by CREATOR.createFromParcel; reads the four values back in the order writeToParcel
     * wrote them.
     */
    protected HighAccountBean(Parcel in) {
        this.totalAsset = in.readDouble();
        this.totalDividend = in.readDouble();
        // A fresh ArrayList is created first because readList appends into the list it is given
        // rather than returning one.
        this.peUserAssetList = new ArrayList<PeUserAssetListBean>();
        // Passing the entry class's loader lets the Parcel find PeUserAssetListBean and its
        // CREATOR when it rebuilds each element.
        in.readList(this.peUserAssetList, PeUserAssetListBean.class.getClassLoader());
        this.exchange = in.readDouble();
    }

    /**
     * Android looks this field up by the exact name CREATOR when unparceling. createFromParcel
     * delegates to the protected constructor, and newArray returns an array of the requested size
     * with every slot null.
     */
    public static final Parcelable.Creator<HighAccountBean> CREATOR = new Parcelable.Creator<HighAccountBean>() {
        @Override
        public HighAccountBean createFromParcel(Parcel source) {
            return new HighAccountBean(source);
        }

        @Override
        public HighAccountBean[] newArray(int size) {
            return new HighAccountBean[size];
        }
    };

    /**
     * One asset row. Dates and state stay as strings exactly as received and nothing here parses
     * or checks them. buyAmount and dividend are raw doubles with no conversion applied, even
     * though currency is stored beside them.
     */
    public static class PeUserAssetListBean implements Parcelable {
        private String assetId;         //用户高端账户主键id
        private String productName;     //用户高端账户产品名称
        private double buyAmount;       //用户购买金额
        private double dividend;        //用户历史分红
        private String currency;        //币种
        private String assetState;      //资产状态
        private String buyDate;         //买入日期
        private String day;             //日期
        private String beginDate;       //起息日

        public String getAssetId() {
            return assetId;
        }

        public void setAssetId(String assetId) {
            this.assetId = assetId;
        }

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public double getBuyAmount() {
            return buyAmount;
        }

        public void setBuyAmount(double buyAmount) {
            this.buyAmount = buyAmount;
        }

        public double getDividend() {
            return dividend;
        }

        public void setDividend(double dividend) {
            this.dividend = dividend;
        }

        public String getCurrency() {
            return currency;
        }

        public void setCurrency(String currency) {
            this.currency = currency;
        }

        public String getAssetState() {
            return assetState;
        }

        public void setAssetState(String assetState) {
            this.assetState = assetState;
        }

        public String getBuyDate() {
            return buyDate;
        }

        public void setBuyDate(String buyDate) {
            this.buyDate = buyDate;
        }

        public String getDay() {
            return day;
        }

        public void setDay(String day) {
            this.day = day;
        }

        public String getBeginDate() {
            return beginDate;
        }

        public void setBeginDate(String beginDate) {
            this.beginDate = beginDate;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes two strings, two doubles, then five strings, and the constructor below must read
         * that same sequence. writeString accepts null and readString returns it, so unset string
         * fields stay null after a round trip.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.assetId);
            dest.writeString(this.productName);
            dest.writeDouble(this.buyAmount);
            dest.writeDouble(this.dividend);
            dest.writeString(this.currency);
            dest.writeString(this.assetState);
            dest.writeString(this.buyDate);
            dest.writeString(this.day);
            dest.writeString(this.beginDate);
        }

        public PeUserAssetListBean() {
        }

        protected PeUserAssetListBean(Parcel in) {
            this.assetId = in.readString();
            this.productName = in.readString();
            this.buyAmount = in.readDouble();
            this.dividend = in.readDouble();
            this.currency = in.readString();
            this.assetState = in.readString();
            this.buyDate = in.readString();
            this.day = in.readString();
            this.beginDate = in.readString();
        }

        /**
         * Same pattern as the outer CREATOR; the outer constructor reaches it through the class
         * loader it passes to readList.
         */
        public static final Parcelable.Creator<PeUserAssetListBean> CREATOR = new Parcelable.Creator<PeUserAssetListBean>() {
            @Override
            public PeUserAssetListBean createFromParcel(Parcel source) {
                return new PeUserAssetListBean(source);
            }

            @Override
            public PeUserAssetListBean[] newArray(int size) {
                return new PeUserAssetListBean[size];
            }
        };
    }
}
