/*
 * Stand-in for the offers-wall SDK's string table. It decodes nothing: resolve hands back the text
 * it is given.
 */
package net.youmi.android.appoffers;

final class Strings {
	static String resolve(String text, String key) {
		return text;
	}
}
