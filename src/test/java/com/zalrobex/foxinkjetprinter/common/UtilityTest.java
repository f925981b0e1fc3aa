package com.zalrobex.foxinkjetprinter.common;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class UtilityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private String csv(String text) throws Exception {
        File file = tmp.newFile();
        File csv = new File(file.getPath() + ".csv");
        Files.write(csv.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return csv.getPath();
    }

    @Test
    public void readCsvKeepsTheFirstCellAndDropsOnlyAByteOrderMark() throws Exception {
        assertEquals(Arrays.asList(Arrays.asList("Apple", "Pear")), Utility.readCSV(csv("Apple\nPear\n")));
        assertEquals(Arrays.asList(Arrays.asList("Apple", "Pear"), Arrays.asList("1", "2")),
                Utility.readCSV(csv("\uFEFFApple,1\nPear,2\n")));
    }
}
