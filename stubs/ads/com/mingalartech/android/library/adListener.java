/*
 * Stand-in for the ad library's listener (the library is not served by any registry).
 */
package com.mingalartech.android.library;

public interface adListener {
    void adShown(Object o, Object o1);

    void otherEvent(Object o, Object o1);
}
