/*
 * Callback pair: onSuccess gets the typed result, onFailure the exception.
 */
package live.mmfootballmobile.app;

public interface OnEventListener<T> {
    void onSuccess(T object);
    void onFailure(Exception e);
}
