/*
 * Names the four sides: top, bottom, left and right.
 */
package app.mahjong.ui;

public enum Side {
    TOP,
    BOTTOM,
    LEFT,
    RIGHT
}
