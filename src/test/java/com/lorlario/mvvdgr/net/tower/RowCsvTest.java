/*
 * Checks that ObjectCSVParser turns CSV text into LevelTowerData and BulletConfig rows by column
 * letter. The first input uses CRLF line ends and holds a quoted cell with a comma, a
 * colon-separated int list, an empty cell and a trailing blank line; the second uses LF with
 * doubled quotes and enum names.
 */
package com.lorlario.mvvdgr.net.tower;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lorlario.mvvdgr.lcsv.ObjectCSVParser;
import com.lorlario.mvvdgr.net.BulletConfig;

import java.io.ByteArrayInputStream;
import java.util.List;

import org.junit.Test;

/** The lcsv parser fills the game's row classes by column letter: String, int, int[] and enum cells. */
public class RowCsvTest {
    @Test
    public void rowsFillAnnotatedFieldsByColumnLetter() throws Exception {
        // The trailing blank line yields no row, as the size check of 1 shows, and the empty D
        // cell leaves the buf list null.
        List<LevelTowerData> levels = new ObjectCSVParser<LevelTowerData>(LevelTowerData.class).parse(csv(
                "A,B,C,D,E\r\n\"e1,e2\",800,3:5:9,,0:1\r\n\r\n"));
        assertEquals(1, levels.size());
        LevelTowerData lv = levels.get(0);
        assertEquals("e1,e2", lv.getEnemyOrder());
        assertEquals(800, lv.minimal_interval);
        assertArrayEquals(new int[] {3, 5, 9}, lv.stars);
        assertNull(lv.getAvailableBufList());
        assertArrayEquals(new int[] {0, 1}, lv.slots);

        // Doubled quotes inside a quoted cell read back as one quote, so C becomes say "hi"; D and
        // E map to BulletType constants.
        BulletConfig bullet = new ObjectCSVParser<BulletConfig>(BulletConfig.class).parse(csv(
                "A,B,C,D,E,F,G\nbullet0,tower.atlas:zidan,\"say \"\"hi\"\"\",Image,Spine,16,8")).get(0);
        assertEquals("bullet0", bullet.getTag());
        assertEquals("say \"hi\"", bullet.getEffectName());
        assertEquals(BulletConfig.BulletType.Image, bullet.getResource_type());
        assertEquals(BulletConfig.BulletType.Spine, bullet.getEffect_type());
        assertEquals(16, bullet.getWidth());
        assertEquals(8, bullet.getHeight());
    }

    /**
     * Wraps the text's UTF-8 bytes in the input stream that parse takes.
     */
    static ByteArrayInputStream csv(String text) throws Exception {
        return new ByteArrayInputStream(text.getBytes("UTF-8"));
    }
}
