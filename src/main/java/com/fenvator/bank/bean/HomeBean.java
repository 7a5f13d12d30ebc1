/*
 * Gathers what the home screen shows into four lists, each of its own nested bean type. The outer
 * lists have getters but no setters, so this class gives no way to replace them. A getter returns
 * its field as is, so a list that was never filled reads as null, and callers must check for that
 * before iterating. Of the nested types, only ProductsBean has setters; the screen uses them to
 * change a product's state and countdown in place.
 */
package com.fenvator.bank.bean;

import com.fenvator.http.base.BaseResponse;
import java.io.Serializable;
import java.util.List;

/**
 * Reply of index: the home page's banners, announcements, products and up to two topic products.
 */
public class HomeBean extends BaseResponse {
    private List<BannersBean> banners;
    private List<AnnouncementsBean> announcements;
    private List<ProductsBean> products;
    private List<TopicsBean> topics;

    public List<BannersBean> getBanners() {
        return banners;
    }

    public List<AnnouncementsBean> getAnnouncements() {
        return announcements;
    }

    public List<ProductsBean> getProducts() {
        return products;
    }

    public List<TopicsBean> getTopics() {
        return topics;
    }

    /**
     * One banner: the picture source and the key that tells a tap where to go. Both are kept as
     * raw strings, so splitting androidKey at its prefix is left to the caller.
     */
    public static class BannersBean {
        private String picSrc;
        private String androidKey;  //"prefix_url"; prefix h5login needs login

        public String getPicSrc() {
            return picSrc;
        }

        public String getAndroidKey() {
            return androidKey;
        }
    }

    /**
     * Keeps only an announcement's id and title; no date or content is held here.
     */
    public static class AnnouncementsBean {
        private String announcementId;
        private String announcementName;

        public String getAnnouncementId() {
            return announcementId;
        }

        public String getAnnouncementName() {
            return announcementName;
        }
    }

    /**
     * One product row. Only state, countTime and time have setters, so a screen can move a product
     * out of pre-sale and refresh its countdown text without fetching the reply again.
     */
    public static class ProductsBean {
        private String productId;
        private String productName;
        private int state;  //300 pre-sale, 400 on sale, 500 sold out
        private long onsaleTime;  //epoch milliseconds
        private double basicRate;
        /**
         * Stored as a String, while basicRate is a double; nothing here converts or validates it.
         */
        private String activityRate;
        private String activityLable;
        private int investDays;
        private double minInvestAmount;
        private double productAmount;
        private double overageAmount;
        /**
         * A long, so it can hold millisecond-scale values such as those in onsaleTime without
         * overflow.
         */
        private long countTime;  //countdown left, set by the screen
        private String time;  //countdown text, set by the screen

        public String getProductId() {
            return productId;
        }

        public String getProductName() {
            return productName;
        }

        public int getState() {
            return state;
        }

        /**
         * Lets a screen change the state on its own, for example from 300 to 400 once onsaleTime
         * has passed, without a new reply.
         */
        public void setState(int state) {
            this.state = state;
        }

        public long getOnsaleTime() {
            return onsaleTime;
        }

        public double getBasicRate() {
            return basicRate;
        }

        public String getActivityRate() {
            return activityRate;
        }

        public String getActivityLable() {
            return activityLable;
        }

        public int getInvestDays() {
            return investDays;
        }

        public double getMinInvestAmount() {
            return minInvestAmount;
        }

        public double getProductAmount() {
            return productAmount;
        }

        public double getOverageAmount() {
            return overageAmount;
        }

        public long getCountTime() {
            return countTime;
        }

        public void setCountTime(long countTime) {
            this.countTime = countTime;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }
    }

    /**
     * The same product fields as ProductsBean, without the label and countdown fields and with no
     * setters. It is Serializable, so a topic can be put into an Intent or Bundle as a whole;
     * every field is a primitive or a String, so Java serialization needs nothing more.
     */
    public static class TopicsBean implements Serializable {
        private String productId;
        private String productName;
        private int state;
        private long onsaleTime;
        private double basicRate;
        private String activityRate;
        private double minInvestAmount;
        private double productAmount;
        private double overageAmount;
        private int investDays;

        public String getProductId() {
            return productId;
        }

        public String getProductName() {
            return productName;
        }

        public int getState() {
            return state;
        }

        public long getOnsaleTime() {
            return onsaleTime;
        }

        public double getBasicRate() {
            return basicRate;
        }

        public String getActivityRate() {
            return activityRate;
        }

        public double getMinInvestAmount() {
            return minInvestAmount;
        }

        public double getProductAmount() {
            return productAmount;
        }

        public double getOverageAmount() {
            return overageAmount;
        }

        public int getInvestDays() {
            return investDays;
        }
    }
}
