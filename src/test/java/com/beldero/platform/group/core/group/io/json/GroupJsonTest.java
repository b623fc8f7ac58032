package com.beldero.platform.group.core.group.io.json;

import static org.testng.Assert.assertEquals;

import com.beldero.core.http.service.core.ResourceReference;
import com.beldero.platform.group.core.group.Group;
import com.beldero.platform.group.core.group.GroupEntitlement;
import com.beldero.platform.group.core.group.io.SupportedMediaType;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;
import com.google.common.net.MediaType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.testng.annotations.Test;

public class GroupJsonTest {

    @Test
    public void groupWithEntitlementsSurvivesWriteAndRead() {
        MediaType mt = MediaType.parse(SupportedMediaType.GROUP_MT.value())
                .withParameter(SupportedMediaType.PARAM_INCLUDE_ENTITLEMENTS.value(), "true");
        Group group = new Group().setName(ImmutableMap.of("en", "Sales")).setOwner(new ResourceReference("o1", "organization", "r1"))
                .setEntitlements(ImmutableSet.of(new GroupEntitlement().setName("approve").setId("e1")))
                .setId("g1").setVersion(3L).setRealm("r1").setCreator("alice");

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new GroupWriter().write(mt, group, out);
        Group read = (Group) new GroupReader().read(mt, new ByteArrayInputStream(out.toByteArray()));

        assertEquals(read, group);
        assertEquals(read.getRealm(), "r1");
        assertEquals(read.getCreator(), "alice");
        assertEquals(read.getName(), ImmutableMap.of("en", "Sales"));
        assertEquals(read.getOwner().getId(), "o1");
        assertEquals(read.getOwner().getRealm(), "r1");
        GroupEntitlement entitlement = Iterables.getOnlyElement(read.getEntitlements());
        assertEquals(entitlement.getId(), "e1");
        assertEquals(entitlement.getName(), "approve");
    }
}
