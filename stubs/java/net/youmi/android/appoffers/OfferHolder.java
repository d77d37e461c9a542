/*
 * Stand-in for the offers-wall SDK's offer record, with the fields OfferDeliveryTask reads.
 */
package net.youmi.android.appoffers;

final class OfferHolder {
	interface Listener {
		void onResult(Object target, Object payload);
	}

	Listener listener;
	Object target;
	Object payload;
}
