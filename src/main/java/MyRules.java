/*
 * Shows a form with the game's story and key controls. Its Back command clears Menu.RULES and
 * calls Menu.backToMenu, then gives the display to the main menu when Menu.GAME_MENU is false or
 * to the game canvas otherwise.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

/**
 * Форма - описание игры
 */

public class MyRules
        extends Form implements CommandListener {

    private Command back = new Command("Back", Command.BACK, 1);
    private static MyRules instance;

    public MyRules() {
        super("Kolobok");
        // The static field holds the most recently built form, so getInstance returns null until a
        // constructor has run, and display shows whichever form was built last.
        instance = this;

        append("Igra sozdana po motivam russkoj narodnoj skazki. Kolobok dolzhen projti vse lesnye labirinty i ujti ot vseh zverej. Ded, volk, medved', lisa ohotyatsya za nim! Po doroge nado sobirat' yagody i shishki. " +
                "On mozhet est' zverej sam, esli najdet muhomor; ispol'zovat' grib- " +
                "nepreodolimoe prepyatstvie dlya zverej i pruzhiny dlya pereprygivaniya cherez steny. Takzhe kolobok " +
                "mozhet ispol'zovat' drevnerusskie teleporty i batuty, chtoby perebrat'sya cherez steny. " +
                "\nUpravlenie: 2-vverh, 8-vniz, 4-vlevo, 6-vpravo, 5-ipol'zovat' inventar', ili teleport, batut 3- listanie inventarya.  ");
        addCommand(back);
        setCommandListener(this);
    }

    public void display() {
        Display.getDisplay(Kolobok.getMIDlet()).setCurrent(instance);
    }

    public static MyRules getInstance() {
        return instance;
    }

    public void commandAction(Command command, Displayable displayable) {
        // Only Back is handled; the identity test works because back is the same Command object
        // added in the constructor.
        if (command == back) {
            Menu.RULES = false;
            Menu.backToMenu();
            if (!Menu.GAME_MENU) {
                Menu.getInstance().display();

            } else
                CanvasGame.getInstance().display();
        }
    }


}
