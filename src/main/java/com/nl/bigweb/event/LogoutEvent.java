package com.nl.bigweb.event;

/**
 * 服务器返回 resultCode 507/508 时发送。
 */
public class LogoutEvent {
}
