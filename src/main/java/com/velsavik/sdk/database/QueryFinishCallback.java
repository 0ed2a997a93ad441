/*
 * Receives the rows a database query returned; both databases here call it on the UI thread.
 */
package com.velsavik.sdk.database;

import java.util.List;

public interface QueryFinishCallback<T> {
    void onQueryFinished(List<T> result);
}
