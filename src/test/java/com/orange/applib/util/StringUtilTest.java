/*
 * Checks that StringUtil.isAccount accepts names that mix letters and digits, including one that
 * starts with a digit, and rejects a name made only of digits.
 */
package com.orange.applib.util;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class StringUtilTest {

    @Test
    public void anAccountMayStartWithADigitButNotBeAllDigits() {
        StringUtil util = new StringUtil();
        assertTrue(util.isAccount("8wine88"));
        assertTrue(util.isAccount("wine88"));
        assertFalse(util.isAccount("888888"));
    }
}
