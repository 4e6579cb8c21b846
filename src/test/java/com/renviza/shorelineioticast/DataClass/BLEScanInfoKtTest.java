/*
 * Checks that compareLengthThenString puts shorter names first and orders equal lengths
 * alphabetically. As a result, node-10 comes after node-2, even though it sorts before it as plain
 * text.
 */
package com.renviza.shorelineioticast.DataClass;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class BLEScanInfoKtTest {

    @Test
    public void scannedNamesSortByLengthThenAlphabetically() {
        List<String> names = new ArrayList<>(Arrays.asList("node-10", "node-2", "b", "node-1", "a"));
        names.sort(BLEScanInfoKt::compareLengthThenString);
        assertEquals(Arrays.asList("a", "b", "node-1", "node-2", "node-10"), names);
    }
}
