/**
 * Spreads a breadth-first wave over a 9x9 window of level cells centred on a chosen cell, using
 * L.lRight and L.lDown to decide which neighbour steps are open. weights records the step at which
 * each window vertex is first reached, while oldFront and newFront hold the current and next
 * frontier. makeDoors and makeExit reset this state, seed the centre vertex 40, run makeNewFront,
 * and then write tile codes into LEl.lElements according to each vertex's step and Manhattan
 * distance from the centre. makeExit always places tile 30 and records the exit, but runs the wave
 * only when LevelManager.LEVELN exceeds 6. All state is static and shared, so calls must not
 * overlap.
 */
public class Wave {

    /**
     * Number of rounds after the first expansion; the highest weight reached is waveL+1, which is
     * 5.
     */
    public static final byte waveL         = 4;
    public static final byte matrixW       = 9;
    /**
     * 81 vertices, where vertex v is window column v/9 and row v%9.
     */
    public static final byte vertsCount    = matrixW*matrixW;

    private static byte[] weights = new byte[vertsCount];      // веса вершин графа, если -1 то вершина не закрашена

    /**
     * Fixed arrays of 81 entries in which -1 marks a free slot; entries are filled from index 0
     * onward.
     */
    private static byte[] oldFront = new byte[vertsCount];
    private static byte[] newFront = new byte[vertsCount];
    /**
     * Level coordinates of vertex 0, set to the centre minus 4 so that vertex 40 (4*9+4) lands on
     * the chosen cell.
     */
    private static byte lxstart = 0,lystart=0;
    private static byte time;


    private static byte getVertLX(byte vert){
        // Example: vertex 40 with lxstart 6 gives 40/9 + 6 = 10.
        return (byte) (vert  /matrixW + lxstart);
    }

    private static byte getVertLY(byte vert){
        return (byte) (vert % matrixW + lystart);
    }

    private static byte getVertWeight(byte vert){
        return weights[vert];
    }

    private static void setVertWeight(byte vert,byte weight){
        try{
            // Only the first assignment sticks, so a vertex keeps its earliest step. A vertex of
            // -1 throws on the array access and is ignored by the catch.
            if(getVertWeight(vert)==-1)weights[vert]=weight;
        }catch (Exception ex){
        }
    }

    private static void addOldFront(byte vert){
        // Writes into the first free slot and drops the vertex when the array is full. Duplicates
        // are accepted, and adding -1 leaves the array unchanged.
        for(byte i = 0; i<oldFront.length; i++){
            if(oldFront[i]==-1){
                oldFront[i] = vert;
                return;
            }
        }
    }

    private static byte getOldFront(byte number){
        return oldFront[number];
    }

    private static void clearOldFront(){
        for(byte i = 0; i<oldFront.length; i++){
            oldFront[i] = -1;
        }
    }

    private static void addNewFront(byte vert){
        for(byte i = 0; i<newFront.length; i++){
            if(newFront[i]==-1){
                newFront[i] = vert;
                return;
            }
        }
    }

    private static byte getNewFront(byte number){
        return newFront[number];
    }

    private static void clearNewFront(){
       for(byte i = 0; i<newFront.length; i++){
           newFront[i] = -1;
       }
     }

    //разные способы получения вершин
    private static byte getVertUp(byte vert){
        // Up and down move by 1 within a column, left and right move by 9 between columns, and
        // each returns -1 at the window edge; for example, vertex 9 has no up neighbour.
        if((vert % matrixW)==0)return -1;
        return (byte)(vert-1);
    }
    private static byte getVertDown(byte vert){
        if((vert % matrixW)==matrixW - 1)return -1;
        return (byte)(vert+1);
    }
    private static byte getVertLeft(byte vert){
        if((vert  / matrixW)==0)return -1;
        return (byte)(vert-matrixW);
    }
    private static byte getVertRight(byte vert){
        if((vert  /matrixW)==matrixW - 1)return -1;
        return (byte)(vert+matrixW);
    }

    private static void clearWeights(){
        for(byte i = 0; i<weights.length; i++){
            weights[i] = -1;
        }
    }

    private static void getRebra(byte vert ){
        //добавить не пройденные рассматриваемой вершиной отрезки новых вершин

        //0
        try{
            // The wall above a cell is lRight[x][y], below is lRight[x][y+1], left is lDown[x][y]
            // and right is lDown[x+1][y]. Each direction has its own catch, so an out-of-range
            // index skips only that direction.
            if(!L.lRight[getVertLX(vert)][getVertLY(vert)])
                addNewFront(getVertUp(vert));
        }catch(Exception ex){}  // add up
        //1
        try{
             if(!L.lDown[getVertLX(vert)][getVertLY(vert)])
                 addNewFront(getVertLeft(vert));
        }catch(Exception ex){} // add left
        //2
        try{
            if(!L.lDown[getVertLX(vert)+1][getVertLY(vert)])
                addNewFront(getVertRight(vert));
        }catch(Exception ex){} // add right
        //3
        try{
            if(!L.lRight[getVertLX(vert)][getVertLY(vert)+1])
                addNewFront(getVertDown(vert));
        }catch(Exception ex){} // add down
    }

    private static void clearMemory(int pause){
        // Requests garbage collection and then blocks the caller for pause milliseconds.
        System.gc();
        try {
            Thread.sleep(pause);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private static void checkVertex(byte vert){
        // Neighbours are queued even when they already have a weight; setVertWeight's first-value
        // rule keeps their earliest step.
        if(vert==-1)return; // пустое место фронта
        setVertWeight(vert,time); // установим время для вершины
        getRebra(vert);
    }

    private static void makeNewFront(){
        // добавить из старого фронта проверенные вершины
        for(byte i = 0; i<oldFront.length;i++){
            // This first pass runs with time 1, but the centre already holds weight 0 and keeps
            // it, so it only queues the centre's open neighbours.
            checkVertex(getOldFront(i));
        }
        clearOldFront();
        // старым фронтом стал новый фронт вершин
        for(byte i = 0; i<newFront.length;i++){
            addOldFront(getNewFront(i));
        }
        clearNewFront();

        // Trace: time is 2 for the direct neighbours, then 3, 4 and 5 over the remaining rounds,
        // so weight 1 is never assigned and the wave ends with time 6.
        time++;
        for(byte i = 0; i<waveL;i++){
            for(byte j = 0; j<oldFront.length;j++){
                checkVertex(getOldFront(j));
            }
            clearOldFront();
            for(byte j = 0; j<newFront.length;j++){
                addOldFront(getNewFront(j));
            }
            clearNewFront();
            time++;
        }
    }

    private static boolean canSetDoor(byte vert){
        boolean result = false;
        // True when any neighbour with weight 5 is reachable through an open wall. The
        // non-short-circuit operators evaluate every term, so an edge neighbour of -1 throws on
        // weights[-1] and the method returns false.
        try{
            //если соседняя вершина находится на пятом шаге волны, можно поставить дверь
            if((weights[getVertUp(vert)]==waveL+1&!L.lRight[getVertLX(vert)][getVertLY(vert)]) ||
            (weights[getVertDown(vert)]==waveL+1&!L.lRight[getVertLX(vert)][getVertLY(vert)+1])||
            (weights[getVertLeft(vert)]==waveL+1&!L.lDown[getVertLX(vert)][getVertLY(vert)]) ||
            (weights[getVertRight(vert)]==waveL+1&!L.lDown[getVertLX(vert)+1][getVertLY(vert)]))
            {
                result = true;
            }
        }catch(Exception ex){}
        return result;
    }

    private static void getDoors(byte i, byte j){
        // Distance limits by weight: 3 within 2 gives tile 0, 2 within 1 gives 5, 4 passing
        // canSetDoor within 3 gives 8, and 5 within 4 gives 13. The centre (weight 0) and
        // unreached vertices (-1) are left unchanged.
        for(byte z = 0; z<weights.length;z++){
            //ставим путь
            if(weights[z]==3 &((Math.abs(getVertLX(z)-i)+Math.abs(getVertLY(z)-j))<=waveL-2)){
                LEl.lElements[getVertLX(z)][getVertLY(z)] = 0;
            }
            //ставим подуключи
            if((weights[z]==2) &((Math.abs(getVertLX(z)-i)+Math.abs(getVertLY(z)-j))<=waveL-3)){
                LEl.lElements[getVertLX(z)][getVertLY(z)] = 5;
            }
            //ставим пресы с разрушающейся стеной
            if((weights[z]==4 & (canSetDoor(z))) &((Math.abs(getVertLX(z)-i)+Math.abs(getVertLY(z)-j))<=waveL-1)){
                LEl.lElements[getVertLX(z)][getVertLY(z)] = 8;
            }
             //ставим двери
            if((weights[z]==5) &((Math.abs(getVertLX(z)-i)+Math.abs(getVertLY(z)-j))<=waveL)){
                LEl.lElements[getVertLX(z)][getVertLY(z)] = 13;
            }
        }
    }

    private static void getExitDoors(byte i, byte j){
        // Uses the same rules as getDoors except that no tile is placed for weight 2, and weight 5
        // gets tile 32.
        for(byte z = 0; z<weights.length;z++){
            //ставим путь
            if(weights[z]==3 &((Math.abs(getVertLX(z)-i)+Math.abs(getVertLY(z)-j))<=waveL-2)){
                LEl.lElements[getVertLX(z)][getVertLY(z)] = 0;
            }
            //ставим пресы с разрушающейся стеной
            if((weights[z]==4 & (canSetDoor(z))) &((Math.abs(getVertLX(z)-i)+Math.abs(getVertLY(z)-j))<=waveL-1)){
                LEl.lElements[getVertLX(z)][getVertLY(z)] = 8;
            }
             //ставим двери
            if((weights[z]==5) &((Math.abs(getVertLX(z)-i)+Math.abs(getVertLY(z)-j))<=waveL)){
                LEl.lElements[getVertLX(z)][getVertLY(z)] = 32;
            }
        }
    }


    //начальная функция
    public static void makeDoors(byte i, byte j){
        // Shifting the window start by 4 places vertex 40 exactly on cell (i, j).
        lxstart = (byte)(i-4);
        lystart = (byte)(j-4);

        time = 0;
        clearWeights();
        clearOldFront();
        clearNewFront();

        byte centre = 40;
        addOldFront(centre);
        setVertWeight(centre,time);
        time++;  //время на следующий шаг устанавливаем на 1
        // установится время 1
        // далее пропускаем эту ветку
        try{
            makeNewFront();
        }catch(Exception ex){
            ex.printStackTrace();
        }

        getDoors(i,j);
        // The caller blocks for 200 ms after the wave.
        clearMemory(200);
    }


    public static void makeExit(byte i, byte j){
        // The exit tile and the hero's exit coordinates are set on every level; the surrounding
        // wave runs only after level 6.
        LEl.lElements[i][j] = 30;
        MainHero.exitX = i;
        MainHero.exitY = j;
        if(LevelManager.LEVELN>6) {
            lxstart = (byte) (i - 4);
            lystart = (byte) (j - 4);

            time = 0;
            clearWeights();
            clearOldFront();
            clearNewFront();

            byte centre = 40;
            addOldFront(centre);
            setVertWeight(centre, time);
            time++;  //время на следующий шаг устанавливаем на 1
            // установится время 1
            // далее пропускаем эту ветку
            try {
                makeNewFront();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            getExitDoors(i, j);
            clearMemory(200);
        }
    }


}
