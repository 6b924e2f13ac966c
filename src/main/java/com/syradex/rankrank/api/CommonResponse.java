package com.syradex.rankrank.api;

import lombok.Data;

/**
 * 不带数据的接口返回
 */
@Data
public class CommonResponse {
    private int code;
    private String msg;
}
