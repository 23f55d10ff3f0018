/*
 * Groups sound, vibration and best-result storage behind static state, gated by the Menu.SOUND and
 * Menu.VIBRA switches. One MMAPI Player serves all audio: playMusic raises createMe so the private
 * playSound rebuilds it from the melody, and playerUpdate restarts it at end of media while
 * myMelody is set. Best results live in the record store "myrs": saveBestResult decides whether to
 * rewrite, delRecord removes every record, addRecord writes score, total time and level as UTF
 * strings, and getRecord loads them into maxScore, time and maxLevel.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Класс вспомогательных функций - звук, лучший результат в игре,вибрация телефона
 */

public class MyUtils implements PlayerListener {
    public static int maxScore = 0;
    public static int time = 0;
    public static int totaltime = 0;
    public static int maxLevel = 0;
    public static volatile boolean superMode = false;
    private static MyUtils instance;
    /**
     * Single player shared by music and sound effects; null means nothing is loaded, and playSound
     * then does nothing.
     */
    private Player player = null;
    /**
     * Set by playMusic and stop; the next private playSound call destroys the current player,
     * builds a new one from its url and clears the flag.
     */
    public static boolean createMe = false;
    private static String[] myarray = new String[3];
    private static final String RECORD_STORE_NAME = "myrs";
    private static RecordStore recordStore;


    private boolean myMelody = false;

    public MyUtils() {
        instance = this;

    }

    public static MyUtils getInstance() {
        return instance;
    }

    private final void playSound(String url, String type) {

        if (createMe) {
            System.out.println("new pl");
            destroyPlayer();
            createPlayer(url, type);
            createMe = false;
        }
        // Without createMe set, the url is ignored and the currently loaded player, whichever
        // resource it came from, is started again.
        if (player == null) {
            return;
        } else {
            startPlayer();
        }


    }

    private final void startPlayer() {

        try {
            player.start();
        } catch (Exception e) {
        }
    }


    public final void destroyPlayer() {
        if (player == null) {
            return;
        }
        try {
            player.stop();
        } catch (Exception e) {
        }
        player.deallocate();
        player.close();
        player = null;
    }

    private final void createPlayer(String url, String type) {
        try {
            // Setup runs create, realize and prefetch in that order; a failure at any stage
            // releases what was built and leaves player null.
            player = Manager.createPlayer(this.getClass().getResourceAsStream(url), type);
            player.addPlayerListener(this);

        } catch (Exception e) {
            player = null;
            return;
        }
        try {
            player.realize();
        } catch (Exception e) {
            player.deallocate();
            player.close();
            player = null;
            return;
        }
        try {
            player.prefetch();
        } catch (Exception e) {
            player.deallocate();
            player.close();
            player = null;
            return;
        }
    }


    public void playSound() {
        if (Menu.SOUND) {
            try {
                playSound("/get.mid", "audio/midi");
            } catch (Exception e) {
            }
        }
    }

    public void playMusic() {
        if (Menu.SOUND) {
            try {
                myMelody = true;
                createMe = true;
                playSound("/melody.mid", "audio/midi");

            } catch (Exception e) {
            }
        }
    }

    public void playVibra() {
        if (Menu.VIBRA) {
            try {
                Display.getDisplay(Kolobok.getMIDlet()).vibrate(800);
            } catch (Exception e) {
            }
        }
    }

    public void setBackLight() {
    }

    public void stop() {

        try {
            // Only a melody player is torn down, and createMe is raised so the next playSound
            // rebuilds from its own url; otherwise the loaded player is kept and only myMelody is
            // reset.
            if (myMelody) {
                createMe = true;
                destroyPlayer();
            }
            myMelody = false;
        } catch (Exception e) {
        }
    }


    public static void send() {
    }


    public static void setTotalTime() {
        totaltime = 0;
    }

    private static boolean hasBestResult() {


        if (GameMenu.scores > maxScore) {

            return true;
        } else
            return false;
    }

    private static boolean getBestLevel() {
        // When only the level improved, the stored best score and time are copied into
        // GameMenu.scores and totaltime so addRecord writes them with the new level: scores 50,
        // maxScore 80, LEVELN 3, maxLevel 2 stores 80, time, 3.
        if (LevelManager.LEVELN > maxLevel) {

            GameMenu.scores = maxScore;
            totaltime = time;
            return true;
        } else
            return false;
    }


    public static void saveBestResult() {
        System.out.println("levelN " + LevelManager.LEVELN);
        System.out.println("maxlevelN " + maxLevel);
        // The || short-circuits, so getBestLevel and its overwrites run only when the score is not
        // strictly higher than maxScore.
        if (hasBestResult() || getBestLevel()) {
            // Deleting every record before adding one keeps the store at a single record for
            // getRecord to read.
            delRecord();
            addRecord();
        }
    }

    private static void openRS() throws RecordStoreException {
        recordStore = RecordStore.openRecordStore(
                RECORD_STORE_NAME,
                true
        );
    }

    private static void closeRS() throws Exception {
        recordStore.closeRecordStore();
        recordStore = null;
    }

    private static void getMyArray() {
        myarray[0] = String.valueOf(GameMenu.scores);
        myarray[1] = String.valueOf(totaltime);
        myarray[2] = String.valueOf(LevelManager.LEVELN);
    }

    public static void addRecord() {
        try {
            openRS();
            getMyArray();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            try {
                // Fields are written as UTF strings in the order score, total time, level, which
                // getRecord reads back in the same order.
                for (int i = 0; i < myarray.length; i++) {
                    out.writeUTF(myarray[i]);

                    System.out.println("write " + myarray[i] + " to rms");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            recordStore.addRecord(bytes.toByteArray(), 0, bytes.toByteArray().length);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try { closeRS(); } catch (Exception e) {}
        }


    }

    public static void getRecord() {
        byte[] rec = null;
        byte[] data = null;
        try {
            openRS();
        } catch (Exception e) {
        }
        try {

            RecordEnumeration re = recordStore.enumerateRecords(null, null, false);
            // Each record overwrites the three fields, so with several records the last one
            // enumerated wins; with none the previous values stay.
            if (re.numRecords() > 0) {
                while (re.hasNextElement()) {

                    rec = re.nextRecord();

                    ByteArrayInputStream bais = new ByteArrayInputStream(rec);
                    DataInputStream dais = new DataInputStream(bais);

                    // Values are parsed from the decimal strings addRecord wrote; a malformed
                    // string throws and is printed by the catch below.
                    maxScore = Integer.valueOf(dais.readUTF()).intValue();
                    time = Integer.valueOf(dais.readUTF()).intValue();
                    maxLevel = Integer.valueOf(dais.readUTF()).intValue();

                    System.out.println("maxscore " + maxScore);
                    System.out.println("time " + time);
                    System.out.println("maxLevel " + maxLevel);


                }
            }
            closeRS();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void delRecord() {
        try {
            openRS();
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
        try {

            int myid;
            RecordEnumeration re = recordStore.enumerateRecords(null, null, false);
            if (re.numRecords() > 0) {
                while (re.hasNextElement()) {
                    myid = re.nextRecordId();
                    recordStore.deleteRecord(myid);
                }
            }
            closeRS();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void playerUpdate(Player mplayer, String event, Object evd) {
        // At end of media the melody is restarted from this listener so it loops; for other sounds
        // stop is called, which with myMelody false leaves the player loaded.
        if (event.equals(PlayerListener.END_OF_MEDIA)) {
            System.out.println("end music");
            if (!myMelody)
                stop();
            else {
                try {
                    System.out.println("play again");
                    mplayer.start();
                } catch (Exception e) {

                }
            }


        }


    }


}
