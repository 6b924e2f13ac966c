/*
 * Maps the order status codes carried by order messages to display names and icon resources.
 * getResidByCode is the lookup OrderMsgViewHolder uses for the card's status icon.
 */
package com.syradex.rankrank.tim.customMsg.order;

import android.text.TextUtils;

import com.syradex.rankrank.R;

import java.util.Arrays;
import java.util.List;

public enum  OrderStatus {

    /**
     * Each constant holds the status code string, a display name and an icon; both cancel statuses
     * share one icon.
     */
    WAIT_PAY("WAIT_PAY", "待支付", R.mipmap.ic_order_waitpay),
    PAYED("PAYED", "已支付", R.mipmap.ic_order_payed),
    IN_SERVICE("IN_SERVICE", "服务中", R.mipmap.ic_order_inservice),
    FINISH("FINISH", "已完成", R.mipmap.ic_order_finish),
    REFUNDING("REFUNDING", "退款申请中", R.mipmap.ic_order_refund),
    CUSTOMER_CANCEL("CUSTOMER_CANCEL", "客户取消", R.mipmap.ic_order_cancel),
    BUTLER_CANCEL("BUTLER_CANCEL", "管家取消", R.mipmap.ic_order_cancel),
    EXPIRED("EXPIRED", "已过期", R.mipmap.ic_order_expire)
    ;

    /**
     * All eight statuses in declaration order, the same order values() returns.
     */
    public static List<OrderStatus> Types = Arrays.asList(WAIT_PAY, PAYED,  IN_SERVICE, FINISH, REFUNDING, CUSTOMER_CANCEL, BUTLER_CANCEL, EXPIRED);

    private String code;
    private String name;
    private int resid;
    OrderStatus(String code, String name, int resid) {
        this.code = code;
        this.name = name;
        this.resid = resid;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public int getResid() {
        return resid;
    }

    /**
     * Compares the code against each status in turn with TextUtils.equals, so null matches none;
     * e.g. "REFUNDING" returns the refund icon, while null or "UNKNOWN" falls through to the paid
     * icon.
     */
    public static int getResidByCode(String code) {
        if(TextUtils.equals(code, WAIT_PAY.code)) return WAIT_PAY.resid;
        if(TextUtils.equals(code, PAYED.code)) return PAYED.resid;
        if(TextUtils.equals(code, IN_SERVICE.code)) return IN_SERVICE.resid;
        if(TextUtils.equals(code, FINISH.code)) return FINISH.resid;
        if(TextUtils.equals(code, REFUNDING.code)) return REFUNDING.resid;
        if(TextUtils.equals(code, CUSTOMER_CANCEL.code)) return CUSTOMER_CANCEL.resid;
        if(TextUtils.equals(code, BUTLER_CANCEL.code)) return BUTLER_CANCEL.resid;
        if(TextUtils.equals(code, EXPIRED.code)) return EXPIRED.resid;
        return PAYED.resid;
    }

}
