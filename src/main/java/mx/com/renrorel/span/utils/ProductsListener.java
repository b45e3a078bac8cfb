/*
 * Single-method callback with no arguments or result, for notifying a listener.
 */
package mx.com.renrorel.span.utils;

public interface ProductsListener {
    void callback();
}
