/*
 * Holds fourteen independent Boolean flags, each reached only through its own isX getter and setX
 * setter. Nothing here ties one flag to another or carries Gson annotations.
 */
package com.jallerex.android.ui.bean;

/**
 * --------
 * 预约改单/取消按钮显示
 * --------
 */
public class OrderType
{

    /**
     * Wrapper Booleans with no initializer start as null, not false, so each flag has three
     * states: null, true and false.
     */
    private Boolean YXD ;
    private Boolean DCT ;
    
    private Boolean YCT ;
    private Boolean YTH ;
    private Boolean YZZ ;
    
    private Boolean Order_YQY ;
    private Boolean Order_YQR ;
    
    private Boolean Order_DFH ;

    private Boolean Order_DSH;
    
    private Boolean Order_QH;

    private Boolean Order_YSH;
    
    private Boolean Order_YAZ;
    
    private Boolean Order_ZC;

    /**
     * Order_YZZ and YZZ are separate fields; setting one leaves the other unchanged.
     */
    private Boolean Order_YZZ;


    /**
     * Returns the wrapper unchanged; testing it directly in an if unboxes it, which throws
     * NullPointerException while the flag is still null, whereas Boolean.TRUE.equals(isYXD())
     * treats null as false.
     */
    public Boolean isYXD() {
        return YXD;
    }

    /**
     * Null is accepted and puts the flag back into its unset state.
     */
    public void setYXD(Boolean YXD) {
        this.YXD = YXD;
    }

    public Boolean isDCT() {
        return DCT;
    }

    public void setDCT(Boolean DCT) {
        this.DCT = DCT;
    }

    public Boolean isYCT() {
        return YCT;
    }

    public void setYCT(Boolean YCT) {
        this.YCT = YCT;
    }

    public Boolean isYTH() {
        return YTH;
    }

    public void setYTH(Boolean YTH) {
        this.YTH = YTH;
    }

    public Boolean isYZZ() {
        return YZZ;
    }

    public void setYZZ(Boolean YZZ) {
        this.YZZ = YZZ;
    }

    public Boolean isOrder_YQY() {
        return Order_YQY;
    }

    /**
     * The Order_ setters keep the underscore in their names, as in setOrder_YQY.
     */
    public void setOrder_YQY(Boolean order_YQY) {
        Order_YQY = order_YQY;
    }

    public Boolean isOrder_YQR() {
        return Order_YQR;
    }

    public void setOrder_YQR(Boolean order_YQR) {
        Order_YQR = order_YQR;
    }

    public Boolean isOrder_DFH() {
        return Order_DFH;
    }

    public void setOrder_DFH(Boolean order_DFH) {
        Order_DFH = order_DFH;
    }

    public Boolean isOrder_DSH() {
        return Order_DSH;
    }

    public void setOrder_DSH(Boolean order_DSH) {
        Order_DSH = order_DSH;
    }

    public Boolean isOrder_QH() {
        return Order_QH;
    }

    public void setOrder_QH(Boolean order_QH) {
        Order_QH = order_QH;
    }

    public Boolean isOrder_YSH() {
        return Order_YSH;
    }

    public void setOrder_YSH(Boolean order_YSH) {
        Order_YSH = order_YSH;
    }

    public Boolean isOrder_YAZ() {
        return Order_YAZ;
    }

    public void setOrder_YAZ(Boolean order_YAZ) {
        Order_YAZ = order_YAZ;
    }

    public Boolean isOrder_ZC() {
        return Order_ZC;
    }

    public void setOrder_ZC(Boolean order_ZC) {
        Order_ZC = order_ZC;
    }

    public Boolean isOrder_YZZ() {
        return Order_YZZ;
    }

    public void setOrder_YZZ(Boolean order_YZZ) {
        Order_YZZ = order_YZZ;
    }
}
