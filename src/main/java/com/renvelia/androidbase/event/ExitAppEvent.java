package com.renvelia.androidbase.event;

/**
 * 退出应用事件：每个打开的界面收到后关闭
 */
public class ExitAppEvent {
}
