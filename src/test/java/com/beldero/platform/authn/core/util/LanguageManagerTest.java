/*
 * Checks that LengthRule falls back to its English description when only French is asked for, with
 * the bounds 8 and 64 filled into the text.
 */
package com.beldero.platform.authn.core.util;

import static org.testng.Assert.assertEquals;

import com.beldero.platform.authn.core.password.policy.LengthRule;

import java.util.Arrays;

import org.testng.annotations.Test;

public class LanguageManagerTest {

    @Test
    public void ruleDescribesItselfInEnglishWhenNoTagMatches() {
        LengthRule length = new LengthRule();
        length.setMinimumLength(8);
        length.setMaximumLength(64);
        assertEquals(length.getDescription(Arrays.asList("fr")), "Password must be between 8 and 64 characters long.");
    }
}
