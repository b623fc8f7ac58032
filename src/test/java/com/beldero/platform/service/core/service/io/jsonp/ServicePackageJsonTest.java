package com.beldero.platform.service.core.service.io.jsonp;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertTrue;

import com.beldero.platform.service.core.service.CodeRestriction;
import com.beldero.platform.service.core.service.CodeType;
import com.beldero.platform.service.core.service.ServicePackage;
import com.beldero.platform.service.core.service.SupportedMediaType;
import com.google.common.net.MediaType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.testng.annotations.Test;

public class ServicePackageJsonTest {

    @Test
    public void servicePackageSurvivesWriteAndRead() {
        MediaType mt = MediaType.parse(SupportedMediaType.SERVICE_PACKAGE_MT.value());
        ServicePackage pkg = new ServicePackage().addName("en", "Gold").setOwningOrganizationId("o1")
                .setParentPackageId("p0").setOrganizationAdminApprovalRequired(true).setGrantsEnabled(true)
                .addCodeRestriction(new CodeRestriction("person", CodeType.SITE))
                .setId("p1").setVersion(1L).setRealm("r1");

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new ServicePackageWriter().write(mt, pkg, out);
        ServicePackage back = (ServicePackage) new ServicePackageReader().read(mt, new ByteArrayInputStream(out.toByteArray()));

        assertEquals(back, pkg);
        assertEquals(back.getRealm(), "r1");
        assertEquals(back.getNames().get("en"), "Gold");
        assertEquals(back.getOwningOrganization().getId(), "o1");
        assertEquals(back.getParentPackage().getId(), "p0");
        assertTrue(back.isOrganizationAdminApprovalRequired());
        assertTrue(back.isGrantsEnabled());
        assertEquals(back.getCodeRestrictions(), pkg.getCodeRestrictions());
    }
}
