/*
 * Empty abstract layer that both ConversationDelegate and StoreDelegate extend, sitting between
 * them and RootDelegate.
 */
package app.cache.base;

abstract class MiddleDelegate extends RootDelegate {
}
