/*
 * Single-method callback that receives one string message.
 */
package net.youmi.android.appoffers;

interface StringCallback {

    void onMessage(String message);
}
