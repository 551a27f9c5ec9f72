/*
 * Marker type that isMissing looks for in a dispatcher's immediate form.
 */
package dispatch;

import kotlinx.coroutines.Delay;
import kotlinx.coroutines.MainCoroutineDispatcher;

abstract class MissingDispatcher extends MainCoroutineDispatcher implements Delay {

}
