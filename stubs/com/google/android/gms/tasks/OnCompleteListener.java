/* Stand-in for Google Play services' OnCompleteListener, which is served only as an Android archive. */
package com.google.android.gms.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
