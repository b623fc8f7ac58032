/*
 * Turns a JSON object into a SecurityQuestionAccount: the base reader fills the common
 * realm-scoped fields, then the questions array is read entry by entry into Question objects. Each
 * entry may carry a question reference object, an answer string and an index number, and any of
 * them may be missing. Only the security question account media type is accepted.
 */
package com.beldero.platform.authn.core.account.securityquestion.io.jsonp;

import com.beldero.core.http.service.core.ResourceReference;
import com.beldero.core.http.service.core.io.jsonp.AbstractRealmScopedResourceReader;
import com.beldero.core.http.service.core.io.jsonp.JsonpSupport;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.Nullable;
import com.beldero.platform.authn.core.account.securityquestion.SecurityQuestionAccount;
import com.beldero.platform.authn.core.util.SupportedMediaType;
import com.google.common.net.MediaType;

import java.util.ArrayList;
import java.util.List;

import javax.json.JsonArray;
import javax.json.JsonNumber;
import javax.json.JsonObject;
import javax.json.JsonString;

public class SecurityQuestionAccountReader extends AbstractRealmScopedResourceReader<SecurityQuestionAccount> {

    @Nullable
    private static List<SecurityQuestionAccount.Question> readQuestions(@Nullable
    JsonArray questionsJsonArray, @Nonnull
    SecurityQuestionAccount resource) {
        // Stays null when the array is absent, so readResource can leave the account's questions
        // unset instead of setting an empty list.
        List<SecurityQuestionAccount.Question> questionsSet = null;
        if (questionsJsonArray != null) {
            questionsSet = new ArrayList<SecurityQuestionAccount.Question>();
            for (int counter = 0; counter < questionsJsonArray.size(); counter++) {
                JsonObject questionJsonObject = questionsJsonArray.getJsonObject(counter);
                SecurityQuestionAccount.Question question = readQuestion(questionJsonObject, resource);
                // readQuestion returns null only for a null object, and such results are skipped
                // rather than added.
                if (question != null) {
                    questionsSet.add(question);
                }
            }
        }
        return questionsSet;
    }

    @Nullable
    private static SecurityQuestionAccount.Question readQuestion(@Nullable
    JsonObject questionJsonObject, @Nonnull
    SecurityQuestionAccount resource) {
        SecurityQuestionAccount.Question question = null;
        if (questionJsonObject != null) {
            ResourceReference questionResourceReference = null;
            String answer = null;
            // Defaults used when a property is missing: no reference, no answer and index 0.
            int index=0;
            JsonObject selectedQuestionJsonObject =
                questionJsonObject.getJsonObject(SecurityQuestionAccountConstants.QUESTION_PROP);
            if (selectedQuestionJsonObject != null) {
                questionResourceReference = readResourceReference(selectedQuestionJsonObject);
            }
            JsonString jsonString = questionJsonObject.getJsonString(SecurityQuestionAccountConstants.ANSWER_PROP);
            // When the JsonpSupport check flags the string, the answer stays null.
            if (!JsonpSupport.isJsonStringPropertyEmptyOrNull(jsonString)) {
                answer = jsonString.getString();
            }
            JsonNumber jsonNumber=questionJsonObject.getJsonNumber(SecurityQuestionAccountConstants.INDEX_PROP);
            if(jsonNumber!=null){
                // intValue drops any fraction, so an index of 2.7 is read as 2.
                index=jsonNumber.intValue();
            }
            // An entry without a question reference is still kept, built with only the answer and
            // index and a null reference.
            if (questionResourceReference != null) {
                question = new SecurityQuestionAccount.Question(questionResourceReference, answer,index);
            } else {
                question = new SecurityQuestionAccount.Question().setAnswer(answer).setIndex(index);
            }
        }
        return question;
    }

    @Override
    @Nonnull
    protected SecurityQuestionAccount createResource(@Nonnull
    final MediaType mediaType) {
        return new SecurityQuestionAccount();
    }

    /** {@inheritDoc} */
    @Override
    @Nonnull
    public final SecurityQuestionAccount readResource(@Nonnull
    final MediaType mediaType, @Nonnull
    final JsonObject json) {
        // The base reader runs first for the shared fields, and the questions are added to the
        // account it returns.
        final SecurityQuestionAccount resource = super.readResource(mediaType, json);
        final JsonArray questionsJson = json.getJsonArray(SecurityQuestionAccountConstants.QUESTIONS_PROP);
        List<SecurityQuestionAccount.Question> questions = readQuestions(questionsJson, resource);
        // Questions are set only when the array was present, leaving the account's list null
        // otherwise.
        if (questions != null) {
            resource.setQuestions(questions);
        }
        return resource;
    }

    /** {@inheritDoc} */
    @Override
    public boolean isReadable(@Nonnull
    final MediaType mediaType) {
        return com.beldero.platform.authn.core.util.JsonpSupport.isMediaTypeSame(
                SupportedMediaType.SECURITY_QUESTION_ACCOUNT_MT, mediaType);
    }

    @Override
    @Nonnull
    public Class<SecurityQuestionAccount> getResourceType() {
        return SecurityQuestionAccount.class;
    }
}
