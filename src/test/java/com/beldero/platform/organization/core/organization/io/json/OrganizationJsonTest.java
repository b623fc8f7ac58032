package com.beldero.platform.organization.core.organization.io.json;

import static org.testng.Assert.assertEquals;

import com.beldero.core.http.service.core.ResourceReference;
import com.beldero.platform.legacy.address.Address;
import com.beldero.platform.legacy.phone.Phones;
import com.beldero.platform.organization.core.organization.Organization;
import com.beldero.platform.organization.core.organization.Status;
import com.google.common.net.MediaType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.testng.annotations.Test;

public class OrganizationJsonTest {

    private static final MediaType MT = MediaType.parse(SupportedMediaType.ORGANIZATION_MT.value());

    @Test
    public void organizationWithAddressAndPhonesSurvivesWriteAndRead() {
        Organization organization = new Organization().setId("o1").setVersion(1L).setRealm("r1");
        organization.setName("Acme").setStatus(Status.SUSPENDED).setEmail("info@acme.example")
                .setParentOrganization(new ResourceReference("o0", "organization", "r1"))
                .setAddress(new Address().setAddress1("1 Main St").setAddress2("Floor 2").setCity("Springfield")
                        .setPostal("12345").setCountry("US"))
                .setPhones(new Phones().setMain("555-0100").setFax("555-0199"));

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new OrganizationWriter().write(MT, organization, out);
        Organization read = (Organization) new OrganizationReader().read(MT, new ByteArrayInputStream(out.toByteArray()));

        assertEquals(read.getId(), "o1");
        assertEquals(read.getRealm(), "r1");
        assertEquals(read.getName(), "Acme");
        assertEquals(read.getStatus(), Status.SUSPENDED);
        assertEquals(read.getParentOrganization().getId(), "o0");
        assertEquals(read.getAddress().getAddress2(), "Floor 2");
        assertEquals(read.getAddress().getCity(), "Springfield");
        assertEquals(read.getAddress().getCountry(), "US");
        assertEquals(read.getPhones().getMain(), "555-0100");
        assertEquals(read.getPhones().getFax(), "555-0199");
    }
}
