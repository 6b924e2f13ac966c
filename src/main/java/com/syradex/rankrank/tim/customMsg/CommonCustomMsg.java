/*
 * Holds the fields shared by the custom message payloads; Lombok @Data generates their getters,
 * setters, equals and toString.
 */
package com.syradex.rankrank.tim.customMsg;

import lombok.Data;

@Data
public class CommonCustomMsg {
    private String businessID;
    private String title;
    private String rankrank;
}
