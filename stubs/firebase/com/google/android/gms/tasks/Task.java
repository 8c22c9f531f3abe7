// Stand-in for the Firebase SDK (Google Play services tasks), which no registry here serves:
// only the members the app calls.
package com.google.android.gms.tasks;

/**
 * The result of an asynchronous operation; listeners are told once it completes.
 */
public abstract class Task<TResult> {

	public abstract Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener);

	public abstract boolean isSuccessful();

	/** The result; throws IllegalStateException when the task did not succeed. */
	public abstract TResult getResult();
}
