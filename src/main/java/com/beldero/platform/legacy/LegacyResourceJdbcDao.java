package com.beldero.platform.legacy;

import com.beldero.core.http.service.core.InvocationContext;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.NonnullElements;
import com.beldero.core.support.constraint.NotEmpty;
import com.google.common.primitives.Longs;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;

/**
 * JDBC-based implementation for the Legacy APIs DAO methods.
 */
public final class LegacyResourceJdbcDao {

	/*
	 * Data validations
	 */
	private static final String SQL_CHECK_PERSON_EXISTS = "SELECT COUNT(1) FROM USERS WHERE GBL_COV_USER_ID = :personId AND REALM_CODE = :realm";
	
	/**
	 * Matches a person only when the status also equals the supplied value, so a person who exists
	 * with another status counts as 0.
	 */
	private static final String SQL_CHECK_PERSON_WITH_STATUS_EXISTS = 
			"SELECT COUNT(1) FROM USERS WHERE GBL_COV_USER_ID = :personId AND REALM_CODE = :realm AND STATUS_ENUM = :status";
	
	/**
	 * The subquery maps the ISO locale to a LANGUAGE_ID with an exact, case-sensitive compare. A
	 * locale not in LANGUAGES makes the count 0.
	 */
	private static final String SQL_CHECK_PERSON_WITH_PREF_LANG_EXISTS =
			"SELECT COUNT(1) FROM USERS WHERE GBL_COV_USER_ID = :personId AND REALM_CODE = :realm AND PREFERRED_LANGUAGE = (SELECT LANGUAGE_ID FROM LANGUAGES WHERE ISO_LOCALE = :preferredLanguage)";
	
	/**
	 * As with the other realm-scoped checks, the same ID in another realm gives a count of 0.
	 */
	private static final String SQL_CHECK_ORGANIZATION_EXISTS = "SELECT COUNT(1) FROM ORGANIZATIONS WHERE GBL_COV_ORG_ID = :organizationId AND REALM_CODE = :realm";
		
	private static final String SQL_CHECK_PACKAGE_EXISTS = "SELECT COUNT(1) FROM PACKAGES WHERE GBL_COV_PKG_ID = :packageId AND REALM_CODE = :realm";
	
	/**
	 * Business units are looked up by NAME alone, with no realm condition.
	 */
	private static final String SQL_CHECK_BUSINESS_UNIT_EXISTS = "SELECT COUNT(1) FROM BUSINESS_UNITS WHERE NAME = :businessUnitId";
	
	/**
	 * The :realm parameter is applied to both the user and the package, so the person and the
	 * package must share the caller's realm.
	 */
	private static final String SQL_CHECK_PERSON_PACKAGE_GRANT_EXISTS = "SELECT COUNT(1) FROM USER_PKG_GRANTS UPG, USERS U, PACKAGES P WHERE U.GBL_COV_USER_ID = :personId AND U.USER_ID = UPG.USER_ID AND U.REALM_CODE = :realm AND P.GBL_COV_PKG_ID = :packageId AND P.PACKAGE_ID = UPG.PACKAGE_ID AND P.REALM_CODE = :realm";
	
	/**
	 * The organization and the package must both belong to the caller's realm for the grant to
	 * count.
	 */
	private static final String SQL_CHECK_ORGANIZATION_PACKAGE_GRANT_EXISTS = "SELECT COUNT(1) FROM ORG_PKG_GRANTS OPG, ORGANIZATIONS O, PACKAGES P WHERE O.GBL_COV_ORG_ID = :organizationId AND O.ORGANIZATION_ID = OPG.ORGANIZATION_ID AND O.REALM_CODE = :realm AND P.GBL_COV_PKG_ID = :packageId AND P.PACKAGE_ID = OPG.PACKAGE_ID AND P.REALM_CODE = :realm";
	
	/**
	 * The language is matched case-insensitively through LOWER, unlike the exact match in the
	 * preferred-language check.
	 */
	private static final String SQL_CHECK_GROUP_BY_NAME_LANG = "SELECT COUNT(1) FROM GROUPS_TL WHERE GROUP_NAME = :groupName AND REALM_CODE = :realm AND LANGUAGE = (SELECT LANGUAGE_ID FROM LANGUAGES L WHERE LOWER(L.ISO_LOCALE) = LOWER(:groupLang))";
	
	/**
	 * Matches ISO_LOCALE exactly, with no realm condition.
	 */
	private static final String SQL_CHECK_LANGUAGE_EXISTS = "SELECT COUNT(1) FROM LANGUAGES WHERE ISO_LOCALE = :languageISOCode";
	
	/**
	 * JAVA_ID is matched exactly.
	 */
	private static final String SQL_CHECK_TIME_ZONE_EXISTS = "SELECT COUNT(1) FROM TIME_ZONE_REF WHERE JAVA_ID = :javaId";
	
	/**
	 * ABBREVIATION is matched exactly.
	 */
	private static final String SQL_CHECK_CURRENCY_EXISTS = "SELECT COUNT(1) FROM CURRENCY WHERE ABBREVIATION = :abbreviation";
	
	/**
	 * This checks a single service within the caller's realm.
	 */
	private static final String SQL_CHECK_SERVICE_EXISTS = "SELECT COUNT(1) FROM SERVICES WHERE SERVICE_ID = :serviceId AND REALM_CODE = :realm";

	/**
	 * The named parameter expands to one placeholder per list element and returns the matching IDs
	 * rather than a count.
	 */
	private static final String SQL_CHECK_SERVICES_EXIST = "SELECT SERVICE_ID FROM SERVICES WHERE SERVICE_ID IN ( :serviceIds ) AND REALM_CODE = :realm";
	
	/**
	 * The realm code checked here is passed in by the caller, not taken from InvocationContext.
	 */
	private static final String SQL_CHECK_REALM_EXISTS = "SELECT COUNT(1) FROM REALM WHERE REALM_CODE = :realm";
    
    /**
     * COUNTRY_CODE is matched exactly.
     */
    private static final String SQL_CHECK_COUNTRY_CODE_EXISTS = "SELECT COUNT(1) FROM COUNTRY_REF WHERE COUNTRY_CODE = :countryCode";
    
    
    /**
     * The IN list expands from the collection, and no realm condition is applied.
     */
    private static final String SQL_CHECK_TERMS_AND_CONDITIONS_IDS_EXIST = "SELECT TAC_ID FROM TERMS_AND_CONDITIONS WHERE TAC_ID IN (:tacIds)";

	/**
	 * This class holds only static helpers and is not meant to be instantiated.
	 */
	private LegacyResourceJdbcDao() {
	}

	/**
	 * Validates if the person exists in the Identity Store.
	 * 
	 * @param jdbcTemplate Used in Spring JDBC Template.
	 * @param personId The provisioning id that identifies the person.
	 * 
	 * @return True if the person exists, false otherwise.
	 */
	public static boolean validatePersonExists(@Nonnull final JdbcTemplate jdbcTemplate, @Nonnull @NotEmpty final String personId) {
		
		// Set the query parameters
		final MapSqlParameterSource params = new MapSqlParameterSource()
		.addValue("personId", personId)
		.addValue("realm", InvocationContext.getRealmId());
		
		// Retrieve the count using named parameters
		final Long count = new NamedParameterJdbcTemplate(jdbcTemplate).queryForObject(SQL_CHECK_PERSON_EXISTS, params, Long.class);
		
		// True only for exactly one match in the caller's realm. Zero rows gives false, and so do
		// two rows with the same ID and realm.
		return count == 1;
	}
	
	/**
	 * Validates if the person exists in the Identity Store with the supplied status.
	 * 
	 * @param jdbcTemplate Used in Spring JDBC Template.
	 * @param personId The provisioning id that identifies the person.
	 * @param status The status of the person.
	 * 
	 * @return True if the person exists, false otherwise.
	 */
	public static boolean validatePersonExists(@Nonnull final JdbcTemplate jdbcTemplate, @Nonnull @NotEmpty final String personId, final int status) {
		
		// Set the query parameters
		final MapSqlParameterSource params = new MapSqlParameterSource()
		.addValue("personId", personId)
		.addValue("realm", InvocationContext.getRealmId())
		.addValue("status", status);
		
		// Retrieve the count using named parameters
		final Long count = new NamedParameterJdbcTemplate(jdbcTemplate).queryForObject(SQL_CHECK_PERSON_WITH_STATUS_EXISTS, params, Long.class);
		
		// True only when exactly one row matches the ID, realm and status.
		return count == 1;
	}
	
	/**
	 * Validates if the person exists in the Identity Store with the supplied preferred language.
	 * 
	 * @param jdbcTemplate Used in Spring JDBC Template.
	 * @param personId The provisioning id that identifies the person.
	 * @param preferredLanguage The preferred language to check for.
	 * 
	 * @return True if the person exists, false otherwise.
	 */
	public static boolean validatePersonExistsWithPreferredLanguage(@Nonnull final JdbcTemplate jdbcTemplate, @Nonnull @NotEmpty final String personId, @Nonnull @NotEmpty final String preferredLanguage) {
		
		// Set the query parameters
		final MapSqlParameterSource params = new MapSqlParameterSource()
		.addValue("personId", personId)
		.addValue("realm", InvocationContext.getRealmId())
		.addValue("preferredLanguage", preferredLanguage);
		
		// Retrieve the count using named parameters
		final Long count = new NamedParameterJdbcTemplate(jdbcTemplate).queryForObject(SQL_CHECK_PERSON_WITH_PREF_LANG_EXISTS, params, Long.class);
		
		// True only when exactly one row matches the ID, realm and language.
		return count == 1;
	}
	
	/**
	 * Validates if the organization exists in the Identity Store.
	 * 
	 * @param jdbcTemplate Used in Spring JDBC Template.
	 * @param organizationId The provisioning id that identifies the organization.
	 * 
	 * @return True if the organization exists, false otherwise.
	 */
	public static boolean validateOrganizationExists(@Nonnull final JdbcTemplate jdbcTemplate, @Nonnull @NotEmpty final String organizationId) {
		
		// Set the query parameters
		final MapSqlParameterSource params = new MapSqlParameterSource()
		.addValue("organizationId", organizationId)
		.addValue("realm", InvocationContext.getRealmId());
		
		// Retrieve the count using named parameters
		final Long count = new NamedParameterJdbcTemplate(jdbcTemplate).queryForObject(SQL_CHECK_ORGANIZATION_EXISTS, params, Long.class);
		
		// True only when exactly one organization matches in the caller's realm.
		return count == 1;
	}
	
	/**
	 * Validates if the package exists in the Identity Store.
	 * 
	 * @param jdbcTemplate Used in Spring JDBC Template.
	 * @param packageId The provisioning id that identifies the package.
	 * 
	 * @return True if the package exists, false otherwise.
	 */
	public static boolean validatePackageExists(@Nonnull final JdbcTemplate jdbcTemplate, @Nonnull @NotEmpty final String packageId) {
		
		// Set the query parameters
		final MapSqlParameterSource params = new MapSqlParameterSource()
		.addValue("packageId", packageId)
		.addValue("realm", InvocationContext.getRealmId());
		
		// Retrieve the count using named parameters
		final Long count = new NamedParameterJdbcTemplate(jdbcTemplate).queryForObject(SQL_CHECK_PACKAGE_EXISTS, params, Long.class);
		
		// True only when exactly one package matches in the caller's realm.
		return count == 1;
	}
	
	/**
	 * Validates if the business unit exists in the Identity Store.
	 * 
	 * @param jdbcTemplate Used in Spring JDBC Template.
	 * @param businessUnitId The name that identifies the business unit.
	 * 
	 * @return True if the business unit exists, false otherwise.
	 */
	public static boolean validateBusinessUnitExists(@Nonnull final JdbcTemplate jdbcTemplate, @Nonnull @NotEmpty final String businessUnitId) {
		
		// Set the query parameters
		final MapSqlParameterSource params = new MapSqlParameterSource()
		.addValue("businessUnitId", businessUnitId);
		
		// Retrieve the count using named parameters
		final Long count = new NamedParameterJdbcTemplate(jdbcTemplate).queryForObject(SQL_CHECK_BUSINESS_UNIT_EXISTS, params, Long.class);
		
		// True only when exactly one business unit has this name.
		return count == 1;
	}
	
	/**
	 * Validates if a person-package grant exists in the Identity Store.
	 * 
	 * @param jdbcTemplate Used in Spring JDBC Template.
	 * @param personId The provisioning id that identifies the person.
	 * @param packageId The provisioning id that identifies the package.
	 * 
	 * @return True if the person-package grant exists, false otherwise.
	 */
	public static boolean validatePersonPackageGrantExists(@Nonnull final JdbcTemplate jdbcTemplate, @Nonnull @NotEmpty final String personId, @Nonnull @NotEmpty final String packageId) {
		
		// Set the query parameters
		final MapSqlParameterSource params = new MapSqlParameterSource()
		.addValue("realm", InvocationContext.getRealmId())
		.addValue("personId", personId)
		.addValue("packageId", packageId);
		
		// Retrieve the count using named parameters
		final Long count = new NamedParameterJdbcTemplate(jdbcTemplate).queryForObject(SQL_CHECK_PERSON_PACKAGE_GRANT_EXISTS, params, Long.class);
		
		// True only when the join yields exactly one grant row.
		return count == 1;
	}
	
	/**
	 * Validates if a organization-package grant exists in the Identity Store.
	 * 
	 * @param jdbcTemplate Used in Spring JDBC Template.
	 * @param organizationId The provisioning id that identifies the organization.
	 * @param packageId The provisioning id that identifies the package.
	 * 
	 * @return True if the organization-package grant exists, false otherwise.
	 */
	public static boolean validateOrganizationPackageGrantExists(@Nonnull final JdbcTemplate jdbcTemplate, @Nonnull @NotEmpty final String organizationId, @Nonnull @NotEmpty final String packageId) {
		
		// Set the query parameters
		final MapSqlParameterSource params = new MapSqlParameterSource()
		.addValue("realm", InvocationContext.getRealmId())
		.addValue("organizationId", organizationId)
		.addValue("packageId", packageId);
		
		// Retrieve the count using named parameters
		final Long count = new NamedParameterJdbcTemplate(jdbcTemplate).queryForObject(SQL_CHECK_ORGANIZATION_PACKAGE_GRANT_EXISTS, params, Long.class);
		
		// True only when the join yields exactly one grant row.
		return count == 1;
	}
	
	/**
	 * Check to ensure that a group name exists for a particular language.
	 * 
	 * @param jdbcTemplate Used in Spring JDBC Template.
	 * @param language The language code.
	 * @param name The group name.
	 * 
	 * @return True if a group name exists for a language, false otherwise.
	 */
	public static boolean validateGroupExistsForNameAndLang(@Nonnull final JdbcTemplate jdbcTemplate, @Nonnull @NotEmpty final String language,@Nonnull @NotEmpty final String name ) {
		
		// Set the query parameters
		final MapSqlParameterSource params = new MapSqlParameterSource()
		.addValue("groupLang", language)
		.addValue("groupName", name)
		.addValue("realm", InvocationContext.getRealmId());
		
		// Retrieve the count using named parameters
		final Long count = new NamedParameterJdbcTemplate(jdbcTemplate).queryForObject(SQL_CHECK_GROUP_BY_NAME_LANG, params, Long.class);
		
		// True only when exactly one translated group row matches the name, realm and language.
		return count == 1;
	}
	
	/**
	 * Validates if a language exists in the Identity Store.
	 * 
	 * @param jdbcTemplate Used in Spring JDBC Template.
	 * @param languageISOCode The language ISO code.
	 * 
	 * @return True if a language exists, false otherwise.
	 */
	public static boolean validateLanguageExists(@Nonnull final JdbcTemplate jdbcTemplate, @Nonnull @NotEmpty final String languageISOCode) {
		
		// Set the query parameters
		final MapSqlParameterSource params = new MapSqlParameterSource()
		.addValue("languageISOCode", languageISOCode);
		
		// Retrieve the count using named parameters
		final Long count = new NamedParameterJdbcTemplate(jdbcTemplate).queryForObject(SQL_CHECK_LANGUAGE_EXISTS, params, Long.class);
		
		// True only when exactly one language has this ISO code.
		return count == 1;
	}
	
	/**
	 * Validates if a time zone exists in the Identity Store.
	 * 
	 * @param jdbcTemplate Used in Spring JDBC Template.
	 * @param javaId The Java-specific ID.
	 * 
	 * @return True if a time zone exists, false otherwise.
	 */
	public static boolean validateTimeZoneExists(@Nonnull final JdbcTemplate jdbcTemplate, @Nonnull @NotEmpty final String javaId) {
		
		// Set the query parameters
		final MapSqlParameterSource params = new MapSqlParameterSource()
		.addValue("javaId", javaId);
		
		// Retrieve the count using named parameters
		final Long count = new NamedParameterJdbcTemplate(jdbcTemplate).queryForObject(SQL_CHECK_TIME_ZONE_EXISTS, params, Long.class);
		
		// True only when exactly one time zone has this Java ID.
		return count == 1;
	}
	
	/**
	 * Validates if a currency exists in the Identity Store.
	 * 
	 * @param jdbcTemplate Used in Spring JDBC Template.
	 * @param abbreviation The currency abbreviation.
	 * 
	 * @return True if a currency exists, false otherwise.
	 */
	public static boolean validateCurrencyExists(@Nonnull final JdbcTemplate jdbcTemplate, @Nonnull @NotEmpty final String abbreviation) {
		
		// Set the query parameters
		final MapSqlParameterSource params = new MapSqlParameterSource()
		.addValue("abbreviation", abbreviation);
		
		// Retrieve the count using named parameters
		final Long count = new NamedParameterJdbcTemplate(jdbcTemplate).queryForObject(SQL_CHECK_CURRENCY_EXISTS, params, Long.class);
		
		// True only when exactly one currency has this abbreviation.
		return count == 1;
	}
	
	/**
	 * Validates if a service exists in the Identity Store.
	 * 
	 * @param jdbcTemplate Used in Spring JDBC Template.
	 * @param serviceId The service ID to check for.
	 * 
	 * @return True if a service exists, false otherwise.
	 */
	public static boolean validateServiceExists(@Nonnull final JdbcTemplate jdbcTemplate, @Nonnull @NotEmpty final String serviceId ) {
		
		// Set the query parameters
		final MapSqlParameterSource params = new MapSqlParameterSource()
		.addValue("serviceId", serviceId)
		.addValue("realm", InvocationContext.getRealmId());
		// Non-numeric IDs return false here, before any query runs. The realm is bound above but
		// unused on this path. For example, "12" goes on to the query, while "abc" or "" return
		// false at once.
		if(Longs.tryParse(serviceId) == null) {
		    return false;
		}
		
		// Retrieve the count using named parameters
		final Long count = new NamedParameterJdbcTemplate(jdbcTemplate).queryForObject(SQL_CHECK_SERVICE_EXISTS, params, Long.class);
		
		// This point is reached only for numeric IDs, and the result is true only for a single
		// match in the realm.
		return count == 1;
	}

	/**
	 * Validates which of the supplied services exist in the Identity Store.
	 * 
	 * @param jdbcTemplate Used in Spring JDBC Template.
	 * @param serviceIds Collections of Service IDs to check for.
	 * 
	 * @return The numeric Service IDs among those supplied that exist.
	 */
	public static List<String> validateServicesExist(@Nonnull final JdbcTemplate jdbcTemplate, @Nonnull @NonnullElements Collection<String> serviceIds ) {
		// Only IDs that Longs.tryParse accepts are sent to the IN list, so non-numeric entries can
		// never be in the result. For example, ["5", "x", "7"] queries only 5 and 7.
		final List<String> serviceIdsToValidate = new ArrayList<>();
		for(String serviceId: serviceIds) {
		    if(Longs.tryParse(serviceId) != null) {
		        serviceIdsToValidate.add(serviceId);
		    }
		}
		// No numeric id left: an empty IN list is invalid SQL, and nothing can match.
		if(serviceIdsToValidate.isEmpty()) {
		    return serviceIdsToValidate;
		}
		// Set the query parameters
		final MapSqlParameterSource params = new MapSqlParameterSource()
		.addValue("serviceIds", serviceIdsToValidate)
		.addValue("realm", InvocationContext.getRealmId());
		
		// Retrieve the existing IDs using named parameters
		final List<String> existingServiceIds = new NamedParameterJdbcTemplate(jdbcTemplate).queryForList(SQL_CHECK_SERVICES_EXIST, params, String.class);
		
		// The result holds only the IDs found in the current realm, in the order the database
		// returns them. It is not guaranteed to follow the input order.
		return existingServiceIds;
	}
	
	/**
     * Validates if a realm exists in the Identity Store.
     * 
     * @param jdbcTemplate Used in Spring JDBC Template.
     * @param realm The realm ID to check for.
     * 
     * @return True if a realm exists, false otherwise.
     */
    public static boolean validateRealmExists(@Nonnull final JdbcTemplate jdbcTemplate, @Nonnull @NotEmpty final String realm ) {
        
        // Set the query parameters
        final MapSqlParameterSource params = new MapSqlParameterSource()
        .addValue("realm", realm);
        
        // Retrieve the count using named parameters
        final Long count = new NamedParameterJdbcTemplate(jdbcTemplate).queryForObject(SQL_CHECK_REALM_EXISTS, params, Long.class);
        
        // True only when exactly one REALM row has this code.
        return count == 1;
    }
    
    /**
     * Validates if a country code exists in the Identity Store.
     * 
     * @param jdbcTemplate Used in Spring JDBC Template.
     * @param countryCode The country code to check for.
     * 
     * @return True if country code exists, false otherwise.
     */
    public static boolean validateCountryCodeExists(@Nonnull final JdbcTemplate jdbcTemplate, @Nonnull @NotEmpty final String countryCode ) {
        
        // Set the query parameters
        final MapSqlParameterSource params = new MapSqlParameterSource()
        .addValue("countryCode", countryCode);
        
        // Retrieve the count using named parameters
        final Long count = new NamedParameterJdbcTemplate(jdbcTemplate).queryForObject(SQL_CHECK_COUNTRY_CODE_EXISTS, params, Long.class);
        
        // True only when exactly one country row has this code.
        return count == 1;
    }
    
    /**
     * Validates which Terms And Conditions associated with provided <code>tacIds</code> exist
     * 
     * @param jdbcTemplate {@link JdbcTemplate} to use
     * @param tacIds Collection of Terms and Conditions Ids to check
     * @return List of the numeric supplied Ids that do exist
     */
    public static List<String> validateTermsAndConditionsIdsExist(@Nonnull final JdbcTemplate jdbcTemplate, @Nonnull @NonnullElements Collection<String> tacIds ) {
        // This uses the same numeric filter as validateServicesExist. Non-numeric IDs are dropped
        // before the query and never reported as existing.
        final List<String> tacIdsToValidate = new ArrayList<>();
        for(final String tacId: tacIds) {
            if(Longs.tryParse(tacId) != null) {
                tacIdsToValidate.add(tacId);
            }
        }
        if(tacIdsToValidate.isEmpty()) {
            return tacIdsToValidate;
        }
        // Set the query parameters
        final MapSqlParameterSource params = new MapSqlParameterSource()
        .addValue("tacIds", tacIdsToValidate);
        
        // Retrieve the existing IDs using named parameters
        final List<String> existingTacIds = new NamedParameterJdbcTemplate(jdbcTemplate).queryForList(SQL_CHECK_TERMS_AND_CONDITIONS_IDS_EXIST, params, String.class);
        
        // Only matching TAC_ID values are returned; non-numeric and absent IDs are left out.
        return existingTacIds;
    }
}
