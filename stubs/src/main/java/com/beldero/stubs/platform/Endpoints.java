/*
 * Stand-in for the Beldero platform's services, which are not available here: the special endpoints of one
 * service prefix of the stand-in server.
 */
package com.beldero.stubs.platform;

import java.io.IOException;

/**
 * The special endpoints of one service prefix. The server asks them first; what they leave goes to the
 * generic collection rules.
 */
interface Endpoints {

    /**
     * Answers the request when it is one of this prefix's special endpoints.
     *
     * @param request the request, already authorized
     * @return true when answered, false to leave it to the generic rules
     * @throws IOException when the answer can't be sent
     */
    boolean handle(PlatformRequest request) throws IOException;
}
