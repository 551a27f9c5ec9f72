/*
 * Lists four wait states that a hand can be in.
 */
package app.mahjong;

public enum WaitState {
    NORMAL,
    TING_NO_YAKU,
    FURITEN_PASS_ON,
    FURITEN_RIICHI
}
