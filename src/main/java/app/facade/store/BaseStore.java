package app.facade.store;

/**
 * Empty package-private base that ArchiveStore and ContentStore extend; it adds nothing.
 */
abstract class BaseStore {
}
