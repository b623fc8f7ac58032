/*
 * Holds a realm-scoped account's list of security questions, each pairing a question reference
 * with an answer and an index. Hashing and equality of the account are delegated to the resource
 * base, while each Question compares by question ID and index. The JSON reader fills accounts
 * through setQuestions and the writer reads them through getQuestions, so the list is copied on
 * the way in and exposed read-only on the way out.
 */
package com.beldero.platform.authn.core.account.securityquestion;

import com.beldero.core.http.service.core.AbstractRealmScopedResource;
import com.beldero.core.http.service.core.ResourceReference;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.NonnullElements;
import com.beldero.core.support.constraint.NotEmpty;
import com.beldero.core.support.constraint.Nullable;
import com.beldero.core.support.primitive.StringSupport;
import com.google.common.base.Objects;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SecurityQuestionAccount extends AbstractRealmScopedResource<SecurityQuestionAccount> {

    private static final long serialVersionUID = -4033441032371206142L;

    /**
     * Stays null until setQuestions is called; an account read from JSON without a questions array
     * keeps it null.
     */
    private List<Question>  questions;

    @Nullable
    public List<Question> getQuestions() {
        // Null is passed through rather than turned into an empty list, so an unset list and an
        // empty one stay distinguishable.
        if(questions == null) {
            return null;
        }

        // Read-only view over the current list; setQuestions replaces that list, so a view taken
        // earlier keeps showing the old entries.
        return Collections.unmodifiableList(questions);
    }

    @Nonnull
    public SecurityQuestionAccount setQuestions(
            @Nonnull @NonnullElements
            List<Question> newQuestions) {
        // Copies the caller's list so later changes to it don't reach the account.
        questions = new ArrayList<Question>(newQuestions);
        return this;
    }

    @Override
    public final String toString() {
        return populateToStringHelper(Objects.toStringHelper(this)).add("questions", questions).toString();
    }

    @Override
    public final int hashCode() {
        // The questions play no part in hashing or equality; both come from the base class's
        // identity helpers.
        return getResourceIdentityHashCode();
    }

    @Override
    public final boolean equals(Object obj) {
        return isResourceIdentityEqual(SecurityQuestionAccount.class, obj);
    }

    public static class Question implements Serializable {

        private static final long     serialVersionUID = -1561782032156473922L;

        private ResourceReference question;

        private String answer;

        private int  index;

        /**
         * Default Constructor
         */
        public Question() {
        }

        /**
         * Constructor with necessary members
         * 
         * @param newQuestion
         * @param newAnswer
         * @param newIndex
         */
        public Question(@Nonnull
        ResourceReference newQuestion, @Nullable
        String newAnswer, int newIndex) {
            this.question = newQuestion;
            this.answer = newAnswer;
            this.index=newIndex;
        }

        /**
         * Builds a question whose reference has the given ID and the type securityQuestion, with
         * index 0, which the writer leaves out of the JSON.
         */
        public static Question withAnswer(@Nonnull @NotEmpty
        String questionId, @Nullable String answer) {
            return new Question(new ResourceReference(questionId, "securityQuestion"), answer, 0);
        }

        /**
         * @return the question
         */
        @Nullable
        public ResourceReference getQuestion() {
            return question;
        }

        /**
         * @param newQuestion
         *            the question to set
         */
        @Nonnull
        public Question setQuestion(@Nonnull
        ResourceReference newQuestion) {
            question = newQuestion;
            return this;
        }

        /**
         * @return the answer
         */
        @Nullable
        public String getAnswer() {
            return answer;
        }

        /**
         * @param newAnswer
         *            the answer to set
         */
        @Nonnull
        public Question setAnswer(@Nullable
        String newAnswer) {
            answer = newAnswer;
            return this;
        }

        /**
         * @return the index
         */
        public int getIndex() {
            return index;
        }

        /**
         * @param newIndex the index to set
         */
        public Question setIndex(int newIndex) {
            index=newIndex;
            return this;
        }

        /** {@inheritDoc} */
        public String toString() {
            Objects.ToStringHelper questionStringHelper = Objects.toStringHelper(this).add("question", question).add(
                    "index", index);
            // A non-blank answer shows only as a fixed run of asterisks and a null or blank one is
            // left out, so the answer text never appears in the string.
            if (StringSupport.trimOrNull(answer) != null) {
                questionStringHelper.add("answer", "*******");
            }
            return questionStringHelper.toString();
        }

        /** {@inheritDoc} */
        @Override
        public final int hashCode() {
            // Hash and equality use only the question's ID and the index, so for example two
            // entries for question q1 at index 2 match whatever their answers are.
            return Objects.hashCode(question.getId(), index);
        }

        /** {@inheritDoc} */
        @Override
        public final boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof Question)) {
                return false;
            }
            Question other = (Question)obj;
            if (question.getId().equals(other.getQuestion().getId())&& index==other.getIndex()) {
                return true;
            }
            return false;
        }

    }

}
