/*
 * Holds the list of insurance policies for the asset screen. Each policy carries its number, name,
 * company, currency, premium, exchange rate, payment years, dates, insured person and state.
 * Because a policy must cross screens, it writes its fields to a Parcel and reads them back
 * through a constructor. CREATOR rebuilds it on the other side. Both directions must keep exactly
 * the same field order.
 */
package com.fenvator.bank.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenvator.http.base.BaseResponse;

import java.util.List;

/**
 * Reply of asset/insurance. Each policy is Parcelable, because the list screen hands it to the
 * detail screen in a Bundle.
 */
public class InsuranceAccountListBean extends BaseResponse {
    private List<InsuranceAssetListBean> insuranceAssetList;

    public List<InsuranceAssetListBean> getInsuranceAssetList() {
        return insuranceAssetList;
    }

    public static class InsuranceAssetListBean implements Parcelable {
        private String insuranceId;     //保单号
        private String insuranceName;   //保险名称
        private String company;         //保险公司
        private String currency;        //币种 CNY/USD/HKD
        /**
         * A double, as is exchangeRate; this class only carries the two values and never combines
         * them.
         */
        private double premium;         //保费
        private double exchangeRate;    //汇率
        private int year;               //缴费年限
        private String contractDate;    //签约日期
        private String name;            //被保险人
        private String insuranceDate;   //生效日期
        private String state;           //保单状态

        public String getInsuranceId() {
            return insuranceId;
        }

        public String getInsuranceName() {
            return insuranceName;
        }

        public String getCompany() {
            return company;
        }

        public String getCurrency() {
            return currency;
        }

        public double getPremium() {
            return premium;
        }

        public double getExchangeRate() {
            return exchangeRate;
        }

        public int getYear() {
            return year;
        }

        public String getContractDate() {
            return contractDate;
        }

        public String getName() {
            return name;
        }

        public String getInsuranceDate() {
            return insuranceDate;
        }

        public String getState() {
            return state;
        }

        @Override
        public int describeContents() {
            // Returns 0 because no file descriptors are written into the parcel.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.insuranceId);
            dest.writeString(this.insuranceName);
            dest.writeString(this.company);
            dest.writeString(this.currency);
            dest.writeDouble(this.premium);
            dest.writeDouble(this.exchangeRate);
            dest.writeInt(this.year);
            dest.writeString(this.contractDate);
            dest.writeString(this.name);
            dest.writeString(this.insuranceDate);
            dest.writeString(this.state);
        }

        /**
         * Declared explicitly because adding the Parcel constructor removes Java's implicit
         * no-argument constructor.
         */
        public InsuranceAssetListBean() {
        }

        /**
         * Reads in the same order writeToParcel wrote. A String written as null comes back as
         * null.
         */
        protected InsuranceAssetListBean(Parcel in) {
            this.insuranceId = in.readString();
            this.insuranceName = in.readString();
            this.company = in.readString();
            this.currency = in.readString();
            this.premium = in.readDouble();
            this.exchangeRate = in.readDouble();
            this.year = in.readInt();
            this.contractDate = in.readString();
            this.name = in.readString();
            this.insuranceDate = in.readString();
            this.state = in.readString();
        }

        /**
         * Android finds this public static field by the name CREATOR when unparcelling a policy.
         * newArray lets a typed array of policies be rebuilt as well.
         */
        public static final Parcelable.Creator<InsuranceAssetListBean> CREATOR = new Parcelable.Creator<InsuranceAssetListBean>() {
            @Override
            public InsuranceAssetListBean createFromParcel(Parcel source) {
                return new InsuranceAssetListBean(source);
            }

            @Override
            public InsuranceAssetListBean[] newArray(int size) {
                return new InsuranceAssetListBean[size];
            }
        };
    }
}
