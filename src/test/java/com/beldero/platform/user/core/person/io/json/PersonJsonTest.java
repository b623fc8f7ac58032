package com.beldero.platform.user.core.person.io.json;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertNull;

import com.beldero.platform.legacy.address.Address;
import com.beldero.platform.legacy.phone.Phones;
import com.beldero.platform.user.core.person.Person;
import com.beldero.platform.user.core.person.Status;
import com.beldero.platform.user.core.person.SupportedMediaType;
import com.google.common.net.MediaType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.testng.annotations.Test;

public class PersonJsonTest {

    private static final MediaType MT = MediaType.parse(SupportedMediaType.PERSON_MT.value());

    private static Person read(String json) {
        return (Person) new PersonReader().read(MT, new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void personWithAddressPhonesAndCurrencySurvivesWriteAndRead() {
        Person person = new Person().setId("p1").setVersion(1L).setRealm("r1");
        person.setStatus(Status.ACTIVE).setGivenName("Una").setSurname("One").setEmail("una@example.com")
                .setMainAddress(new Address().setAddress1("1 Main St").setCity("Lyon").setCountry("FR"))
                .setPhones(new Phones().setMobile("555-0101")).setPreferredCurrency("EUR")
                .setPreferredLanguage("fr_FR").setPreferredTimezone("Europe/Paris").setOrganizationId("o1");

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new PersonWriter().write(MT, person, out);
        String json = out.toString(StandardCharsets.UTF_8);
        Person read = read(json);

        assertEquals(read.getId(), "p1");
        assertEquals(read.getStatus(), Status.ACTIVE);
        assertEquals(read.getSurname(), "One");
        assertEquals(read.getMainAddress().getCity(), "Lyon");
        assertEquals(read.getMainAddress().getCountry(), "FR");
        assertEquals(read.getPhones().getMobile(), "555-0101");
        assertEquals(read.getPreferredCurrency().getCode(), "EUR");
        assertEquals(read.getPreferredTimezone(), "Europe/Paris");
        assertEquals(read.getOrganization().getId(), "o1");

        Person badCurrency = read(json.replace("\"EUR\"", "\"XYZ\""));
        assertNull(badCurrency.getPreferredCurrency().getCode());
        assertEquals(badCurrency.getSurname(), "One");
    }
}
