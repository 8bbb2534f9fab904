package app.regex;

import java.util.regex.Pattern;

/**
 * Compiles the patterns that the link loaders match pages with.
 */
public class RegexCompiler {

    public static Pattern compile(String regex) {
        return Pattern.compile(regex);
    }
}
