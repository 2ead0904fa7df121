/*
 * Carries an error code with either a Throwable or a message; each constructor sets just one of
 * the two, leaving the other null.
 */
package com.jallerex.android.common;

public class ErrorEvent {
    public int errCode;
    public Throwable ex;
    public String message;
    public static final int NET_NONET=-2;
    public static final int UNKNOW_ERROR = -1;
    public static final int ERROR_TOKEN = 1;
    public static final int ERROR_CANCEL = 2;
    public static final int ERROR_NETWORK = 3;
    public static final int RERESH_PAGE=4;
    public ErrorEvent(int err_code,Throwable ex){
        this.errCode = err_code;
        this.ex=ex;
    }
    public ErrorEvent(int err_code,String msg){
        this.errCode = err_code;
        this.message=msg;
    }
}
