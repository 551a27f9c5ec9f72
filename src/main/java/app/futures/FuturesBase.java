/*
 * Declares no members; it only names a package-private abstract type.
 */
package app.futures;

abstract class FuturesBase {
}
