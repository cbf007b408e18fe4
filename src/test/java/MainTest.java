/*
 * Tests Main's conversion and reading of small tab-separated UTF-8 region tables written to a
 * temporary directory. Main keeps its three level lists in static fields, which both tests inspect
 * after the call. One test checks that unordered rows end up sorted by id. The other checks that
 * an unparsable level stops the read.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MainTest {

    @TempDir
    Path dir;

    /**
     * The static lists outlive each test in the same JVM, so without clearing them here, sizes
     * from one test would carry into the next.
     */
    @BeforeEach
    void clearLists() {
        Main.mLeve1List.clear();
        Main.mLeve2List.clear();
        Main.mLeve3List.clear();
    }

    /**
     * Joins the rows with newlines, adding none at the end, writes them to one fixed file name and
     * returns its path, so a second call in a test overwrites the first table.
     */
    private String table(String... lines) throws IOException {
        Path file = dir.resolve("table.txt");
        Files.write(file, String.join("\n", lines).getBytes(StandardCharsets.UTF_8));
        return file.toString();
    }

    @Test
    void convertsATableAndReadsItBackSorted() throws IOException {
        String txt = table(
                "3\t440300\t440305\t南山区",
                "1\t440000\t广东省\t省",
                "2\t440000\t440300\t深圳市",
                "3\t440300\t440303\t罗湖区",
                "2\t320000\t320100\t南京市",
                "1\t320000\t江苏省\t省");
        String cld = dir.resolve("table.cld").toString();

        // Passes the text table and the path for the .cld output.
        Main.main(new String[] {txt, cld});

        // Rows go in shuffled, and each list comes out ascending by id, e.g. 江苏省 320000 before 广东省
        // 440000, and 罗湖区 440303 before 南山区 440305.
        assertEquals("[level:1 320000  江苏省  省, level:1 440000  广东省  省]", Main.mLeve1List.toString());
        assertEquals("[level:2 320000  320100  南京市, level:2 440000  440300  深圳市]", Main.mLeve2List.toString());
        assertEquals("[level:3 440300  440303  罗湖区, level:3 440300  440305  南山区]", Main.mLeve3List.toString());
    }

    @Test
    void badLevelEndsTheReadAndOtherLevelsAreIgnored() throws IOException {
        // Trace: the level 1 row is kept, the level 4 row lands in no list, the level 2 row is
        // kept, and the "x" row ends the read, so the last level 3 row is never stored.
        Main.readResouce(table(
                "1\t440000\t广东省\t省",
                "4\t440305\t440305001\t粤海街道",
                "2\t440000\t440300\t深圳市",
                "x\t440300\t440305\t南山区",
                "3\t440300\t440303\t罗湖区"));

        assertEquals(1, Main.mLeve1List.size());
        assertEquals(1, Main.mLeve2List.size());
        assertEquals(0, Main.mLeve3List.size());
    }
}
