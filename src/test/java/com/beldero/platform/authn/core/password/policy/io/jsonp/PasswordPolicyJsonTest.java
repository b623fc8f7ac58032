package com.beldero.platform.authn.core.password.policy.io.jsonp;

import static org.testng.Assert.assertEquals;

import com.beldero.platform.authn.core.password.policy.HistoryRule;
import com.beldero.platform.authn.core.password.policy.LengthRule;
import com.beldero.platform.authn.core.password.policy.PasswordPolicy;
import com.beldero.platform.authn.core.password.policy.Status;
import com.beldero.platform.authn.core.util.SupportedMediaType;
import com.google.common.net.MediaType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import org.testng.annotations.Test;

public class PasswordPolicyJsonTest {

    private static final MediaType MT = MediaType.parse(SupportedMediaType.PASSWORD_POLICY_MT.value());

    @Test
    public void policyWithRulesSurvivesWriteAndRead() {
        LengthRule length = new LengthRule();
        length.setMinimumLength(8);
        length.setMaximumLength(64);
        HistoryRule history = new HistoryRule();
        history.setNumberOfPasswords(5);
        PasswordPolicy policy = new PasswordPolicy().setId("pp1").setVersion(2L).setRealm("r1");
        policy.setName("strict");
        policy.setStatus(Status.active);
        policy.addRule(length);
        policy.addRule(history);

        // Codecs registered as PasswordPolicyClientFactory registers them.
        PasswordPolicyWriter writer = new PasswordPolicyWriter();
        writer.setPasswordPolicyRuleCodecs(Arrays.asList(new LengthRuleWriter(), new HistoryRuleWriter()));
        PasswordPolicyReader reader = new PasswordPolicyReader();
        reader.setPasswordPolicyRuleCodecs(Arrays.asList(new LengthRuleReader(), new HistoryRuleReader()));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writer.write(MT, policy, out);
        PasswordPolicy read = (PasswordPolicy) reader.read(MT, new ByteArrayInputStream(out.toByteArray()));

        assertEquals(read, policy);
        assertEquals(read.getRealm(), "r1");
        assertEquals(read.getName(), "strict");
        assertEquals(read.getStatus(), Status.active);
        LengthRule readLength = (LengthRule) read.getRule(LengthRule.RULE_TYPE);
        assertEquals(readLength.getMinimumLength(), 8);
        assertEquals(readLength.getMaximumLength(), 64);
        assertEquals(((HistoryRule) read.getRule(HistoryRule.RULE_TYPE)).getNumberOfPasswords(), 5);
    }
}
