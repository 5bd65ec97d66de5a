package w4;

import java.util.regex.Pattern;

public final class HtmlPatterns {

    /**
     * Matches one HTML tag, opening, closing or a comment/doctype, e.g. "<i>" or "</p>".
     */
    public static final Pattern TAG_PATTERN = Pattern.compile("<[a-zA-Z/!][^>]*>");
}
