/*
 * Declares one callback, onSend, that hands a double amount to the implementer.
 */
package com.jallerex.android.ui.listener;

public interface DialogBack {

    void onSend(double amount);

}
