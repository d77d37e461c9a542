/*
 * Runnable that shows a toast for the given context, text and duration flag when run; any
 * exception from Toast is swallowed.
 */
package net.youmi.android.appoffers;

import android.content.Context;
import android.widget.Toast;

class ToastTask
	implements Runnable {

	private final Context context;
    private final String message;
    private final int duration;

    ToastTask(
            final Context context,
            final String message,
            final int duration
        ) {
        
        this.context = context;
        this.message = message;
        this.duration = duration;
    }

    @Override
    public void run() {
    	try {
    		// A duration of 0 selects LENGTH_SHORT; any other value, such as 1 or -1, selects
    		// LENGTH_LONG.
    		Toast.makeText(
    	    		context,
    	    		message,
    	    		duration == 0 ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
    	} catch (Throwable e) { }
    }
}
