// Stand-in for Play Core's own task listener (com.google.android.play:core, package
// com.google.android.play.core.tasks).
package com.google.android.play.core.tasks;

public interface OnCompleteListener<ResultT> {
    void onComplete(Task<ResultT> task);
}
