package com.bridalia.util;

/**
 * A very basic string tokenizer.
 * 
 * Tokens are separated in the source by a comma, semicolon, vertical bar, any
 * control character (such as a tab or end of line), or the end of the source.
 * Any text enclosed within single-quotes comprises a single token.
 * 
 * A token may be empty, although not 'null'.
 * 
 */
public final class Tokenizer {

    // The source text being tokenized
    private String source;

    // The token that has been read.
    private String token;

    // The current position within the source
    private int position;

    /**
     * Instantiates a new tokenizer to read from the specified source.
     * 
     * @param source the source to read from
     */
    public Tokenizer(String source) {
        this.source = source;
        position = 0;
    }

    /**
     * Determines whether the specified character occurring at the specified
     * position in the source is considered a delimeter for reading the next
     * token.
     * 
     * @param pos the character position
     * @return true if the character at that position is a delimeter between
     *         tokens
     */
    private boolean isDelimiter(int pos) {
        // Default to an end-of-line condition.
        boolean delim = true;
        char c;
        // Any position at or past the end counts as a delimiter, which is what stops the scanning
        // loops in readToken at the end of the source.
        if (pos < source.length()) {
            c = source.charAt(pos);
            // Delimeters are: comma, semicolon, any control character, or
            // vertical bar.
            if (c != ',' && c >= ' ' && c != '|' && c != ';') {
                delim = false;
            }
        }
        return delim;
    }

    /**
     * A null string counts as blank; with doTrim, a string of only whitespace is blank too.
     */
    public static boolean isBlank(String str, boolean doTrim) {
        boolean blank = true;
        if (str != null) {
            if (doTrim) {
                blank = str.trim().length() == 0;
            } else {
                blank = str.length() == 0;
            }
        }
        return blank;
    }

    /**
     * Reads and returns the next token.
     * 
     * @return the next token, or an empty string if none could be read.
     */
    public final String nextToken() {
        readToken();
        return token;
    }

    /**
     * Returns the current token value.
     * 
     * @return the current token value, or null.
     */
    public final String getToken() {
        return token;
    }

    /**
     * Reads the next token in the source. The read starts from the current
     * position index past the previous token.
     * 
     * The token value is saved and may be retrieved via the getToken method.
     * 
     * @return true if the read was successful, or false if the end of the
     *         source was reached or an error occurred.
     */
    public final boolean readToken() {
        // The token is reset first, so after a failed read getToken returns an empty string rather
        // than the previous token.
        token = "";
        if (position >= source.length()) {
            return false;
        }
        // Skip to the first non-delimeter
        while (isDelimiter(position) && position < source.length()) {
            ++position;
        }
        // The start of the token
        int start = position;
        if (position >= source.length()) {
            return false;
        }
        // Is the token enclosed in quotes?
        if (source.charAt(position) == '\'') {
            // The token starts after the opening quote; start is then reused to hold the index of
            // the closing quote.
            start = ++position;
            start = source.indexOf('\'', start);
            // With no closing quote the read fails and position stays just past the opening quote.
            if (start < 0) {
                return false;
            } else {
                token = source.substring(position, start);
                // Moves past the closing quote so the next read starts after it; a quoted ''
                // yields an empty token.
                start += 1;
            }
        } else {
            while (!isDelimiter(start)) {
                ++start;
            }
            token = source.substring(position, start);
        }
        // Position is left on the delimiter or just past the closing quote, and the next read
        // skips it.
        position = start;
        return true;
    }

}
