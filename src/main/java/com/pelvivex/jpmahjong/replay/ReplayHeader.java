/*
 * Holds replay settings that default to four players, screen seat 0.
 */
package com.pelvivex.jpmahjong.replay;

/**
 * 牌譜のヘッダ。
 */
public class ReplayHeader {
    public int nrPlayer = 4;        // 人数
    public int guiPlayerIndex = 0;  // 画面の席
}
