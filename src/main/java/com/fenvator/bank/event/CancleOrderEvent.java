package com.fenvator.bank.event;

/**
 * 取消订单
 */
public class CancleOrderEvent {
}
