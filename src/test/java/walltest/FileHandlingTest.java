/*
 * Checks that readMapFileF turns each line of numbers separated by spaces or tabs into one
 * four-number row. It also checks that the whole read gives null for a line with too few or too
 * many numbers, a word among the numbers, or a missing file.
 */
package walltest;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.file.Files;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileHandlingTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Each call makes a new file in a folder the rule deletes after the test, and returns its
     * path.
     */
    private String mapFile(String text) throws Exception {
        File file = folder.newFile();
        Files.writeString(file.toPath(), text);
        return file.getPath();
    }

    @Test
    public void readsFourNumbersPerLine() throws Exception {
        float[][] map = FileHandling.readMapFileF(mapFile("0 0 10 0\n1.5 -2 3\t4.25\n"));

        assertEquals(2, map.length);
        assertArrayEquals(new float[] {0, 0, 10, 0}, map[0], 0f);
        assertArrayEquals(new float[] {1.5f, -2, 3, 4.25f}, map[1], 0f);
    }

    @Test
    public void badFileGivesNull() throws Exception {
        // Here the first line is valid, but one short line is enough to reject the whole file.
        assertNull(FileHandling.readMapFileF(mapFile("0 0 10 0\n1 2 3\n")));
        assertNull(FileHandling.readMapFileF(mapFile("1 2 3 4 5\n")));
        assertNull(FileHandling.readMapFileF(mapFile("1 2 wall 4\n")));
        assertNull(FileHandling.readMapFileF(new File(folder.getRoot(), "missing.txt").getPath()));
    }
}
