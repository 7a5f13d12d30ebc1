package com.fenvator.bank.event;

/**
 * 登录/注册事件
 */
public class LoginEvent {
}
