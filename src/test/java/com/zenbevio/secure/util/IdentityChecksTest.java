/*
 * Checks the ID-card validator and the pay module's input and display helpers. IdcardValidator
 * accepts 18-character numbers whose last character, a digit or X in either case, agrees with the
 * rest. It rejects a wrong final character, seventeen characters, an X elsewhere and null.
 * InputValidator's phone, name and date rules and CommonUtils' card and ID grouping and masking
 * are checked too.
 */
package com.zenbevio.secure.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talnono.znm.util.IdcardValidator;

import org.junit.Test;

/** The identity and input checks the bank-card page runs before it sends the card. */
public class IdentityChecksTest {

    @Test
    public void idNumberNeedsARealAreaDateAndCheckDigit() {
        assertTrue(IdcardValidator.isValidateIdcard("11010519491231002X"));
        assertTrue(IdcardValidator.isValidateIdcard("11010519491231002x"));
        assertTrue(IdcardValidator.isValidateIdcard("440524198001010013"));
        // The first number with 1 in place of X, so only the final character is wrong.
        assertFalse(IdcardValidator.isValidateIdcard("110105194912310021"));
        assertFalse(IdcardValidator.isValidateIdcard("11010519491231002"));
        assertFalse(IdcardValidator.isValidateIdcard("1101051949123100X2"));
        assertFalse(IdcardValidator.isValidateIdcard(null));
    }

    @Test
    public void phoneNameAndValidityDateChecks() {
        assertTrue(InputValidator.isValidPhone("13800000000"));
        assertFalse(InputValidator.isValidPhone("23800000000"));
        assertFalse(InputValidator.isValidPhone("1380000000"));
        assertTrue(InputValidator.isValidName("李雷"));
        assertTrue(InputValidator.isValidName("Anna·Lee"));
        // One character fails while two pass; a middle dot is allowed, a digit is not.
        assertFalse(InputValidator.isValidName("李"));
        assertFalse(InputValidator.isValidName("李雷1"));
        // 2024 is a leap year and 2023 is not, so February 29 passes only in 2024 and month 13
        // fails; 99999999 and 长期 pass as special values.
        assertTrue(InputValidator.isValidDate("20240229"));
        assertFalse(InputValidator.isValidDate("20230229"));
        assertFalse(InputValidator.isValidDate("20231301"));
        assertTrue(InputValidator.isValidDate("99999999"));
        assertTrue(InputValidator.isValidDate("长期"));
    }

    @Test
    public void cardAndIdNumbersAreGroupedAndMaskedForDisplay() {
        // Spaces are dropped and the digits regrouped by four, leaving a last group of three.
        assertEquals("6222 0212 3456 7890 123", CommonUtils.formatCardNo("6222 02123456 7890123"));
        assertEquals("**** **** **** 7890", CommonUtils.maskCardNo("6222021234567890"));
        // The first four and last four characters stay with stars between; an eight-character ID
        // has nothing between and comes back unchanged.
        assertEquals("1101**********002X", CommonUtils.maskIdNo("11010519491231002X"));
        assertEquals("12345678", CommonUtils.maskIdNo("12345678"));
        assertEquals("*雷", CommonUtils.maskAcctName("李雷"));
    }
}
