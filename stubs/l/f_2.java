package l;

/**
 * Stand-in for androidx's graphics Insets, which this build can't have: the four edges of an
 * inset, in pixels (a left, b top, c right, d bottom).
 */
public final class f_2 {
    public final int a;
    public final int b;
    public final int c;
    public final int d;

    public f_2(int left, int top, int right, int bottom) {
        a = left;
        b = top;
        c = right;
        d = bottom;
    }
}
