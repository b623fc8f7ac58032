/*
 * Checks that the person JSON reader, given UTF-8 bytes under the person media type, skips a
 * currency code outside ISO 4217 but still reads the rest of the document, such as the surname.
 */
package com.beldero.platform.user.core.person.io.json;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertNull;

import com.beldero.platform.user.core.person.Person;
import com.beldero.platform.user.core.person.SupportedMediaType;
import com.google.common.net.MediaType;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.testng.annotations.Test;

public class PersonJsonTest {

    private static final MediaType MT = MediaType.parse(SupportedMediaType.PERSON_MT.value());

    @Test
    public void currencyThatIsNotIso4217IsSkipped() {
        String json = "{\"id\":\"p1\",\"name\":{\"surname\":\"One\"},\"currency\":\"XYZ\"}";

        Person read = (Person) new PersonReader().read(MT, new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8)));

        // A null currency would throw here rather than fail the assertion, so the reader is
        // expected to return a currency object whose code is empty.
        assertNull(read.getPreferredCurrency().getCode());
        assertEquals(read.getSurname(), "One");
    }
}
