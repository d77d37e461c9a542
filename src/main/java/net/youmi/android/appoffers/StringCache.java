/*
 * Lazily resolves two strings through Strings.resolve, caching each in a static field after the
 * first successful call.
 */
package net.youmi.android.appoffers;

final class StringCache {

	private static String primary;

	private static String secondary;

	final static String getPrimary() {
        try {
    		// A throw or null result leaves the field null, so the next call retries.
    		if (primary == null) {
                primary = Strings.resolve(
                        "",
                        "");
            }
        } 
        catch (Throwable e) {
		}

		return primary;
	}

	final static String getSecondary() {
        try {
            if (secondary == null) {
                secondary = Strings.resolve("", "");
            }
        } catch (Throwable e) {
        }
		return secondary;
	}
}
