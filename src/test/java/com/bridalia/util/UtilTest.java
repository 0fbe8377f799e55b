/*
 * Plain JUnit checks of Tokenizer splitting, quoting and blank tests, and of StringUtils joining a
 * file name to the folder stored in AppSettings.
 */
package com.bridalia.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bridalia.showdirector.AppSettings;

import org.junit.Test;

public class UtilTest {

    @Test
    public void tokensAreSplitAtEachDelimiterAndRunsOfThem() {
        // Comma, semicolon, bar, tab and NUL all split tokens, and runs such as ",," or a trailing
        // "\0\0" yield no empty tokens. After the last token, readToken is false and the token is
        // "".
        Tokenizer tokens = new Tokenizer("a,b;c|d\te,,f\0\0");
        for (String expected : new String[] {"a", "b", "c", "d", "e", "f"}) {
            assertEquals(expected, tokens.nextToken());
        }
        assertFalse(tokens.readToken());
        assertEquals("", tokens.getToken());
    }

    @Test
    public void quotedTokensKeepDelimitersAndMayBeEmpty() {
        // Single quotes keep the comma inside a token, and '' yields an empty token while
        // readToken still returns true. An unclosed quote makes readToken false.
        Tokenizer tokens = new Tokenizer("'C:\\a,b.ppt','',x");
        assertEquals("C:\\a,b.ppt", tokens.nextToken());
        assertTrue(tokens.readToken());
        assertEquals("", tokens.getToken());
        assertEquals("x", tokens.nextToken());
        assertFalse(new Tokenizer("'open").readToken());
    }

    @Test
    public void blankDependsOnTrimming() {
        // The second argument turns on trimming: null is blank either way, but a single space
        // counts as blank only when trimmed.
        assertTrue(Tokenizer.isBlank(null, false));
        assertFalse(Tokenizer.isBlank(" ", false));
        assertTrue(Tokenizer.isBlank(" ", true));
    }

    @Test
    public void namesAreJoinedToTheSlideFolderUnlessTheyHoldAPath() {
        // An empty folder leaves the name alone, and a name that already holds a drive path is
        // kept. A folder that ends in a backslash gets no second one.
        AppSettings.getInstance().setFilePath("");
        assertEquals("a.ppt", StringUtils.resolvePath("a.ppt"));
        AppSettings.getInstance().setFilePath("C:\\shows");
        assertEquals("C:\\shows\\a.ppt", StringUtils.resolvePath("a.ppt"));
        assertEquals("D:\\b.ppt", StringUtils.resolvePath("D:\\b.ppt"));
        AppSettings.getInstance().setFilePath("C:\\");
        assertEquals("C:\\a.ppt", StringUtils.resolvePath("a.ppt"));
        assertEquals("a.ppt", StringUtils.getFileName("C:\\shows\\a.ppt"));
        assertEquals("a.ppt", StringUtils.getFileName("a.ppt"));
    }
}
