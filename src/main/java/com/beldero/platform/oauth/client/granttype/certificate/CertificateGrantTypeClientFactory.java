/*
 * Creates certificate grant clients for one service URL. newBuilder returns a new builder on each
 * call, and buildResourceClient registers the grant type and service-error readers and writers on
 * it before calling build().
 */
package com.beldero.platform.oauth.client.granttype.certificate;

import com.beldero.core.http.service.client.BaseResourceClientFactory;
import com.beldero.core.http.service.core.io.jsonp.HttpServiceErrorReader;
import com.beldero.core.http.service.core.io.jsonp.HttpServiceErrorWriter;
import com.beldero.platform.oauth.core.granttype.certificate.io.json.CertificateGrantTypeReader;
import com.beldero.platform.oauth.core.granttype.certificate.io.json.CertificateGrantTypeWriter;

/**
 * Factory for Certificate Grant Type Clients.
 */

public class CertificateGrantTypeClientFactory extends BaseResourceClientFactory<CertificateGrantTypeClientBuilder, CertificateGrantTypeClientImpl> {

    /**
     * The URL is passed unchanged to the base factory.
     */
    public CertificateGrantTypeClientFactory(final String oauthServiceUrl) {
        super(oauthServiceUrl);
    }
    
    @Override
    protected CertificateGrantTypeClientBuilder newBuilder() {
        return new CertificateGrantTypeClientBuilder();
    }

    @Override
    protected CertificateGrantTypeClientImpl buildResourceClient(CertificateGrantTypeClientBuilder certificateGrantTypeClientBuilder) {
        // Readers and writers are added before build(), so the built client gets both the grant
        // type and the service-error formats.
        certificateGrantTypeClientBuilder.addEntityReader(new CertificateGrantTypeReader())
                .addEntityReader(new HttpServiceErrorReader());
        certificateGrantTypeClientBuilder.addEntityWriter(new CertificateGrantTypeWriter())
                .addEntityWriter(new HttpServiceErrorWriter());
       return certificateGrantTypeClientBuilder.build(); 
    }
}
