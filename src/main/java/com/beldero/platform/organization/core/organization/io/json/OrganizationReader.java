/*
 * Turns a JSON object of the organization media type into an Organization. readResource starts
 * from the object super.readResource returns, then copies the string properties, the public flag,
 * four resource references, one address, the phones and the status onto it. A value that is
 * missing or rejected as empty leaves its field untouched rather than clearing it. A status or
 * country code that cannot be matched is logged and skipped, so the read still returns an
 * organization. Each private helper writes straight into the organization it is given and returns
 * nothing, except readAddress.
 */
package com.beldero.platform.organization.core.organization.io.json;

import com.beldero.core.http.service.core.ResourceReference;
import com.beldero.core.http.service.core.io.jsonp.AbstractRealmScopedResourceReader;
import com.beldero.core.http.service.core.io.jsonp.JsonpSupport;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.Nullable;
import com.beldero.platform.legacy.address.Address;
import com.beldero.platform.legacy.phone.Phones;
import com.beldero.platform.organization.core.organization.Organization;
import com.beldero.platform.organization.core.organization.Status;
import com.google.common.base.Enums;
import com.google.common.base.Optional;
import com.google.common.net.MediaType;

import javax.json.JsonArray;
import javax.json.JsonObject;
import javax.json.JsonString;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reader implementation for {@link Organization}s
 */
public class OrganizationReader extends AbstractRealmScopedResourceReader<Organization> {
    private final Logger log = LoggerFactory.getLogger(OrganizationReader.class);

    /**
     * Read the phones.
     * 
     * @param phones - JsonArray
     * @param organization organization
     */
    private void readPhones(@Nullable JsonArray phones, @Nonnull Organization organization) {
        // A null or empty array returns before any Phones is created, so an organization sent
        // without phones keeps whatever phones value it already had.
        if (phones == null || phones.isEmpty()) {
            return;
        }

        // A fresh Phones replaces any earlier value before the entries are stored one by one
        // through setByType.
        organization.setPhones(new Phones());
        for (int i = 0; i < phones.size(); i++) {
            // Each element must be a JSON object; getJsonObject casts the element and fails on any
            // other kind of value.
            JsonObject phone = phones.getJsonObject(i);
            JsonString typeJsonString = phone.getJsonString(JsonConstants.TYPE_PROP);
            JsonString numberJsonString = phone.getJsonString(JsonConstants.PHONE_NUMBER_PROP);

            String type = null;
            if (!JsonpSupport.isJsonStringPropertyEmptyOrNull(typeJsonString)) {
                // The type is lowercased, so "Mobile" and "MOBILE" both reach setByType as
                // "mobile", while the number is kept exactly as sent. Either value reaches
                // setByType as null when it is missing or rejected as empty.
                type = typeJsonString.getString().toLowerCase();
            }

            String number = null;
            if (!JsonpSupport.isJsonStringPropertyEmptyOrNull(numberJsonString)) {
                number = numberJsonString.getString();
            }

            organization.getPhones().setByType(type, number);
        }
    }

    /**
     * Read the streets.
     * 
     * @param address the address to fill
     * @param src the streets json array
     */
    private void readStreets(@Nonnull Address address, @Nullable JsonArray src) {
        // Only the first three entries are kept, at indexes 0, 1 and 2, into address1, address2
        // and address3. For example, four streets fill all three fields, the fourth is dropped and
        // a warning is logged. A single street sets only address1.
        if (src == null || src.isEmpty()) {
            return;
        }

        int ct = src.size();
        address.setAddress1(src.getString(0));
        if (ct > 1) {
            address.setAddress2(src.getString(1));
        }
        if (ct > 2) {
            address.setAddress3(src.getString(2));
        }
        if (ct > 3) {
            log.warn("Maximum allowed street addresses is {}.", 3);
        }
    }

    /**
     * Read addresses.
     * 
     * @param organization
     * @param addressesJson - json array.
     */
    private void readAddresses(@Nonnull Organization organization, @Nullable JsonArray addressesJson) {
        // The loop stops at the first entry that readAddress turns into an Address, so only one
        // address is stored and later entries are never read.
        if (addressesJson == null || addressesJson.isEmpty()) {
            return;
        }

        for (int i = 0; i < addressesJson.size(); i++) {
            JsonObject addressJson = addressesJson.getJsonObject(i);

            Address address = readAddress(addressJson);
            if (address != null) {
                organization.setAddress(address);
                return;
            }
        }
    }

    /**
     * Read address.
     * 
     * @param src JsonObject
     * @return address instance if one exists, null otherwise
     */
    @Nullable
    private Address readAddress(@Nullable JsonObject src) {
        // A null source yields null, which makes readAddresses move on to the next entry.
        if (src == null) {
            return null;
        }
        Address address = new Address();

        // getJsonArray returns null when "streets" is absent, and readStreets treats that as
        // nothing to read.
        readStreets(address, src.getJsonArray(JsonConstants.STREETS_PROP));

        JsonString stringProperty = src.getJsonString(JsonConstants.CITY_PROP);
        if (!JsonpSupport.isJsonStringPropertyEmptyOrNull(stringProperty)) {
            address.setCity(stringProperty.getString());
        }
        stringProperty = src.getJsonString(JsonConstants.STATE_PROP);
        if (!JsonpSupport.isJsonStringPropertyEmptyOrNull(stringProperty)) {
            address.setState(stringProperty.getString());
        }
        stringProperty = src.getJsonString(JsonConstants.POSTAL_PROP);
        if (!JsonpSupport.isJsonStringPropertyEmptyOrNull(stringProperty)) {
            address.setPostal(stringProperty.getString());
        }
        stringProperty = src.getJsonString(JsonConstants.COUNTRY_PROP);
        if (!JsonpSupport.isJsonStringPropertyEmptyOrNull(stringProperty)) {
            // setCountry may throw IllegalArgumentException for a code it rejects. Catching it
            // here keeps the city, state, postal code and streets already set, instead of failing
            // the whole organization.
            try {
                address.setCountry(stringProperty.getString());
            } catch (IllegalArgumentException e) {
                log.warn("country code {} is not an ISO 3166 country code..so skipping it.", stringProperty.getString());
            }
        }
        return address;
    }

    /**
     * Helper method to have a single attempt point at the processing of reading the {@link JsonConstants}
     * properties for an Organization as a {@link ResourceReference}.
     * 
     * @param json {@link JsonObject} that contains the property
     * @param organization the organization to add the reference to
     */
    private void readResourceReferenceFields(@Nonnull JsonObject json, @Nonnull Organization organization) {
        // Each of the four references is read on its own. When readResourceReference yields null,
        // the matching field is left as it was, not cleared, and the other references are still
        // read.
        ResourceReference resourceReference = readResourceReference(json
                .getJsonObject(JsonConstants.PARENT_ORGANIZATION_PROP));
        if (resourceReference != null) {
            organization.setParentOrganization(resourceReference);
        }

        resourceReference = readResourceReference(json.getJsonObject(JsonConstants.ROOT_ORGANIZATION_PROP));
        if (resourceReference != null) {
            organization.setRootOrganization(resourceReference);
        }

        resourceReference = readResourceReference(json.getJsonObject(JsonConstants.PASSWORD_POLICY_PROP));
        if (resourceReference != null) {
            organization.setPasswordPolicy(resourceReference);
        }

        resourceReference = readResourceReference(json.getJsonObject(JsonConstants.AUTHENTICATION_POLICY_PROP));
        if (resourceReference != null) {
            organization.setAuthenticationPolicy(resourceReference);
        }
    }

    /**
     * The status is matched by enum constant name, not by Status.getId. The text is uppercased
     * first, so "active" or "Active" becomes ACTIVE, while an unknown word such as "pending"
     * matches nothing and is only logged. When the key is absent, the status is not touched.
     */
    private void readStatus(@Nonnull JsonObject json, @Nonnull Organization organization) {
        JsonString jsonString = json.getJsonString(JsonConstants.STATUS_PROP);
        if (jsonString != null) {
            Optional<Status> status = Enums.getIfPresent(Status.class, jsonString.getString().toUpperCase());
            if (status.isPresent()) {
                organization.setStatus(status.get());
            } else {
                log.warn("Invalid status value {} found...skipping status", jsonString);
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    @Nonnull
    protected final Organization createResource(@Nonnull MediaType mediaType) {
        // Returns a new, empty Organization on every call; the media type does not affect it.
        return new Organization();
    }

    /** {@inheritDoc} */
    @Nonnull
    public final Class<Organization> getResourceType() {
        return Organization.class;
    }

    /** {@inheritDoc} */
    public final boolean isReadable(@Nonnull MediaType mediaType) {
        // Parameters are stripped before the comparison, so the vendor type with "; charset=utf-8"
        // appended is still readable.
        return SupportedMediaType.ORGANIZATION_MT.value().equals(mediaType.withoutParameters().toString());
    }

    /** {@inheritDoc} */
    @Nonnull
    public final Organization readResource(@Nonnull MediaType mediaType, @Nonnull JsonObject json) {
        // The organization-specific properties below are layered onto the object
        // super.readResource returns.
        Organization organization = super.readResource(mediaType, json);

        // Each string is copied only when present and not rejected by
        // isJsonStringPropertyEmptyOrNull, so a missing key keeps the field's earlier value rather
        // than nulling it.
        JsonString jsonString = json.getJsonString(JsonConstants.NAME_PROP);
        if (!JsonpSupport.isJsonStringPropertyEmptyOrNull(jsonString)) {
            organization.setName(jsonString.getString());
        }
        jsonString = json.getJsonString(JsonConstants.EMAIL_PROP);
        if (!JsonpSupport.isJsonStringPropertyEmptyOrNull(jsonString)) {
            organization.setEmail(jsonString.getString());
        }
        jsonString = json.getJsonString(JsonConstants.URL_PROP);
        if (!JsonpSupport.isJsonStringPropertyEmptyOrNull(jsonString)) {
            organization.setUrl(jsonString.getString());
        }
        jsonString = json.getJsonString(JsonConstants.AUTH_DOMAIN_PROP);
        if (!JsonpSupport.isJsonStringPropertyEmptyOrNull(jsonString)) {
            organization.setAuthDomain(jsonString.getString());
        }
        jsonString = json.getJsonString(JsonConstants.ORGANIZATION_TYPE_PROP);
        if (!JsonpSupport.isJsonStringPropertyEmptyOrNull(jsonString)) {
            organization.setOrganizationType(jsonString.getString());
        }
        jsonString = json.getJsonString(JsonConstants.ORGANIZATION_SUB_TYPE_PROP);
        if (!JsonpSupport.isJsonStringPropertyEmptyOrNull(jsonString)) {
            organization.setOrganizationSubtype(jsonString.getString());
        }
        jsonString = json.getJsonString(JsonConstants.ACCOUNT_NUMBER_PROP);
        if (!JsonpSupport.isJsonStringPropertyEmptyOrNull(jsonString)) {
            organization.setAccountNumber(jsonString.getString());
        }
        jsonString = json.getJsonString(JsonConstants.EXTERNAL_CODE_PROP);
        if (!JsonpSupport.isJsonStringPropertyEmptyOrNull(jsonString)) {
            organization.setExternalCode(jsonString.getString());
        }
        jsonString = json.getJsonString(JsonConstants.DUNS_PROP);
        if (!JsonpSupport.isJsonStringPropertyEmptyOrNull(jsonString)) {
            organization.setDuns(jsonString.getString());
        }
        jsonString = json.getJsonString(JsonConstants.CLASSIFICATION_PROP);
        if (!JsonpSupport.isJsonStringPropertyEmptyOrNull(jsonString)) {
            organization.setClassification(jsonString.getString());
        }
        // "public" defaults to true when the key is missing or not a JSON boolean, so an omitted
        // flag means public. Unlike the string fields, this setter is called on every read.
        boolean isPublic = json.getBoolean(JsonConstants.PUBLIC_PROP, true);
        organization.setPublicOrganization(isPublic);

        readResourceReferenceFields(json, organization);

        // getJsonArray returns null for an absent key, and readAddresses and readPhones both
        // return early on null.
        JsonArray jsonArray = json.getJsonArray(JsonConstants.ADDRESSES_PROP);
        readAddresses(organization, jsonArray);

        jsonArray = json.getJsonArray(JsonConstants.PHONES_PROP);
        readPhones(jsonArray, organization);

        // A failed status match only logs, so the organization is returned even with an
        // unrecognized status.
        readStatus(json, organization);

        return organization;
    }
}
