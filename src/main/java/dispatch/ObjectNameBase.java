package dispatch;

import app.callback.DebugNames;

public abstract class ObjectNameBase {
    @Override
    public String toString() {
        // Debug form: class name, '@', then the identity hash.
        return DebugNames.className(this) + '@' + DebugNames.identityHash(this);
    }

    public abstract Object handle(Object task);
}
