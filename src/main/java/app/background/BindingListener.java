/*
 * A marker interface with no methods, so implementing it adds no obligations.
 */
package app.background;

public interface BindingListener {
}
