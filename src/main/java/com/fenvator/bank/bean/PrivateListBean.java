/*
 * Wraps one row for a multi-type list adapter from BaseRecyclerViewAdapterHelper. getItemType
 * tells the adapter which row type this is, and the row carries either a PrivateTypeOneBean or a
 * PrivateTypeTwoBean payload.
 */
package com.fenvator.bank.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class PrivateListBean implements MultiItemEntity {
    /**
     * Values meant for itemType; nothing in this class restricts itemType to these two.
     */
    public static final int HEAD = 1;
    public static final int CONTENT = 2;

    private int itemType;
    private PrivateTypeOneBean typeOneBean;
    private PrivateTypeTwoBean typeTwoBean;

    /**
     * Each constructor fills at most one payload and leaves the other null. The itemType passed is
     * not checked against which payload was given, so a mismatched pair is accepted.
     */
    public PrivateListBean(int itemType, PrivateTypeOneBean typeOneBean) {
        this.itemType = itemType;
        this.typeOneBean = typeOneBean;
    }

    public PrivateListBean(int itemType, PrivateTypeTwoBean typeTwoBean) {
        this.itemType = itemType;
        this.typeTwoBean = typeTwoBean;
    }

    /**
     * Leaves both payloads null, for rows that need only a type.
     */
    public PrivateListBean(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public PrivateTypeOneBean getTypeOneBean() {
        return typeOneBean;
    }

    public void setTypeOneBean(PrivateTypeOneBean typeOneBean) {
        this.typeOneBean = typeOneBean;
    }

    public PrivateTypeTwoBean getTypeTwoBean() {
        return typeTwoBean;
    }

    public void setTypeTwoBean(PrivateTypeTwoBean typeTwoBean) {
        this.typeTwoBean = typeTwoBean;
    }
}
