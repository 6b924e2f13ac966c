package com.syradex.rankrank.api;

import lombok.Data;

/**
 * 后台接口的通用返回：code（200 为成功）、msg、data
 */
@Data
public class ResponseBase<T> {
    private int code;
    private String msg;
    private T data;
}
