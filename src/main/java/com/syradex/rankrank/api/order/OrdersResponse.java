package com.syradex.rankrank.api.order;

import java.util.List;

import lombok.Data;

/**
 * 分页的订单列表：total 为总条数，pageSize 为每页条数
 */
@Data
public class OrdersResponse {
    private int code;
    private String msg;
    private int total;
    private int pageSize;
    private List<OrderInfo> rows;
}
