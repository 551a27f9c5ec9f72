package app.mahjong;

/**
 * The option a seat finally took in answer to a command. IGNORE is a pass.
 */
public enum CallType {
    DISCARD, CHI, PON, KAN, ANKAN, TING, WIN, IGNORE
}
