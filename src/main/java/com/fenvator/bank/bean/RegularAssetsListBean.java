/*
 * Wraps one row of a multi-type list. The adapter from BaseRecyclerViewAdapterHelper calls
 * getItemType to choose the row's layout. The row carries either a RegularTypeListBean, a
 * RegularTypeListTwoBean or no payload.
 */
package com.fenvator.bank.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class RegularAssetsListBean implements MultiItemEntity {
    /**
     * HEAD is 1 and CONTENT is 2. getItemType returns whatever int was passed in, which need not
     * be one of these two.
     */
    public static final int HEAD = 1;
    public static final int CONTENT = 2;
    private int itemType;
    private RegularTypeListBean typeOneBean;
    private RegularTypeListTwoBean typeTwoBean;

    public RegularAssetsListBean(int itemType, RegularTypeListBean typeOneBean) {
        this.itemType = itemType;
        this.typeOneBean = typeOneBean;
    }

    public RegularAssetsListBean(int itemType, RegularTypeListTwoBean typeTwoBean) {
        this.itemType = itemType;
        this.typeTwoBean = typeTwoBean;
    }

    /**
     * Both payloads stay null here, and each of the other constructors leaves the payload it does
     * not take null as well.
     */
    public RegularAssetsListBean(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public RegularTypeListBean getTypeOneBean() {
        return typeOneBean;
    }

    public void setTypeOneBean(RegularTypeListBean typeOneBean) {
        this.typeOneBean = typeOneBean;
    }

    public RegularTypeListTwoBean getTypeTwoBean() {
        return typeTwoBean;
    }

    public void setTypeTwoBean(RegularTypeListTwoBean typeTwoBean) {
        this.typeTwoBean = typeTwoBean;
    }
}
