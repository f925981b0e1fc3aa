/*
 * Exercises helpers of Utility and SpUtil under Robolectric. It reads CSV from real temporary
 * files, writes bytes into a folder that does not yet exist, turns a rotated text block to a new
 * angle, and checks the default language taken from the system locale.
 */
package com.zalrobex.foxinkjetprinter.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class UtilityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Writes the text as UTF-8 to the temporary file's path with .csv appended. The empty
     * temporary file only reserves a unique name, and the returned path is what readCSV is given.
     */
    private String csv(String text) throws Exception {
        File file = tmp.newFile();
        File csv = new File(file.getPath() + ".csv");
        Files.write(csv.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return csv.getPath();
    }

    @Test
    public void readCsvKeepsTheFirstCellAndDropsOnlyAByteOrderMark() throws Exception {
        assertEquals(Arrays.asList(Arrays.asList("Apple", "Pear")), Utility.readCSV(csv("Apple\nPear\n")));
        // The result is by column: each inner list is one column. So rows Apple,1 and Pear,2 give
        // [Apple, Pear] and [1, 2], and the leading U+FEFF must not stay on Apple.
        assertEquals(Arrays.asList(Arrays.asList("Apple", "Pear"), Arrays.asList("1", "2")),
                Utility.readCSV(csv("\uFEFFApple,1\nPear,2\n")));
    }

    @Test
    public void readCsvLinesUpAColumnThatStartsInALaterRow() throws Exception {
        // Row a,b has no third cell, so the third column gets an empty string for the first row
        // and e for the second.
        assertEquals(Arrays.asList(Arrays.asList("a", "c"), Arrays.asList("b", "d"), Arrays.asList("", "e")),
                Utility.readCSV(csv("a,b\nc,d,e\n")));
    }

    @Test
    public void byte2FileCreatesAMissingFolder() throws Exception {
        File folder = new File(tmp.getRoot(), "jobs/new");
        // The target folder is two levels below the temporary root and neither level exists yet.
        Utility.byte2File(new byte[]{1, 2, 3}, folder.getPath(), "a.bin");
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(new File(folder, "a.bin").toPath()));
    }

    @Test
    public void rotatedTextTurnsFromItsOldRotationToTheNewOne() {
        // "ab\ncd" shown at 90 is "cd\nab"; at 180 it is "dc\nba".
        assertEquals("dc\nba", Utility.UI_WindowAddTextStringLineRotate("cd\nab", 90, 180));
    }

    @Test
    @Config(qualifiers = "in")
    public void indonesianSystemLanguageIsTheDefault() {
        SpUtil sp = SpUtil.getInstance(RuntimeEnvironment.getApplication());
        sp.putString(SpUtil.LANGUAGE, null); // no language stored: the system's is the default
        assertEquals(LanguageType.INDONESIAN.getLanguage(), sp.getString(SpUtil.LANGUAGE));
    }
}
