/*
 * Stand-in for the cloud speech recogniser library (com.iflytek.cloud): listener told when the
 * recogniser is ready.
 */
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
