/*
 * JSON property names the reader and writer use for security question accounts; TYPE_QUESTION has
 * the same text as QUESTION_PROP.
 */
package com.beldero.platform.authn.core.account.securityquestion.io.jsonp;

public final class SecurityQuestionAccountConstants {

    public static final String QUESTIONS_PROP = "questions";

    public static final String ID_PROP = "id";

    public static final String TYPE_PROP = "type";

    public static final String REALM_PROP = "realm";

    public static final String QUESTION_PROP = "question";

    public static final String ANSWER_PROP = "answer";
    
    public static final String INDEX_PROP = "index";

    public static final String TYPE_QUESTION = "question";
   
    /**
     * Private so the class is never instantiated.
     */
    private SecurityQuestionAccountConstants() {
    }
}
