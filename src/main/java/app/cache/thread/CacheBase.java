/*
 * Empty abstract base for the thread caches; it declares no members.
 */
package app.cache.thread;

abstract class CacheBase {
}
