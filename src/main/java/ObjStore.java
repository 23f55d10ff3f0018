import java.util.Vector;

/**
 * Класс хранения объектов
 */
public class ObjStore {

    /**
     * Главный герой
     */
    public static MainHero mainhero;

    /**
     * Вектор для медведей, лис, дедов, волков
     */
    public static Vector enemy = new Vector();

    /**
     * Возвращает объект по его индексу
     */
    private static Enemy getMe(byte i) {
        if (i < enemy.size()) {
            return ((Enemy) enemy.elementAt(i));
        } else
            return null;
    }

    /**
     * Возвращает объект не зависимо от того, к чему приводить
     */
    public static Enemy getEnemy(byte i) {

        try {


            if (i < enemy.size()) {
                if (getMe(i).type == 1)
                    return ((Ded) enemy.elementAt(i));
                else if (getMe(i).type == 2 || getMe(i).type == 3)
                    return ((Cat) enemy.elementAt(i));

                else if (getMe(i).type == 4)
                    return ((Bear) enemy.elementAt(i));
                else return null;

            } else
                return null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Добавить деда
     */
    public static void addObj(Ded w) {
        enemy.addElement(w);
    }

    /**
     * Добавить лису
     */
    public static void addObj(Cat w) {
        enemy.addElement(w);
    }

    /**
     * Добавить медведя
     */
    public static void addObj(Bear w) {
        enemy.addElement(w);
    }

    /**
     * No index or type check here: a wrong index throws, and an element that is not a Cat fails
     * the cast.
     */
    public static Cat getFox(byte i) {
        return ((Cat) enemy.elementAt(i));
    }

    public static Bear getBear(byte i) {
        return ((Bear) enemy.elementAt(i));
    }


}
