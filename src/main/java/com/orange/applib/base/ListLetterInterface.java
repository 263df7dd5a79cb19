/*
 * Single-method contract that maps a string to a starting index.
 */
package com.orange.applib.base;

public interface ListLetterInterface {
	int getLetterStartIndex(String string);
}
