/*
 * Callback that receives a context and the raw list of loaded offers.
 */
package net.youmi.android.appoffers;

import android.content.Context;

import java.util.List;

interface OffersCallback {

    void onOffersLoaded(Context context, List loadedOffers);
}
