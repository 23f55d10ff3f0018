/*
 * Walks the main menu in one MIDlet run, tests in name order, each starting from the cursor the
 * previous one left; two 0 presses first skip logo and splash. Screens are checked through Menu's
 * static flags, and the last test destroys the MIDlet.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Command;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import static org.junit.Assert.*;

/** The main menu and its screens, one MIDlet run in order. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {
    @BeforeClass
    public static void start() {
        Phone.start();
        Phone.keys('0', '0');
    }

    @Test
    public void a_cursorMovesAndWrapsOverSixEntries() {
        assertEquals(0, Menu.totalButton);
        // 2 from entry 0 wraps to 5, so the list has six entries, 0 to 5.
        Phone.key('2');
        assertEquals(5, Menu.totalButton);
        Phone.key('8');
        assertEquals(0, Menu.totalButton);
        Phone.keys('8', '8');
        assertEquals(2, Menu.totalButton);
    }

    @Test
    public void b_optionsFlipSoundAndVibraThenGoBack() {
        Phone.select(1);
        assertTrue(Menu.OPTIONS);
        assertTrue(Menu.SOUND);
        // 5 flips sound; turning it off sets MyUtils.createMe and turning it on clears it.
        Phone.key('5');
        assertFalse(Menu.SOUND);
        assertTrue("the melody player is dropped", MyUtils.createMe);
        Phone.key('5');
        assertTrue(Menu.SOUND);
        assertFalse("the melody player is built again", MyUtils.createMe);
        // 8 then 5 flips vibration; a further 8 then 5 leaves options.
        Phone.keys('8', '5');
        assertFalse(Menu.VIBRA);
        Phone.key('5');
        assertTrue(Menu.VIBRA);
        Phone.keys('8', '5');
        assertFalse(Menu.OPTIONS);
        // The cursor is still on entry 1, so one 8 reaching 2 shows the list reads keys again.
        Phone.key('8');
        assertEquals("the list takes the keys again", 2, Menu.totalButton);
    }

    @Test
    public void c_highScoresReadTheRecordStore() throws Exception {
        // Writes a record of three UTF strings into store myrs; high scores parses the first as
        // maxScore and the second as time.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeUTF("123");
        out.writeUTF("45");
        out.writeUTF("0");
        RecordStore store = RecordStore.openRecordStore("myrs", true);
        store.addRecord(bytes.toByteArray(), 0, bytes.size());
        store.closeRecordStore();
        Phone.select(2);
        assertTrue(Menu.HIGHSCORES);
        assertEquals(123, MyUtils.maxScore);
        assertEquals(45, MyUtils.time);
        Phone.key('5');
        assertFalse(Menu.HIGHSCORES);
    }

    @Test
    public void d_rulesFormAndItsBack() throws Exception {
        Phone.select(3);
        Phone.waitFor("the rules", () -> Phone.current() instanceof MyRules);
        // The rules screen is left through its back Command, read by reflection and passed to
        // commandAction as if the user chose it.
        java.lang.reflect.Field back = MyRules.class.getDeclaredField("back");
        back.setAccessible(true);
        Phone.display().commandAction((Command) back.get(MyRules.getInstance()), MyRules.getInstance());
        Phone.waitFor("the menu", () -> Phone.current() instanceof Menu);
        assertFalse(Menu.RULES);
    }

    @Test
    public void e_aboutAndBack() {
        Phone.select(4);
        assertTrue(Menu.ABOUT);
        Phone.key('5');
        assertFalse(Menu.ABOUT);
    }

    @Test
    public void f_exitNoReturnsYesDestroys() {
        Phone.select(5);
        assertTrue(Menu.EXIT);
        // RIGHT answers no; the cursor stays on 5, so 5 opens the dialog again and UP confirms.
        Phone.key(Phone.RIGHT);
        assertFalse(Menu.EXIT);
        Phone.key('5');
        Phone.key(Phone.UP);
        Phone.waitFor("the MIDlet gone", () -> !(Phone.current() instanceof Menu));
    }
}
