/*
 * Gives subclasses a toString of simple class name, '@' and hex address; each subclass supplies
 * handle.
 */
package dispatch;

import kotlinx.coroutines.DebugStringsKt;

public abstract class ObjectNameBase {
    @Override
    public String toString() {
        return DebugStringsKt.getClassSimpleName(this) + '@' + DebugStringsKt.getHexAddress(this);
    }

    public abstract Object handle(Object task);
}
