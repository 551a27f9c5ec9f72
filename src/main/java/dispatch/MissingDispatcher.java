package dispatch;

import app.callback.Dispatcher;
import app.callback.Waiter;

/**
 * isMissing treats a dispatcher as missing when getImmediate returns one of these.
 */
abstract class MissingDispatcher extends Dispatcher implements Waiter {

}
