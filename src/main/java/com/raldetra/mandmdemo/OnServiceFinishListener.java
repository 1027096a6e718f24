/*
 * Called on the main thread once MessageOps ends, whatever the outcome.
 */
package com.raldetra.mandmdemo;

public interface OnServiceFinishListener {
    void onServiceFinish();
}
