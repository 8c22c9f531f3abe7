// Stand-in for the Firebase SDK (Google Play services tasks), which no registry here serves:
// only the members the app calls.
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
	void onComplete(Task<TResult> task);
}
