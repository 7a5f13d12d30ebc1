package com.fenvator.bank.event;

/**
 * 为了让资产刷新
 */
public class RefreshAssetsEvent {
}
