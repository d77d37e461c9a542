/*
 * Implements StringCallback by ignoring every message it receives.
 */
package net.youmi.android.appoffers;

class NoopStringCallback implements StringCallback {

    @Override
    public void onMessage(
			final String message) { }
}
