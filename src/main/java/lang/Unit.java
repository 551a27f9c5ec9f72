package lang;

/**
 * The value of a result that has none.
 */
public final class Unit {
    public static final Unit VALUE = new Unit();

    private Unit() {
    }
}
