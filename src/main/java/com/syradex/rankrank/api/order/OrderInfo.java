package com.syradex.rankrank.api.order;

import java.math.BigDecimal;
import java.util.Date;

import lombok.Data;

/**
 * 订单
 */
@Data
public class OrderInfo {
    private Long id;
    private String orderNo;
    private BigDecimal amount;
    private Date serviceStartDt;
    private String statusDes;
    private String gameName;
    private String serviceTypeName;
    private String gameLogo;
    private String customerUserCode;
    private String butlerUserCode;
}
