/*
 * Delivers an OfferHolder's target and payload to its listener, reading those fields only when run
 * executes.
 */
package net.youmi.android.appoffers;

class OfferDeliveryTask
	implements Runnable {

	final OfferHolder owner;

	OfferDeliveryTask(
			final OfferHolder owner) {
		this.owner = owner;
	}

    @Override
    public void run() {
    	try {
            // A null listener delivers nothing; errors from onResult are swallowed.
            if (owner.listener != null) {
                owner.listener.onResult(owner.target, owner.payload);
            }
    	} catch (Throwable e) { }
    }
}
