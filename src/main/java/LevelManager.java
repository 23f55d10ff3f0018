/*
 * Builds game levels on a background thread. Each LevelManager instance starts its own thread,
 * which either does a full first load or rebuilds the maze and enemies for a following level.
 * During loading the static work flag stays true and progressBar climbs from 0 to 100, repainting
 * the menu and game canvas. Tables indexed by level number give the maze size in units and the
 * count of each enemy kind. A full load also starts two helper threads that run until
 * CanvasGame.EXIT: one holds enemies in rebirth for a timed wait, the other sends enemies touching
 * the hero to rebirth while MainHero.killer is nonzero.
 */
import javax.microedition.lcdui.Display;

public class LevelManager implements Runnable{
    Thread t;
    /**
     * Level index handed to the load routine; it indexes every per-level table, and only loadNextL
     * checks it against the 14-entry bound.
     */
    byte LN; //номер уровня, который нужно создать
    
    static boolean nextL = false; // если false - новый уровень, true - следующий
    
    public static byte LEVELN = 0, scrollLEVELN = 0, progressBar = 0; //текущий уровень
    public static volatile boolean work = false, endGame = false;
    private static byte enemyType = 0;
    /**
     * Each table has 14 entries, one per level; LabirintW and LabirintH scale the maze at 160
     * pixels per unit, and the other four give how many of each enemy kind makeEnemies places.
     */
    public static final byte // npc на уровнях 
    LabirintW[] =  {1,1,2,2,2, 2,2,3,3,3, 3,3,3,3},
    LabirintH[] =  {1,1,2,2,2, 3,3,3,3,3, 3,3,3,3},
    dedCount[] =   {0,1,1,1,1, 2,2,2,3,3, 3,3,3,3},
    bearCount[] =  {0,0,1,1,1, 1,2,1,0,1, 0,0,1,0},
    wolfCount[] =  {0,0,0,1,1, 1,1,2,0,0, 1,0,0,1},
    foxCount[] =   {0,0,0,0,1, 1,1,1,2,2, 2,3,3,3}
    ;

    /**
     * Running counters makeEnemies uses to track how many of each kind it has tried; they go back
     * to 0 at the end of each call.
     */
    public static byte 
    dedcount = 0,
    foxcount = 0,
    wolfcount = 0,
    bearcount = 0;
    
    /**
     * levelMaxScore is set from getMaxScore at each maze build, and levelTotalScore restarts at 0
     * there.
     */
    public static short // result
    levelMaxScore =    0,
    levelTotalScore =  0;
    
    /**
     * The thread starts at once, so the caller returns before loading begins; this form always
     * takes the full-load path.
     */
    public LevelManager(byte level) {
        System.out.println("new level " + level);
        t = new Thread(this);
        LN = level;
        nextL = false;
        t.start();
    }
    
    /**
     * isNext true selects loadNextL, which reuses the hero and other objects built by an earlier
     * full load.
     */
    public LevelManager(byte level, boolean isNext) {
        System.out.println("next level " + level);
        t = new Thread(this);
        LN = level;
        nextL = isNext;
        t.start();
    }

    public void run() {
        if (!nextL) loadLevel(LN);
        else loadNextL(LN);
    }
    
    /*
     * setProgress Loading bar
     */
    private static void addProgress(byte percent) {
        // Adds to the bar without an upper bound; makeEnemies keeps its own total at or below 50
        // through integer division.
        progressBar += percent; //progress bar
        try {
            // Each repaint is wrapped so that an exception from either screen does not stop
            // loading.
            if (!Menu.GAME_MENU) Menu.getInstance().repaint();
        } catch (Exception e) {}
        try {
            CanvasGame.getInstance().repaint();
        } catch (Exception e) {}
    }
    private void setProgress(byte bar) {
        progressBar = bar; //progress bar
        try {
            if (!Menu.GAME_MENU) Menu.getInstance().repaint();
        } catch (Exception e) {}
        try {
            CanvasGame.getInstance().repaint();
        } catch (Exception e) {}
    }
    
    //колво npc на уровне
    private static byte getEnemiesCount(byte level) {
        // Sum of the four enemy tables for the level; for example, level 5 gives 2+1+1+1 = 5.
        return (byte) (dedCount[level] + foxCount[level] + wolfCount[level] + bearCount[level]);
    }
    
    //узнаем maxscore для level
    private short getMaxScore(byte level) {
        // Counts 40 per maze unit plus 40 per ded: level 0 gives 1*1*40 = 40, and level 13 gives
        // 3*3*40 + 3*40 = 480.
        return (short) (LabirintW[level]*LabirintH[level]*20*2 + dedCount[level] * 4*10);
    }
    
    /**
     * Walks a grid of positions 8 apart starting at (3,3) and offers each position to the current
     * kind, in the order ded, fox, wolf, bear. A kind whose quota is full passes the same position
     * on to the next kind, except bear, after which the position stays empty. Each placed enemy
     * adds 50/total to the progress bar, e.g. 10 per enemy for the 5 enemies of level 5. The
     * division runs only after a placement, so the total is at least one there.
     */
    public static void makeEnemies(byte level) {
        System.out.println("make enemies for "+level + " level");

        //Создаем врагов по очереди: ded, fox, wolf, bear
        for (byte x = 3; x < L.lW/4-6; x += 8) { //расставляем по координатам
            for (byte y = 3; y < L.lH/4-6; y += 8){
            
                // Level 1 trace: the first position places a ded and the kind becomes 1. At the
                // second, the fox, wolf and bear counters all exceed their zero quotas, so it
                // stays empty. At the third the kind wraps to 0, and dedcount 2 > 1 moves it on
                // again.
                if (enemyType == 4) enemyType = 0;
                
                if (enemyType == 0){
                    dedcount++;
                    if (dedcount <= dedCount[level]) {
                        ObjStore.addObj(new Ded(x,y));
                        addProgress((byte) (50 / getEnemiesCount(level)));
                    } else enemyType++;
                }
                
                if (enemyType == 1){
                    foxcount++;
                    if (foxcount <= foxCount[level]) {
                        ObjStore.addObj(new Cat(x,y, (byte) 2));
                        addProgress((byte) (50 / getEnemiesCount(level)));
                    } else enemyType ++;
                }
                
                if (enemyType == 2){
                    wolfcount++;
                    if (wolfcount <= wolfCount[level]) {
                        ObjStore.addObj(new Cat(x,y, (byte) 3));
                        addProgress((byte) (50 / getEnemiesCount(level)));
                    } else enemyType ++;
                }
                
                if (enemyType == 3) {
                    bearcount++;
                    if (bearcount <= bearCount[level]) {
                        ObjStore.addObj(new Bear(x,y));
                        addProgress((byte) (50 / getEnemiesCount(level)));
                    }
                }
                // The kind advances after every position, so the kinds are interleaved across the
                // grid rather than grouped.
                enemyType ++;
            }
        }
        // The counters and the kind cursor are static, so they must be reset here for the next
        // level's call.
        dedcount = 0; 
        foxcount = 0; 
        wolfcount = 0;
        bearcount = 0; 
        enemyType = 0;
        clearMemory2((short)50);

        LEl.addScoresToMax();
    }

    //создание лабиринта
    private void makeNewLabirint(byte level) {
        levelMaxScore = getMaxScore(level); //считаем maxscore для played level
        levelTotalScore = 0;
        //если текущий уровень меньше 7-го, жизней LEVELN + 1, иначе 9
        if (LEVELN < 7) MainHero.lives = (byte) (LEVELN + 1);
        else MainHero.lives = 9;

        // Lives above come from the static LEVELN, not the level argument. The best result is
        // saved, except in superMode, before the record is reread and the new maze replaces the
        // old one.
        if (!MyUtils.superMode) MyUtils.saveBestResult();
        MyUtils.getRecord();
        //считаем размеры лабиринта по заданным массивам (см. начало)
        L.lw = (short)(160 * LabirintW[level] + 4);
        // Maze size in pixels is 160 per unit plus 4 across and 8 down: level 0 gives 164 by 168,
        // and level 7 and above give 484 by 488.
        L.lh = (short)(160 * LabirintH[level] + 8);
        L.makeLabirint(); //сам лабиринт
        clearMemory((short)50);
        
        LEl.makeLEl(); // создаем плиты и пр. нпс
    }

    //загрузка следующего уровне
    public void loadNextL(byte level) {
        System.out.println("totaltime " + MyUtils.totaltime);
        // Only 14 levels exist; asking past the last one sets endGame and clears work so the
        // canvas shows the ending instead of loading.
        if (level >= LabirintW.length) { // если вышли за пределы массива
            endGame = true;
            work = false;
            CanvasGame.getInstance().repaint();
            return;
        }
        // Resets the per-level state left by the previous level before rebuilding.
        endGame = false;
        MainHero.killer = 0; //переменная для сбрасывания в 0 
        CanvasGame.shortMenu = false;
        Plate.doorOpen = false; //плита открыта? нет

        work = true;   // ничем больше не заниматься, пока все не будет загружено (см. CanvasGame)
        setProgress((byte)0);      // задаем[обнуляем] loading bar


        makeNewLabirint(level);              // создаем уровень
            setProgress((byte)20);           // 20% loading bar
        // Relies on ObjStore.mainhero already existing, so a full load must have run before this
        // path.
        ObjStore.mainhero.rebirth();        // оживляем главного героя
        makeEnemies(level);                  // создаем врагов
            // Between 20 and 70, makeEnemies raises the bar itself; this call fixes it at 70
            // whatever rounding left, e.g. three enemies add 16 each and reach only 68.
            setProgress((byte)70);           // 70% loading bar
            Map.loadNew();                   // перерисовываем карту
        setProgress((byte)90);  // 90% loading bar
        clearMemory((short)100);
            setProgress((byte)100); // 100% loading bar
        work = false;                              // теперь можно двигаться

        MyUtils.getInstance().stop();
    }

    //загрузка уровня
    public void loadLevel(byte level) {
        // In the full load the maze is built first, then images are loaded, and only after that
        // are the hero, enemies, map and helper threads created.
        work = true; //идет загрузка
        setProgress((byte)0);
        
        makeNewLabirint(level); //генерим лабиринт

        setProgress((byte)10); //10%
        LoadIm.loadAll();    //загружаем картинки
        new Rebirth();
        new MainHero((short)4,(short)4); //главный герой
            setProgress((byte)20); //20%
            clearMemory((short)50); //очищаем память
        makeEnemies(level); //создаем npc
        new EnemyMoves();
            setProgress((byte)70); //70%
            clearMemory((short)50);
        new Map((short)144,(short)160); 
            setProgress((byte)90); //90%
            clearMemory((short)50);
        new Plate();
        new ThreadEvent();
        new Evil();
            setProgress((byte)100); //100%
        
        // The game canvas is shown only after every object and thread exists, and the menu
        // instance is dropped afterwards.
        Display.getDisplay(Kolobok.getMIDlet()).setCurrent(new CanvasGame()); //показываем игровой экран
        Menu.instance = null;                                // удаляем menu

        clearMemory((short)100);

        work = false;                            // теперь можно ходить
    }

     // очистка памяти
    private void clearMemory(short m) {
        // Requests garbage collection and then sleeps m milliseconds; an interrupted sleep is
        // ignored.
        System.gc();
        try{
          Thread.sleep(m);
          }
          catch (Exception e) {}
    }

    // очистка памяти из статических методов
    private static void clearMemory2(short m) {
        // Static copy of clearMemory so that the static makeEnemies can call it.
        System.gc();
        try{
          Thread.sleep(m);
          }
          catch (Exception e) {}
    }
    /**
     * Runs on its own thread from construction until CanvasGame.EXIT, polling for enemies in
     * rebirth.
     */
    public class Rebirth implements Runnable { //сбрасывает флаг возрождения врагов
        Thread t = new Thread(this); //поток
        byte k;
        
        public Rebirth (){
            t.start();
        }
        /**
         * Returns true as soon as any enemy has its rebirth flag set; any exception during the
         * scan counts as none.
         */
        private boolean getRebirth(){
            try{
                for (byte i = 0; i < ObjStore.enemy.size(); i++){
                if (ObjStore.getEnemy(i).rebirth == true) {
                    return true;
                }
            }
            return false;
            }
            catch (Exception e) {return false;}
        }
        public void run(){
            while (!CanvasGame.EXIT){
                Thread.yield(); //уступаем место другим потокам
                try{
                    if (getRebirth()){ //есть возрождающиеся враги?
                        Enemy.REBIRTH = true;
                        System.out.println("rebirth");
                        k = 0;
                        // k advances once per one-second sleep, and only while LoadIm.animationEnd
                        // is true, so the wait is 20 seconds with no animation playing, however
                        // long the animations last.
                        while (k < 20){
                            try{t.sleep(1000);} catch (Exception e) {}
                            if (LoadIm.animationEnd) { //анимация закончилась
                                k++;
                            }
                        }
                        // The flags are not cleared while the game is paused; the pause is checked
                        // every 500 ms.
                        while (CanvasGame.PAUSE){ //пауза в игре?
                            try{t.sleep(500);} catch (Exception e) {}
                        }
                        // Clears the flag on every enemy at once, including any that entered
                        // rebirth during the wait, so all of them return together.
                        for (byte i = 0; i < ObjStore.enemy.size(); i++){
                            ObjStore.getEnemy(i).rebirth = false;
                        }
                        Enemy.REBIRTH = false;
                    }
                } catch (Exception e) {
                }
            }
        }
        
    }

    
    /**
     * Started by loadLevel; it checks enemies against the hero every 500 ms while MainHero.killer
     * is nonzero.
     */
    public class Evil implements Runnable{ //действие таблетки (MainHero.killer)
        Thread t;
        int k = 0;
        public Evil(){
            t = new Thread(this);
            t.start();
        }
        /**
         * Blocks in 100 ms steps while the game is paused; turnEnemy calls it between facings.
         */
        private void checkPause(){
            try{
                while (CanvasGame.PAUSE){
                    t.sleep(100);
                }
            }catch(Exception e){}
        }
        /**
         * Shakes one enemy three times at 500 ms per facing, about 3 seconds unpaused. It turns
         * vertically if the enemy is taller than wide and sideways otherwise. Enemy.TURNING is
         * cleared afterwards even if an exception stops the shake.
         */
        private void turnEnemy (byte enemy) {
            Enemy.TURNING = true;
            try{
                //если ширина врага меньше высоты
                if (ObjStore.getEnemy(enemy).getWidth() < ObjStore.getEnemy(enemy).getHeight()){
                    for (byte m = 0; m < 3; m ++){ //поворачиваем врага вверх-вниз
                        ObjStore.getEnemy(enemy).setUp();
                        try{t.sleep(500);} catch (Exception e) {}
                        checkPause();
                        ObjStore.getEnemy(enemy).setDown();
                        try{t.sleep(500);} catch (Exception e) {}
                        checkPause();
                    }
                }
                else{
                    for (byte m = 0; m < 3; m ++){
                        ObjStore.getEnemy(enemy).setLeft();
                        try{t.sleep(500);} catch (Exception e) {}
                        checkPause();
                        ObjStore.getEnemy(enemy).setRight();
                        try{t.sleep(500);} catch (Exception e) {}
                        checkPause();
                    }
                }
            }catch (Exception e){}
            Enemy.TURNING = false;
        }
        public void run(){
            while (!CanvasGame.EXIT) {
                Thread.yield(); // переходим на другой поток
                try{
                // Each unit of killer lasts 20 unpaused ticks of 500 ms, so killer 2 gives about
                // 20 seconds plus any time spent in turnEnemy.
                while (MainHero.killer != 0) { // если таблетка действует 
                    k = 0;
                    while (k < 20) {
                        for (byte i = 0; i < ObjStore.enemy.size(); i++){
                            // The hero box is 12 by 12 at its point shifted by CanvasGame.deltaX
                            // and deltaY.
                            if (LEl.cross(ObjStore.getEnemy(i).PointX, ObjStore.getEnemy(i).PointY, ObjStore.getEnemy(i).getWidth(),ObjStore.getEnemy(i).getHeight(),
                                    ObjStore.mainhero.PointX +CanvasGame.deltaX,ObjStore.mainhero.PointY+CanvasGame.deltaY,12,12)){ // если враг пересекся с героем
                                turnEnemy(i);
                                ObjStore.getEnemy(i).rebirth(); // отправляем врага на возрождение
                                
                            }
                        }
                        try{t.sleep(500);}
                            catch (Exception e) {e.printStackTrace();};
                            // Ticks during a pause are not counted, so pausing stretches the
                            // effect.
                            if (!CanvasGame.PAUSE) k++;
                            // If killer is set to 0 elsewhere, the inner loop ends on the next
                            // tick.
                            if (MainHero.killer == 0) k = 20;
                    }
                    // Only positive values count down, and the outer loop ends once killer reaches
                    // 0.
                    if (MainHero.killer > 0) MainHero.killer --;
                }
            }
                catch (Exception e) {}
            }
        }
    }
}
