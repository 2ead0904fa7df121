/*
 * Declares one callback that passes two strings: a first name and a name.
 */
package com.jallerex.android.ui.listener;

/**
 * 用户输入名字后的事件
 */
public interface OnInputNameEvent {
    void onClick(String firstName, String name);
}
