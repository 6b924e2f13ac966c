/*
 * Callback receiving an OrdersResponse on success, otherwise the exception.
 */
package com.syradex.rankrank.api.order;

public interface RequestOrdersCallback {
    void callBack(OrdersResponse response);

    void onException(Exception e);
}
