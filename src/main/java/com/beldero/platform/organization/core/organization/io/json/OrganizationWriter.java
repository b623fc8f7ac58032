/*
 * Turns an Organization into a JSON object for the organization media type, mirroring
 * OrganizationReader. writeResource extends the builder from super.writeResource with the status,
 * the resource references, the name, a one-element addresses array, the phones, the string fields
 * and the public flag. Null fields are left out rather than written as JSON null, and an empty
 * phones array is omitted. The status is written as the lowercase enum name, which readStatus
 * uppercases back.
 */
package com.beldero.platform.organization.core.organization.io.json;

import com.beldero.core.http.service.core.io.jsonp.AbstractRealmScopedResourceWriter;
import com.beldero.core.http.service.core.io.jsonp.JsonpSupport;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.Nullable;
import com.beldero.core.support.primitive.StringSupport;
import com.beldero.platform.legacy.address.Address;
import com.beldero.platform.legacy.phone.Phones;
import com.beldero.platform.organization.core.organization.Organization;
import com.beldero.platform.organization.core.organization.Status;
import com.google.common.net.MediaType;

import javax.json.Json;
import javax.json.JsonArray;
import javax.json.JsonArrayBuilder;
import javax.json.JsonObjectBuilder;

public class OrganizationWriter extends AbstractRealmScopedResourceWriter<Organization> {
    /**
     * Lists address1, address2 and address3 in that order, skipping nulls. For example, address1
     * null and address2 "Suite 4" give ["Suite 4"], which the reader would then put into address1.
     */
    @Nonnull
    private JsonArray writeStreets(@Nonnull Address address) {
        JsonArrayBuilder streets = Json.createArrayBuilder();
        String street = address.getAddress1();
        if (street != null) {
            streets.add(street);
        }
        street = address.getAddress2();
        if (street != null) {
            streets.add(street);
        }
        street = address.getAddress3();
        if (street != null) {
            streets.add(street);
        }
        return streets.build();
    }

    /**
     * Wraps the single address in a one-element array to match the reader's "addresses" key, and
     * returns null for a null address so the key is omitted. An address with every field null
     * still produces [{}].
     */
    @Nullable
    private JsonArray writeAddresses(@Nonnull Address address) {
        if (address != null) {
            JsonArrayBuilder arrayBuilder = Json.createArrayBuilder();
            JsonObjectBuilder addressBuilder = Json.createObjectBuilder();

            JsonArray streets = writeStreets(address);
            // An empty streets array is left out, so no "streets" key is written.
            if (!streets.isEmpty()) {
                addressBuilder.add(JsonConstants.STREETS_PROP, streets);
            }

            JsonpSupport.addPropertyIfNonnullValue(addressBuilder, JsonConstants.CITY_PROP, address.getCity());
            JsonpSupport.addPropertyIfNonnullValue(addressBuilder, JsonConstants.STATE_PROP, address.getState());
            JsonpSupport.addPropertyIfNonnullValue(addressBuilder, JsonConstants.COUNTRY_PROP, address.getCountry());
            JsonpSupport.addPropertyIfNonnullValue(addressBuilder, JsonConstants.POSTAL_PROP, address.getPostal());

            arrayBuilder.add(addressBuilder.build());
            JsonArray jsonArray = arrayBuilder.build();
            if (!jsonArray.isEmpty()) {
                return jsonArray;
            }
        }
        return null;
    }

    /**
     * Walks Phones.SUPPORTED_PHONE_TYPES in order, so the output follows that list, and writes
     * only types whose number trimOrNull does not reduce to null. The number itself is written
     * untrimmed. When no type qualifies, it returns null so the "phones" key is omitted.
     */
    private JsonArray writePhones(@Nonnull Organization organization) {
        Phones phones = organization.getPhones();
        if (phones != null) {
            JsonArrayBuilder phonesJson = Json.createArrayBuilder();
            for (String phoneType : Phones.SUPPORTED_PHONE_TYPES) {
                String number = phones.getByType(phoneType);
                if (StringSupport.trimOrNull(number) != null) {
                    JsonObjectBuilder builder = Json.createObjectBuilder();
                    builder.add(JsonConstants.TYPE_PROP, phoneType).add(JsonConstants.PHONE_NUMBER_PROP, number);
                    phonesJson.add(builder.build());
                }
            }
            JsonArray phonesArray = phonesJson.build();
            if (!phonesArray.isEmpty()) {
                return phonesArray;
            }
        }
        return null;
    }

    /** {@inheritDoc} */
    @Override
    @Nonnull
    protected final JsonObjectBuilder writeResource(@Nonnull MediaType mediaType, @Nonnull Organization organization) {
        JsonObjectBuilder builder = super.writeResource(mediaType, organization);
        Status status = organization.getStatus();
        if (status != null) {
            // Writes the lowercase constant name, for example SUSPENDED becomes "suspended"; the
            // numeric Status id is not written.
            builder.add(JsonConstants.STATUS_PROP, status.name().toLowerCase());
        }

        // Each reference is written only when set, so a null reference produces no key.
        if (organization.getParentOrganization() != null) {
            writeResourceReference(JsonConstants.PARENT_ORGANIZATION_PROP, organization.getParentOrganization(), builder);
        }

        if (organization.getRootOrganization() != null) {
            writeResourceReference(JsonConstants.ROOT_ORGANIZATION_PROP, organization.getRootOrganization(), builder);
        }

        JsonpSupport.addPropertyIfNonnullValue(builder, JsonConstants.NAME_PROP, organization.getName());

        JsonArray addresses = writeAddresses(organization.getAddress());
        if (addresses != null) {
            builder.add(JsonConstants.ADDRESSES_PROP, addresses);
        }

        JsonArray phones = writePhones(organization);
        if (phones != null) {
            builder.add(JsonConstants.PHONES_PROP, phones);
        }

        JsonpSupport.addPropertyIfNonnullValue(builder, JsonConstants.EMAIL_PROP, organization.getEmail());
        JsonpSupport.addPropertyIfNonnullValue(builder, JsonConstants.URL_PROP, organization.getUrl());
        JsonpSupport.addPropertyIfNonnullValue(builder, JsonConstants.AUTH_DOMAIN_PROP, organization.getAuthDomain());
        JsonpSupport.addPropertyIfNonnullValue(builder, JsonConstants.ORGANIZATION_TYPE_PROP,
                organization.getOrganizationType());
        JsonpSupport.addPropertyIfNonnullValue(builder, JsonConstants.ORGANIZATION_SUB_TYPE_PROP,
                organization.getOrganizationSubtype());
        JsonpSupport.addPropertyIfNonnullValue(builder, JsonConstants.ACCOUNT_NUMBER_PROP,
                organization.getAccountNumber());
        JsonpSupport.addPropertyIfNonnullValue(builder, JsonConstants.EXTERNAL_CODE_PROP,
                organization.getExternalCode());
        JsonpSupport.addPropertyIfNonnullValue(builder, JsonConstants.DUNS_PROP, organization.getDuns());
        JsonpSupport.addPropertyIfNonnullValue(builder, JsonConstants.CLASSIFICATION_PROP,
                organization.getClassification());

        // "public" is always written, even when false, so a round trip keeps false instead of
        // falling back to the reader's default of true.
        builder.add(JsonConstants.PUBLIC_PROP, organization.isPublicOrganization());

        if (organization.getPasswordPolicy() != null) {
            writeResourceReference(JsonConstants.PASSWORD_POLICY_PROP, organization.getPasswordPolicy(), builder);
        }

        if (organization.getAuthenticationPolicy() != null) {
            writeResourceReference(JsonConstants.AUTHENTICATION_POLICY_PROP, organization.getAuthenticationPolicy(),
                    builder);
        }

        return builder;
    }

    /** {@inheritDoc} */
    @Nonnull
    public final Class<Organization> getResourceType() {
        return Organization.class;
    }

    /** {@inheritDoc} */
    public final boolean isWritable(@Nonnull Class clazz, @Nonnull MediaType mediaType) {
        // Uses the same check as the reader's isReadable; the class argument is not consulted,
        // only the media type with its parameters removed.
        return SupportedMediaType.ORGANIZATION_MT.value().equals(mediaType.withoutParameters().toString());
    }
}
