/*
 * Defines the 34 mahjong tile kinds, each bound to a fixed integer code that puts the three
 * numbered suits in separate decades and the honours above 30. Codes convert back to tiles by a
 * linear scan of the constants, and suit neighbours are found by stepping the code by one and
 * checking it stays in a numbered range. Printing maps each code to its glyph in the Mahjong Tiles
 * block.
 */
package mahjong;

// values: 1-9 wan, 11-19 pin, 21-29 sou, 31-34 winds, 35-37 dragons
public enum Tile {
    wan_1(1),
    wan_2(2),
    wan_3(3),
    wan_4(4),
    wan_5(5),
    wan_6(6),
    wan_7(7),
    wan_8(8),
    wan_9(9),
    pin_1(11),
    pin_2(12),
    pin_3(13),
    pin_4(14),
    pin_5(15),
    pin_6(16),
    pin_7(17),
    pin_8(18),
    pin_9(19),
    sou_1(21),
    sou_2(22),
    sou_3(23),
    sou_4(24),
    sou_5(25),
    sou_6(26),
    sou_7(27),
    sou_8(28),
    sou_9(29),
    wind_east(31),
    wind_south(32),
    wind_west(33),
    wind_north(34),
    dragon_haku(35),
    dragon_hatsu(36),
    dragon_chu(37),
    ;

    Character.UnicodeBlock block = Character.UnicodeBlock.MAHJONG_TILES;
    // magical number for tile values
    private int value;

    private Tile(int num) {
        value = num;
    }

    /* static methods */
    private static boolean isValidValue(int n) {
        // Only numbered-suit codes pass, so a step past 9 or 19 lands in the gap at 10 or 20 and
        // fails, which keeps a run inside one suit; honour codes 31 to 37 always fail.
        return (n >= 1 && n <= 9) || (n >= 11 && n <= 19) || (n >= 21 && n <= 29);
    }

    public static Tile fromValue(int val) {
        for (Tile aTile : Tile.values()) {
            if (aTile.getValue() == val)
                return aTile;
        }
        // An unmatched code, such as 0 or 10, yields null, so callers must check the result.
        return null;
    }

    /* member functions */
    public int getValue() {
        return value;
    }

    public boolean isDragon() {
        return this == dragon_haku || this == dragon_hatsu || this == dragon_chu;
    }

    public boolean isWind() {
        return this == wind_north || this == wind_east || this == wind_south || this == wind_west;
    }

    public Tile previous() {
        int tmp = value - 1;
        if (isValidValue(tmp))
            return fromValue(tmp);
        return null;
    }

    /**
     * The end of a suit has no neighbour: sou_9 steps to 30, which fails, so null comes back;
     * honours likewise always return null.
     */
    public Tile next() {
        int tmp = value + 1;
        if (isValidValue(tmp))
            return fromValue(tmp);
        return null;
    }


    @Override
    public String toString() {
        // each tile glyph is a surrogate pair, hence two chars per tile
        if (value >= 1 && value <= 9) {
            // Value 3 gives index = 4, which selects chars 4-5, the third glyph.
            int index = 2*(value-1);
            return "🀇🀈🀉🀊🀋🀌🀍🀎🀏".substring(index, index+2);
        }
        else if (value >= 11 && value <= 19) {
            int index = 2*(value-11);
            return "🀙🀚🀛🀜🀝🀞🀟🀠🀡".substring(index, index+2);
        }
        else if (value >= 21 && value <= 29) {
            int index = 2*(value-21);
            return "🀐🀑🀒🀓🀔🀕🀖🀗🀘".substring(index, index+2);
        }
        else if (value == 31) return "🀀";
        else if (value == 32) return "🀁";
        else if (value == 33) return "🀂";
        else if (value == 34) return "🀃";
        else if (value == 35) return "🀆";
        else if (value == 36) return "🀅";
        else if (value == 37) return "🀄";
        else return "null";
    }
}
