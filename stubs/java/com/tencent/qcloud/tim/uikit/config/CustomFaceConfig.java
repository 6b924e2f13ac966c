/** Stand-in for the chat UI kit's CustomFaceConfig: custom emoji settings (this kit has no emoji panel). */
package com.tencent.qcloud.tim.uikit.config;

public class CustomFaceConfig {
}
