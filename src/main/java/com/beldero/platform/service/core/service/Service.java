package com.beldero.platform.service.core.service;

import com.beldero.core.http.service.core.AbstractRealmScopedResource;
import com.beldero.core.http.service.core.ResourceReference;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.NotEmpty;
import com.beldero.core.support.constraint.Nullable;
import com.beldero.core.support.constraint.NullableElements;
import com.beldero.core.support.constraint.Searchable;
import com.beldero.core.support.primitive.StringSupport;
import com.google.common.base.Objects;

import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Value object for a Beldero partner or platform service. 
 * <p>
 * Resource::service
 */
public class Service extends AbstractRealmScopedResource<Service> {
  private static final long serialVersionUID = -7715983614974238263L;
  
  /**
   * The URL type for the canonical, default URL of the service.
   */
  private static final String DEFAULT_URL_ATTR = "default";

  /**
   * The names of the service, keyed by language.
   */
  @Searchable(name = "name")
  private Map<String, String> names = new HashMap<String, String>();

  /**
   * The descriptions of the service, keyed by language.
   */
  @Searchable(name = "description")
  private Map<String, String> descriptions = new HashMap<String, String>();

  /**
   * The container service if this is a child or null.
   */
  @Searchable
  private ResourceReference parentService;

  /**
   * Collection of category identifiers that describe this service.
   */
  @Searchable(name = "category")
  private Map<String, String> categories = new HashMap<String, String>();
  
  /**
   * Canonical, owning organization of the service. The remote consumer identified by the remote.application.id attribute generally has access to the organization
   * but not to the partner organization that curates the service records. For Test and Production instances this is the real owner, while for an Integration instance
   * this is placeholder value.
   */
  @Searchable
  private ResourceReference owningOrganization;
  
  /**
   * The URLs where the service are located, keyed by location type.  In most cases the location type will be "default".
   */
  private Map<String, String> urls = new HashMap<String, String>();

  /**
   * The remote application identifier for the service in some other Beldero environment (Test, Production). Searches of this property are used to determine if the
   * current service record represents a canonical record in another environment or the actual service record in this environment.
   */
  @Searchable(name = "remoteAppId")
  private String remoteApplicationId;

  /**
   * ID of the mobile version of the service or null if it doesn't have one.  
   */
  @Searchable
  private String mobileServiceId;
  
  /**
   * The entry point of the web service for configuring federation. 
   */
  private String federationConnectionWizard;
  
  /**
   * Flag denoting if the service is protected.
   */
  private boolean protectionEnabled;
  
  /**
   * Flag denoting whether the service is enabled for messaging.
   */
  private boolean messagingEnabled;

  /**
   * The explicitly set default name or null.
   */
  private String defaultName;

  /**
   * The explicitly set default description or null.
   */
  private String defaultDescription;

  /**
   * The collection of names.  Immutable view of internal state.  
   * <p>
   * Can add names by {@link #addName(String, String)}.
   * 
   * @return the names
   */
  @Nonnull
  @NullableElements
  public Map<String, String> getNames() {
    return Collections.unmodifiableMap(this.names);
  }

  /**
   * The collection of descriptions.  Immutable view of internal state.
   * 
   * @return the descriptions
   */
  @Nonnull
  @NullableElements
  public Map<String, String> getDescriptions() {
    return Collections.unmodifiableMap(this.descriptions);
  }
  
  /**
   * The default name.  Can be null if not set for default.  If the default name is unset,
   * then this will be retrieved from the English locale.
   * 
   * @return the default name
   * @see #setDefaultName(String)
   */
  @Nullable
  public String getDefaultName() {
    // An explicitly set default wins; otherwise the English entry of the names map is used, and
    // null results when neither exists.
    if (this.defaultName != null) {
      return this.defaultName;
    }
    
    // The language code of Locale.ENGLISH is "en", the same key setDefaultName writes to.
    final String en = Locale.ENGLISH.getLanguage();
    
    if (this.names.containsKey(en)) {
      return this.names.get(en);
    }
        
    return null;
  }
  
  /**
   * Set the default name.  Also stores it as the English name.
   * 
   * @param name the default name
   * @return the updated object
   * @see #getDefaultName()
   */
  @Nonnull
  public Service setDefaultName(@Nonnull @NotEmpty String name) {
    // Also writing the English entry keeps the names map and the default in step, but a later
    // setNames or addName("en", ...) leaves this explicit default unchanged.
    this.defaultName = name;
    this.names.put(Locale.ENGLISH.getLanguage(), name);
    return this;
  }

  /**
   * The default description.  Can be null if not set for default.  If the default description is
   * unset, then this will be retrieved from the English locale.
   * 
   * @return the default description
   * @see #setDefaultDescription(String)
   */
  @Nullable
  public String getDefaultDescription() {
    // Same fallback order as getDefaultName: explicit default, then the English description, then
    // null.
    if (this.defaultDescription != null) {
      return this.defaultDescription;
    }
  
    final String en = Locale.ENGLISH.getLanguage();
    
    if (this.descriptions.containsKey(en)) {
      return this.descriptions.get(en);
    }
        
    return null;
  }

  /**
   * Set the default description.  Also stores it as the English description.
   * 
   * @param description the default description
   * @return the updated object
   * @see #getDefaultDescription()
   */
  @Nonnull
  public Service setDefaultDescription(@Nonnull @NotEmpty String description) {
    // Also stored under "en"; replacing the descriptions later does not clear this explicit
    // default.
    this.defaultDescription = description;
    this.descriptions.put(Locale.ENGLISH.getLanguage(), description);
    return this;
  }
  
  /**
   * Set the names of the service.  Overwrites any previous settings. Will trim names and omit those 
   * that only have whitespace. 
   * 
   * @param newNames the new names
   * @return the updated object
   */
  @Nonnull
  public Service setNames(Map<String, String> newNames) {
    // A fresh map replaces the old one, so an earlier returned unmodifiable view keeps showing the
    // old entries, and a null argument leaves no names at all.
    this.names = new HashMap<String, String>();
    if (newNames != null) {
      for (Map.Entry<String, String> name : newNames.entrySet()) {
        // Whitespace-only or null values are dropped instead of being stored; for example {"en": "
        // Portal ", "de": "  "} becomes {"en": "Portal"}.
        String trimmedName = StringSupport.trimOrNull(name.getValue());
        if (trimmedName == null) {
          continue;
        }
        
        this.names.put(name.getKey(), trimmedName);
      }
    }
    
    return this;
  }

  /**
   * Add a name in the locale.  Overwrites any existing name for the locale.
   * 
   * @param lang the locale language code
   * @param text the name in the locale
   * @return the updated object
   */
  @Nonnull
  public Service addName(@Nonnull @NotEmpty String lang, @Nonnull @NotEmpty String text) {
    // Unlike setNames, this trims without dropping an empty result, so text that is only spaces is
    // stored as an empty string.
    this.names.put(lang, StringSupport.trim(text));
    return this;
  }
  
  /**
   * Set the descriptions of the service.  Overwrites any previous settings. Will trim descriptions and omit those 
   * that only have whitespace. 
   * 
   * @param newDescriptions the new descriptions
   * @return the updated object
   */
  @Nonnull
  public Service setDescriptions(Map<String, String> newDescriptions) {
    // Same replace-then-filter rule as setNames: a null map clears all descriptions and blank
    // values are skipped.
    this.descriptions = new HashMap<String, String>();
    if (newDescriptions != null) {
      for (Map.Entry<String, String> description : newDescriptions.entrySet()) {
        String trimmedDescription = StringSupport.trimOrNull(description.getValue());
        if (trimmedDescription == null) {
          continue;
        }

        this.descriptions.put(description.getKey(), trimmedDescription);
      }
    }
    
    return this;
  }

  /**
   * Add a description in the locale.  Overwrites any existing description for the locale.
   * 
   * @param lang the locale language code
   * @param text the description in the locale
   * @return the updated object
   */
  @Nonnull
  public Service addDescription(@Nonnull @NotEmpty String lang, @Nonnull @NotEmpty String text) {
    // Trims without filtering, so whitespace-only text leaves an empty description.
    this.descriptions.put(lang, StringSupport.trim(text));
    return this;
  }
  
  /**
   * The parent service or null if the service is independent.
   * 
   * @return the container service or null.
   */
  @Nullable
  public ResourceReference getParentService() {
    return parentService;
  }

  /**
   * The parent service reference.
   * 
   * @param ref the parent service reference
   * @return the updated object
   */
  @Nonnull
  public Service setParentService(@Nonnull ResourceReference ref) {
    this.parentService = ref;
    return this;
  }

  /**
   * The parent service id.  Internally converts to a service reference.
   * 
   * @param parentServiceId the ID of the parent service
   * @return the updated object
   */
  @Nonnull
  public Service setParentServiceId(@Nonnull @NotEmpty String parentServiceId) {
    // Builds the reference with type "service" from the bare id, replacing any reference set
    // earlier.
    this.parentService = new ResourceReference(parentServiceId, "service");
    return this;
  }
  
  /**
   * The category that describe this service.
   * 
   * @return the category of service as identifier.
   */
  @Nonnull
  @NullableElements
  public Map<String, String> getCategories() {
    return Collections.unmodifiableMap(this.categories);
  }

  /**
   * Set the collection of categories that describe this service.
   *  
   * @param newCategories the collection of categories
   * @return the updated object
   */
  @Nonnull
  public Service setCategory(@Nonnull @NotEmpty Map<String, String> newCategories) {
    // Although the parameter is marked non-null, a null map is still handled and results in no
    // categories; blank values are dropped as in setNames.
    this.categories = new HashMap<String, String>();
    if (newCategories != null) {
      for (Map.Entry<String, String> category : newCategories.entrySet()) {
        String trimmedCategory = StringSupport.trimOrNull(category.getValue());
        if (trimmedCategory == null) {
          continue;
        }
        
        this.categories.put(category.getKey(), trimmedCategory);
      }
    }
    
    return this;
  }
  
  /**
   * Add a category that describe this service.
   *  
   * @param lang the language for the category
   * @param text the localized text for the category
   * @return the updated object
   */
  @Nonnull
  public Service addCategory(@Nonnull @NotEmpty String lang, @Nonnull @NotEmpty String text) {
    // Like the other add methods, this trims but keeps an empty result.
    this.categories.put(lang, StringSupport.trim(text));
    return this;
  }
  
  /**
   * The type and URLs of service locations. The "default" location points to the canonical service URL that allows access to 
   * things like health status, service-specific configuration, etc. Values will be null or the location (URL path, URL).
   * 
   * @return the URLs of the service
   */
  @Nonnull
  @NullableElements
  public Map<String, String> getUrls() {
    return Collections.unmodifiableMap(this.urls);
  }

  /**
   * The default URL of the service that allows access to things like health status, service-specific configuration, etc.
   * 
   * @return the default URL of the service that allows access to things like health status, service-specific configuration, etc.
   */
  @Nullable
  public String getDefaultUrl() {
    // Reads the entry under the "default" type, so it is null until setDefaultUrl or a map
    // containing that key is set.
    return this.urls.get(DEFAULT_URL_ATTR);
  }

  /**
   * Set the URLs of interfaces. Overwrites any previous settings.
   *  
   * @param newUrls the map of URL type to URL
   * @return the updated object
   */
  @Nonnull
  public Service setUrls(Map<String, String> newUrls) {
    // Replaces every URL type, including "default"; a null map clears them all.
    this.urls = new HashMap<String, String>();
    if (newUrls != null) {
      for (Map.Entry<String, String> url : newUrls.entrySet()) {
        String trimmedUrl = StringSupport.trimOrNull(url.getValue());
        if (trimmedUrl == null) {
          continue;
        }
        
        this.urls.put(url.getKey(), trimmedUrl);
      }
    }
    
    return this;
  }

  /**
   * Add a URL of an interface.
   * 
   * @param type the type of URL
   * @param url the URL of the service
   * @return the updated object
   */
  @Nonnull
  public Service addUrl(@Nonnull @NotEmpty String type, @Nonnull @NotEmpty String url) {
    this.urls.put(type, StringSupport.trim(url));
    return this;
  }
  
  /**
   * Add the default URL of the service that allows access to things like health status, service-specific configuration, etc.
   * 
   * @param url the default URL.
   * @return the updated object  
   */
  @Nonnull
  public Service setDefaultUrl(@Nonnull @NotEmpty String url) {
    // Goes through addUrl, so the URL is trimmed and overwrites any existing "default" entry.
    addUrl(DEFAULT_URL_ATTR, url);
    return this;
  }
   
  /**
   * The remote application identifier for the service in some other Beldero environment (Test, Production). Searches of this property are used to determine if the
   * current service record represents a canonical record in another environment or the actual service record in this environment.
   * 
   * @return the remote application identifier or null.
   */
  @Nullable
  public String getRemoteApplicationId() {
    return this.remoteApplicationId;
  }
  
  /**
   * Set the remote application identifier for the service in some other Beldero environment (Test, Production). Searches of this property are used to determine if the
   * current service record represents a canonical record in another environment or the actual service record in this environment.
   * 
   * @param id the remote application identifier
   * @return the updated object
   */
  @Nonnull
  public Service setRemoteApplicationId(@Nonnull @NotEmpty String id) {
    // Stored trimmed; the getter returns null only until this is first called.
    this.remoteApplicationId = StringSupport.trim(id);
    return this;
  }

  /**
   * Canonical, owning organization of the service. The remote consumer identified by the remote application identifier generally has access to the organization
   * but not to the partner organization that curates the service records. For Test and Production instances this is the real owner, while for an Integration instance
   * this is placeholder value.
   * 
   * @return the owning organization
   */
  @Nullable
  public ResourceReference getOwningOrganization() {
    return owningOrganization;
  }

  /**
   * Canonical, owning organization of the service. The remote consumer identified by the remote application identifier generally has access to the organization
   * but not to the partner organization that curates the service records. For Test and Production instances this is the real owner, while for an Integration instance
   * this is placeholder value.
   * 
   * @param ref the new owning organization
   * @return the updated object
   */
  @Nonnull
  public Service setOwningOrganization(@Nonnull @NotEmpty ResourceReference ref) {
    this.owningOrganization = ref;
    return this;
  }

  /**
   * Canonical, owning organization of the service. The remote consumer identified by the remote application identifier generally has access to the organization
   * but not to the partner organization that curates the service records. For Test and Production instances this is the real owner, while for an Integration instance
   * this is placeholder value.  Internally converts to a organization reference.
   * 
   * @param organizationId the new owning organization
   * @return the updated object
   * @see #setOwningOrganization(ResourceReference)
   */
  @Nonnull
  public Service setOwningOrganizationId(@Nonnull @NotEmpty String organizationId) {
    // Wraps the bare id in a reference of type "organization", replacing any reference set
    // earlier.
    this.owningOrganization = new ResourceReference(organizationId, "organization");
    return this;
  }
  
  /**
   * The ID of the mobile service or null if is has none.
   * 
   * @return the mobile service ID
   */
  @Nullable
  public String getMobileServiceId() {
    return this.mobileServiceId;
  }

  /**
   * Set the mobile service id.
   * 
   * @param id the service ID for the mobile variation
   * @return the updated object
   */
  @Nonnull
  public Service setMobileServiceId(@Nonnull @NotEmpty String id) {
    this.mobileServiceId = StringSupport.trim(id);
    return this;
  }
  
  /**
   * The entry point of the web service for configuring federation.
   * 
   * @return the URL location of the wizard or null. 
   */
  @Nullable
  public String getFederationConnectionWizard() {
    return this.federationConnectionWizard;
  }

  /**
   * Set the entry point of the web service for configuring federation.
   * 
   * @param wizard the URL location of the wizard
   * @return the updated object
   */
  @Nonnull
  public Service setFederationConnectionWizard(@Nonnull @NotEmpty String wizard) {
    this.federationConnectionWizard = StringSupport.trim(wizard);
    return this;
  }
  
  /**
   * Is the service enabled for messaging.
   * @return true or false
   */
  public boolean isMessagingEnabled() {
    return messagingEnabled;
  }
  
  /**
   * Set the messaging enablement flag.
   * 
   * @param enabled the new flag
   * @return the updated object
   */
  @Nonnull
  public Service setMessagingEnabled(boolean enabled) {
    this.messagingEnabled = enabled;
    return this;
  }

  /**
   * Is the service currently protected.
   * 
   * @return true or false
   */
  public boolean isProtectionEnabled() {
    return this.protectionEnabled;
  }

  /**
   * Set the service to be protected.
   * 
   * @param enabled true or false
   * @return the updated object.
   */
  @Nonnull
  public Service setProtectionEnabled(boolean enabled) {
    this.protectionEnabled = enabled;
    return this;
  }


  @Override
  public boolean equals(Object obj) {
    // Identity comes from the inherited resource fields only; two services with different names or
    // URLs but the same identity are equal.
    return isResourceIdentityEqual(Service.class, obj);
  }
  
  @Override
  public int hashCode() {
    // Must stay consistent with equals, so it also hashes only the inherited identity.
    return getResourceIdentityHashCode();
  }
    
  @Override
  public String toString() {
    // The getters are used for the defaults so the English fallback appears even when no explicit
    // default was set.
    return populateToStringHelper(Objects.toStringHelper(Service.class))
        .add("defaultName", getDefaultName())
        .add("defaultDescription", getDefaultDescription())
        .add("name", this.names)
        .add("description", this.descriptions)
        .add("parentService", parentService)
        .add("category", this.categories)
        .add("urls", this.urls)
        .add("remoteApplicationId", remoteApplicationId) 
        .add("owningOrganization", owningOrganization) 
        .add("mobileServiceId", this.mobileServiceId)
        .add("federationConnectionWizard", this.federationConnectionWizard)
        .add("protectionEnabled", this.protectionEnabled)
        .add("messagingEnabled", this.messagingEnabled)
        .toString();
  }
}
