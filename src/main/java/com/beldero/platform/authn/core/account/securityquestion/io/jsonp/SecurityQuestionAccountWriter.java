/*
 * Serializes a SecurityQuestionAccount to JSON for the security question account media type: the
 * base writer emits the common fields and this class adds a questions array. Each entry gets a
 * question reference object, the answer when it is non-null and the index when it is above zero,
 * matching the properties the reader looks for.
 */
package com.beldero.platform.authn.core.account.securityquestion.io.jsonp;

import com.beldero.core.http.service.core.io.jsonp.AbstractRealmScopedResourceWriter;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.NonnullElements;
import com.beldero.core.support.constraint.Nullable;
import com.beldero.platform.authn.core.account.securityquestion.SecurityQuestionAccount;
import com.beldero.platform.authn.core.util.JsonpSupport;
import com.beldero.platform.authn.core.util.SupportedMediaType;
import com.google.common.net.MediaType;

import java.util.List;

import javax.json.Json;
import javax.json.JsonArrayBuilder;
import javax.json.JsonObjectBuilder;

public class SecurityQuestionAccountWriter extends AbstractRealmScopedResourceWriter<SecurityQuestionAccount> {

    private void writeQuestions(
            @Nonnull @NonnullElements
            List<SecurityQuestionAccount.Question> questions, @Nonnull
            JsonObjectBuilder builder) {
        final JsonArrayBuilder questionsArrayBuilder = Json.createArrayBuilder();
        for (SecurityQuestionAccount.Question question : questions) {
            final JsonObjectBuilder questionBuilder = Json.createObjectBuilder();
            writeResourceReference(SecurityQuestionAccountConstants.QUESTION_PROP, question.getQuestion(),
                    questionBuilder);
            // A null answer leaves the property out, which the reader turns back into a null
            // answer.
            if (question.getAnswer() != null) {
                questionBuilder.add(SecurityQuestionAccountConstants.ANSWER_PROP, question.getAnswer());
            }
            // Zero and negative indexes are left out and the reader then defaults them to 0, so 0
            // round-trips while a negative index comes back as 0.
            if(question.getIndex()>0){
                questionBuilder.add(SecurityQuestionAccountConstants.INDEX_PROP, question.getIndex());
            }
            questionsArrayBuilder.add(questionBuilder);
        }
        builder.add(SecurityQuestionAccountConstants.QUESTIONS_PROP, questionsArrayBuilder);
    }

    /** {@inheritDoc} */
    @Override
    @Nonnull
    protected final JsonObjectBuilder writeResource(@Nonnull
    final MediaType mediaType, @Nonnull
    final SecurityQuestionAccount resource) {
        // The base writer builds the object first so the questions array is added to the same
        // builder.
        final JsonObjectBuilder builder = super.writeResource(mediaType, resource);
        writeQuestions(resource.getQuestions(), builder);
        return builder;
    }

    @Override
    @Nonnull
    public final Class<SecurityQuestionAccount> getResourceType() {
        return SecurityQuestionAccount.class;
    }

    /** {@inheritDoc} */
    @Override
    public final boolean isWritable(@Nullable
    @SuppressWarnings("rawtypes")
    final Class clazz, @Nonnull
    final MediaType mediaType) {
        return JsonpSupport.isMediaTypeSame(SupportedMediaType.SECURITY_QUESTION_ACCOUNT_MT, mediaType);
    }

}
