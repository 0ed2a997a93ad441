package com.dalrevex.sdk.common.interfaces;

/**
 * Marker type of every result receiver. A receiver implements only the outcomes it wants
 * (DispatcherCallback: all three, DispatcherSuccess: success only); results reach it through
 * DispatcherManager.
 */
public interface Dispatcher<T> {
}
