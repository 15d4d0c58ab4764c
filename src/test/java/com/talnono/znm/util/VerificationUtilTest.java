/*
 * Checks VerificationUtil's sign-in rules. A phone number is eleven digits starting with 1, with
 * surrounding spaces tolerated. An email needs a non-empty local part without spaces, a dotted
 * domain and a top-level part longer than one letter. A password needs both letters and digits.
 * null and empty input are rejected where tested.
 */
package com.talnono.znm.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules sign-in input is checked against. */
@RunWith(RobolectricTestRunner.class)
public class VerificationUtilTest {

    @Test
    public void phoneNumbersAreElevenDigitsStartingWithOne() {
        assertTrue(VerificationUtil.isValidTelNumber("13800138000"));
        // Passes despite the leading and trailing spaces, so they are not counted toward the
        // eleven digits.
        assertTrue(VerificationUtil.isValidTelNumber(" 19912345678 "));
        assertFalse(VerificationUtil.isValidTelNumber("23800138000"));
        assertFalse(VerificationUtil.isValidTelNumber("1380013800"));
        assertFalse(VerificationUtil.isValidTelNumber("138001380001"));
        assertFalse(VerificationUtil.isValidTelNumber("1380013800a"));
        assertFalse(VerificationUtil.isValidTelNumber(""));
        assertFalse(VerificationUtil.isValidTelNumber(null));
    }

    @Test
    public void emailsNeedANameADomainAndATopLevelPart() {
        assertTrue(VerificationUtil.isValidEmailAddress("xiao.man+trip@mail.example.com"));
        // A domain with no dot fails, and so does one ending in a single letter.
        assertFalse(VerificationUtil.isValidEmailAddress("xiaoman@example"));
        assertFalse(VerificationUtil.isValidEmailAddress("xiaoman@example.c"));
        assertFalse(VerificationUtil.isValidEmailAddress("@example.com"));
        assertFalse(VerificationUtil.isValidEmailAddress("xiao man@example.com"));
        assertFalse(VerificationUtil.isValidEmailAddress(null));
    }

    @Test
    public void passwordsNeedBothLettersAndDigits() {
        assertTrue(VerificationUtil.isValidPassWordContent("trip2024"));
        assertFalse(VerificationUtil.isValidPassWordContent("20242024"));
        assertFalse(VerificationUtil.isValidPassWordContent("triptrip"));
        // Rejected even though it has digits: Chinese characters do not make the password pass.
        assertFalse(VerificationUtil.isValidPassWordContent("旅行2024"));
        assertFalse(VerificationUtil.isValidPassWordContent(""));
    }
}
