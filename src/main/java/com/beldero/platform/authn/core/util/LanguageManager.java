package com.beldero.platform.authn.core.util;

import com.beldero.core.support.constraint.ConstraintViolationException;
import com.beldero.core.support.constraint.Constraints;
import com.beldero.core.support.constraint.Nonnull;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Maps;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Language support to provide the multi language support.
 * 
 */
public final class LanguageManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(LanguageManager.class);

    /**
     * Class path resource holding one label per line as name, language tag and message separated
     * by tabs.
     */
    private static final String LANGUAGE_PROP = "languageLabel.txt";
    private static final String SPLIT_PROP = "\\t";
    /** key is label name, value is map which key is language tag and value is localized message **/
    private static final Map<String, Map<String, String>> MESSAGESMAP = initialMessageMap();

    public static final String LANGUAGE_TAG_ENGLISH = "en";
    public static final List<String> LANGUAGE_TAGS_ENGLISH_ONLY = new ImmutableList.Builder<String>().add(LANGUAGE_TAG_ENGLISH).build();

    private LanguageManager() {}

    /**
     * Loads the tab separated label file into a map of label name to language tag to message.
     * 
     */
    private static Map<String, Map<String, String>> initialMessageMap() {
        LOGGER.debug("initialMessageMap starting... ");
        Map<String, Map<String, String>> multilingualMap = new HashMap<String, Map<String, String>>();
        try {
            List<String> lines = new ArrayList<String>();
            // A missing resource gives a null stream, and the reader then fails with
            // NullPointerException, which the IOException catch does not handle.
            InputStream inputStream = LanguageManager.class.getClassLoader().getResourceAsStream(LANGUAGE_PROP);
            // Uses the platform default charset, so non-ASCII messages depend on the JVM encoding.
            try (BufferedReader br = new BufferedReader(new InputStreamReader(inputStream))) {
                String value = null;
                while ((value = br.readLine()) != null) {
                    lines.add(value);
                }
            }

            for (String line : lines) {
                // split drops trailing empty strings, so a line with an empty message has fewer
                // than three fields and is rejected; an empty line is rejected too.
                String[] langArray = line.split(SPLIT_PROP);
                if (langArray.length == 3) {
                    String name = langArray[0].trim();
                    String tag = langArray[1].trim();
                    // Name and tag are trimmed but the message is kept as is.
                    String message = langArray[2];
                    if (!multilingualMap.containsKey(name)) {
                        Map<String, String> valueMap = Maps.newHashMap();
                        valueMap.put(tag, message);
                        multilingualMap.put(name, valueMap);
                    } else {
                        Map<String, String> valueMap = multilingualMap.get(name);
                        // A repeated name and tag pair keeps the message from the later line.
                        valueMap.put(tag, message);
                    }
                } else {
                    LOGGER.error("Data file format is not correct, the error data is " + line);
                    throw new ConstraintViolationException("Data file format is not correct, the error data is " + line);
                }
            }
        } catch (IOException ex) {
            // Read errors are only logged, so processing goes on with whatever labels were already
            // loaded, possibly none.
            LOGGER.error("Processing parsing data file error : {}", ex);
        }

        LOGGER.debug("initialMessageMap validate language .... ");
        // Every label must have an English entry because getText falls back to it.
        validate(multilingualMap);

        LOGGER.debug("initialMessageMap end .... ");
        return Collections.unmodifiableMap(multilingualMap);
    }

    /**
     * Validates the translation message map.
     * 
     */
    private static void validate(Map<String, Map<String, String>> tarMessageMap) {
        for (Map.Entry<String, Map<String, String>> entry : tarMessageMap.entrySet()) {
            Map<String, String> tagMap = entry.getValue();
            if (!tagMap.containsKey(LANGUAGE_TAG_ENGLISH)) {
                throw new ConstraintViolationException("Language label " + entry.getKey() + " must have an English version message.");
            }
        }
    }

    /**
     * Retrieve a localized value. This function attempts to match the localized messsage to the most appropriate language tag, iterating in sequence through the
     * supplied list of language tags. In case of failure to find a match for any of the tags, a message in English is used.
     * 
     * @param name key of the message to retrieve
     * @param languageTags Language tags in priority order
     */
    @Nonnull
    public static String getText(@Nonnull String name, @Nonnull List<String> languageTags) {
        LOGGER.debug("getText name [" + name + "], languageTags " + languageTags);
        Map<String, String> msgMap = MESSAGESMAP.get(name);
        LOGGER.debug("getText msgMap [" + name + "] value " + msgMap);
        Constraints.isNotNull(msgMap, "Language label " + name + " not found.");

        // Tags are tried in the given order and the first one present wins, e.g. ["fr", "en"]
        // returns French when it exists.
        for (String tag : languageTags) {
            if (msgMap.containsKey(tag)) {
                String returnValue = msgMap.get(tag);
                LOGGER.debug("getText return value " + returnValue);
                return returnValue;
            }
        }

        // Reached when no tag matches or the list is empty; never null, because validate
        // guarantees an English entry.
        String label = msgMap.get(LANGUAGE_TAG_ENGLISH);
        LOGGER.debug("getText default value " + label);
        return label;
    }

}
