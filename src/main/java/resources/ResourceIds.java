/*
 * Holds one integer resource id, set once in a static initializer.
 */
package resources;

public abstract class ResourceIds {
    public static final int resourceId;

    static {
        resourceId = 2131230863;
    }
}
