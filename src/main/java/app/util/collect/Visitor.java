/*
 * Callback applied to one element at a time, as ListenerRegistry.dispatch does.
 */
package app.util.collect;

public interface Visitor<T> {
    void visit(T t);
}
