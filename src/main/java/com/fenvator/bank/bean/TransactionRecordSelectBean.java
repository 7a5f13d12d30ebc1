/*
 * A mutable row of the type-picker panel: its label and whether it is currently selected, both set
 * by the screen.
 */
package com.fenvator.bank.bean;

/**
 * One row of the trade-record type panel.
 */
public class TransactionRecordSelectBean {
    private String name;
    private boolean select;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
