/*
 * Tracks one seat's hand in riichi mahjong. Concealed tiles are kept as counts indexed by tile
 * value, while the just-drawn or just-discarded tile sits apart in drawnTile, and calls go into a
 * fixed table of 4-int meld slots. evaluateDraw, evaluateWith and evaluateDrawnTile set drawnTile
 * and call collectCandidates. That method refreshes the waiting state through evaluateHandStatus
 * and tests a win through checkWinning. It then gathers WIN, TING, KON, PON, CHII or DRAW actions.
 * Any table rules object must be reset and then set up with this player before it is read. The
 * apply and undo methods change counts and melds as calls are made or taken back, and
 * chooseBestDiscard picks an automatic discard by shanten.
 */
package mahjong;

import com.badlogic.gdx.Gdx;

import app.mahjong.WaitState;

import java.util.ArrayList;
import java.util.Arrays;

public class Player {

    /**
     * Set by applyKan and cleared by undoKan; checkWinning reads it on a self-draw to set
     * kanDrawn, so the replacement draw after a kan is flagged.
     */
    private boolean kanDeclared ;
    private boolean fromTable ;
    /**
     * Value of the tile last passed to checkWinning.
     */
    private int currentTile ;
    // 4 ints per meld: type(1 pon, 2 chii, 3 closed kan, 4 open kan, 5 added kan), tile value, called tile value, 2
    private int[] melds = new int[20];
    /**
     * Indexed by Tile.getValue(). isConsecutive reads a value as suit = value/10 and number =
     * value%10, with number 0 and values above 37 never forming a sequence.
     */
    private int[] tileCounts = new int[50];
    /**
     * One entry per discard in order; its size is compared with riichiIndex to know whether the
     * riichi discard has been made.
     */
    private ArrayList<MarkedTile> discards = new ArrayList();
    /**
     * Kept out of tileCounts until discard folds it in, so countInHand excludes it and
     * checkWinning must add it before asking the rules.
     */
    private Tile drawnTile = null;
    private boolean riichi;
    /**
     * Rebuilt from empty on every collectCandidates call.
     */
    private ArrayList candidates = new ArrayList();
    /**
     * Set by declareRiichi to the index the riichi discard will take; -1 means no riichi this
     * hand.
     */
    private int riichiIndex=-1;
    private boolean riichiYaku = false;
    private boolean ippatsu = false;
    private boolean doubleRiichi = false;
    private boolean chankan = false;
    private boolean kanDrawn = false;
    private boolean lastTile = false;
    private boolean nagashi = false;
    private boolean dealerFirst = false;
    private boolean nonDealerFirst = false;
    /**
     * Written only by evaluateHandStatus and reset.
     */
    private WaitState handStatus = WaitState.NORMAL;
    /**
     * Set by markPassOnWin and cleared by each discard, so it lasts until this player's next
     * discard.
     */
    private boolean temporaryFuriten = false;
    /**
     * Set by markPassOnWin only while in riichi and cleared only by reset, so it lasts for the
     * rest of the hand.
     */
    private boolean riichiFuriten =false;
    /**
     * Tiles that complete the hand. This includes tiles the rules reject with result code 6, so
     * furiten is judged on those too.
     */
    private ArrayList winTiles = new ArrayList();
    private int honba;
    private int roundWind;
    private int seatWind;
    private int playerId;
    public int[] getTileCounts() {
        return tileCounts;
    }

    /**
     * reset starts counts, melds, discards and wait state empty before the first hand.
     */
    public Player(int i) {
        this.playerId = i;
        reset();

    }

    /**
     * Scores each tile by the copies held besides itself. A dragon's score is doubled when above
     * zero, and one is added for each held neighbour. The first lowest score wins. Example: a lone
     * 5 with a 4 in hand but no 6 scores 0 + 1 = 1. A dragon pair scores (2 - 1) * 2 = 2, so the 5
     * is kept as more disposable.
     */
    private Tile pickLeastUseful(ArrayList bestDiscards) {
        int min=99;
        int index=0;
        for(int i=0;i<bestDiscards.size();i++) {
            Tile tile = (Tile) bestDiscards.get(i);
            int[] counts = getTileCounts();
            int score = counts[tile.getValue()] - 1; //自分用の分を引く
            if (score > 0 && tile.isDragon()) {
                //役牌は２倍の価値がある。
                score *=2;
            }
            if (tile.previous() != null) {
                if (counts[tile.previous().getValue()] > 0) {
                    score += 1;
                }
            }
            if (tile.next() != null) {
                if (counts[tile.next().getValue()] > 0) {
                    score += 1;
                }
            }
            if (score < min) {
                min=score;
                index=i;
            }
        }
        // Ties keep the earliest index, because only a strictly lower score replaces min.
        return (Tile)bestDiscards.get(index);

    }


    /**
     * Sums counts in value order and stops where the running total reaches the hand size. That is
     * the copy with the highest value, and it moves out of the counts into drawnTile. Example:
     * counts of 2 at value 3 and 1 at value 15 give nInHand 3; the total first reaches 3 at 15, so
     * one 15 leaves the counts and becomes drawnTile. After a pon or chii this leaves a tile in
     * the drawnTile slot, which discard requires.
     */
    private void setLastCandidate() {

        int nInHand = countInHand();
        Gdx.app.log("player"+playerId,"setLastAsCandidate nInhand="+nInHand);
        int totalCount=0;
        for(int c=0;c<tileCounts.length;c++){
            totalCount += tileCounts[c];
            if(totalCount >= nInHand){
                tileCounts[c]--;
                drawnTile = Tile.fromValue(c);
                return;
            }
        }

    }

    private boolean wasDiscarded(Tile winTile) {
        for (MarkedTile discard:discards) {
            if (discard.getTile().equals(winTile)) {
                return true;
            }
        }
        return false;
    }

    public boolean isEastSeat() {
        return seatWind == Tile.wind_east.getValue();
    }

    /**
     * Reverses applyKan for the first kan slot holding this tile. Open and closed kans are cleared
     * and three copies return; a closed kan returns a fourth. It also takes back the count
     * applyKan added for drawnTile, when that count is positive. An added kan goes back to a pon
     * slot. kanDeclared is cleared before the missing-slot check, so it is false even when this
     * throws.
     */
    public void undoKan(Tile tile) {

        boolean result=false;
        for (int i=0;i<melds.length/4;i++){
            if( melds[i*4]==4 ||melds[i*4]==3 ||melds[i*4]==5){
                if( melds[i*4+1] == tile.getValue() ) {
                    result = true;
                    if(melds[i*4]==4 ||melds[i*4]==3 ) {
                        boolean closedKan = false;
                        if (melds[i * 4] == 3) {
                            closedKan = true;
                        }
                        melds[i * 4] = 0;
                        melds[i * 4 + 1] = 0;
                        melds[i * 4 + 2] = 0;
                        melds[i * 4 + 3] = 0;
                        tileCounts[tile.getValue()]++;
                        tileCounts[tile.getValue()]++;
                        tileCounts[tile.getValue()]++;
                        if (closedKan) {
                            Gdx.app.error("kandebug" , "Ankan unkan candidate="+drawnTile);
                            tileCounts[tile.getValue()]++;
                            if (tileCounts[drawnTile.getValue()] > 0) {
                                tileCounts[drawnTile.getValue()]--;
                            }
                        }
                    } else {
                        //from added kan. make back to pon
                        melds[i*4]=1;
                        melds[i*4+1]= tile.getValue();
                        melds[i*4+2]= 0;
                        melds[i*4+3]= 2;

                    }
                    break;
                }
            }
        }
        kanDeclared = false;
        if(!result) {
            throw new RuntimeException("recover from PONG failed.");
        }
    }

    /**
     * Reverses applyPon. The pon slot is cleared and its two hand tiles return. The tile
     * setLastCandidate moved into drawnTile goes back into the counts, and the called tile becomes
     * drawnTile again. The count and drawnTile changes happen even when no pon slot matched and
     * the method then throws.
     */
    public void undoPong(Tile tile) {
        boolean result=false;
        for (int i=0;i<melds.length/4;i++){
            if( melds[i*4]==1){
               if( melds[i*4+1] == tile.getValue() ) {
                   result = true;
                   melds[i*4]=0;
                   melds[i*4+1]=0;
                   melds[i*4+2]=0;
                   melds[i*4+3]=0;
                   tileCounts[tile.getValue()]++;
                   tileCounts[tile.getValue()]++;
                   break;
               }
            }
        }
        //discardして、pass onされたtileを戻す
        Tile dropped = getDrawnTile();
        tileCounts[dropped.getValue()]++;
        setDrawnTile(tile);
        if(!result) {
            throw new RuntimeException("recover from PONG failed.");
        }
    }

    public boolean isFuriten(){
        return isFuritenLocked();
    }
    private boolean isFuritenLocked(){
        return handStatus == WaitState.FURITEN_PASS_ON || handStatus == WaitState.FURITEN_RIICHI || temporaryFuriten || riichiFuriten;
    }

    public boolean isKanDeclared() {
        return kanDeclared;
    }

    /**
     * Returns at most one kan tile, or null. On a self-draw (TABLE), a drawn tile with three more
     * in hand forms a closed kan. Failing that, any value already held four times forms one.
     * Failing both, a drawn tile matching a pon slot gives an added kan. From another seat, only a
     * called tile with three copies held forms an open kan. drawnTile is not yet in the counts, so
     * three held plus the drawn tile make four.
     */
    public Tile findKanCandidate(SeatDirection seatDirection) {
        Tile kanTile = null;
        Tile drawn = getDrawnTile();

        if(drawn==null) {
             return null;
        }
        int drawnValue = drawn.getValue();
        boolean candidateFound = false;

        if(seatDirection==SeatDirection.TABLE) {
            if (tileCounts[drawnValue] >= 3) {
                candidateFound = true;
                kanTile = drawn;
            } else {
                //Check closed kan in hand, then added kan
                for (int c = 0; c < tileCounts.length; c++) {
                    if (tileCounts[c] == 4) {
                        candidateFound = true;
                        kanTile = Tile.fromValue(c);
                        break;
                    }
                }
                if (!candidateFound) {
                    for (int i = 0; i < melds.length / 4; i++) {
                        if (melds[i * 4]==1) {
                            if (melds[i * 4 + 1] == drawnValue) {
                                candidateFound = true;
                                kanTile = drawn;
                                break;
                            }
                        }
                    }
                }
            }
        }else {
            if(tileCounts[drawnValue]>=3){
                candidateFound = true;
                kanTile = drawn;
            }
        }
        return kanTile;

    }

    public boolean isWallExhausted(Table2 table) {
        int availableTile = table.getRemaining();
        return (availableTile<=0);
    }

    /**
     * True when every used meld slot is a closed kan, and also when there are no melds. Scanning
     * stops at the first slot of type 0, because the apply methods fill the first free slot.
     */
    public boolean hasOnlyKans() {
        for (int i=0;i<melds.length/4;i++){
            if( melds[i*4] == 0){
                break;
            }
            if(melds[i*4] != 3){
                //closed kan only
                return false;
            }
        }
        return true;

    }

    /**
     * Needs two more copies in hand than the called tile, and is never offered on a self-draw.
     */
    public boolean canPon(SeatDirection seatDirection) {
        if(seatDirection==SeatDirection.TABLE){
            return false;
        }
        Tile drawn = getDrawnTile();

        int drawnValue = drawn.getValue();

        return tileCounts[drawnValue] > 1;

    }

    public boolean isDealerFirst() {
        return dealerFirst;
    }

    public boolean isNonDealerFirst() {
        return nonDealerFirst;
    }

    /**
     * One TING option is made for each distinct tile whose discard leaves at least one winning
     * tile. This applies only to self-draws with a hand that is closed apart from closed kans. The
     * drawn tile is added to the counts so it can be a discard choice too. Every count and
     * drawnTile is put back before return, but riichiYaku always ends false.
     */
    public ArrayList findTingOptions(Table2 table,SeatDirection seatDirection) {
        ArrayList tingOptions = new ArrayList();
        if(seatDirection != SeatDirection.TABLE) {
            return tingOptions; //empty list
        }
        if( !hasOnlyKans()){
            return tingOptions; //empty list
        }
        Tile original = getDrawnTile();
        // The drawn tile joins the counts so the loop below can also offer it as the discard.
        addTile(original);
        int[] counts = getTileCounts();
        for(int c=0;c<counts.length;c++){
            if(counts[c]>0){
                Tile discardTile = Tile.fromValue(c);
                removeTile(discardTile);
                // Each other tile is tried in turn as the winning draw. The break below stops at
                // the first hit, so each discard yields one option.
                for(Tile testTile:Tile.values()){
                    if(discardTile==testTile){
                        continue;
                    }
                    setDrawnTile(testTile);

                    // riichiYaku is forced on so riichi itself supplies a yaku, letting a hand
                    // with no other yaku still count as waiting.
                    boolean oldRiichiYaku = isRiichiYaku();
                    setRiichiYaku(true);
                    boolean result = checkWinning(table,SeatDirection.TABLE);
                    setRiichiYaku(oldRiichiYaku);
                    if(result) {
                        PlayerAction pa = new PlayerAction();
                        pa.setOption(ActionType.TING, discardTile);
                        tingOptions.add(pa);
                        break;
                    }
                }
                // The trial discard goes back before the next value, so each trial starts from the
                // full hand.
                addTile(discardTile);
            }
        }

        removeTile(original);
        setDrawnTile(original);
        setRiichiYaku(false);
        return tingOptions;

    }

    public boolean isRiichi() {
        return riichi;
    }

    public boolean isFromTable() {
        return fromTable;
    }

    public boolean isWinTile(Tile selectedTile) {
       return winTiles.contains(selectedTile);
    }

    /**
     * drawnTile must be set. It joins the counts only while the rules run, so the counts are
     * unchanged on return. The situation flags are set first because the rules read them from this
     * player during setup. The flags stay set after return.
     */
    public boolean checkWinning(Table2 table,SeatDirection seatDirection) {
        Tile drawn = getDrawnTile();
        addTile(drawn);
        setCurrentTile(drawn.getValue());
        if(seatDirection==SeatDirection.TABLE){
            setFromTable(true);
            if(isKanDeclared()){
                setKanDrawn(true);
            }else {
                setKanDrawn(false);
            }
        }else {
            setFromTable(false);
        }


        // With no discards yet this is a first-turn win. Example: the east seat winning on its
        // first draw sets dealerFirst, and any other seat sets nonDealerFirst.
        if(discards.size()==0) {
            if(isEastSeat()) {
                setDealerFirst(true);
            }else {
                setNonDealerFirst(true);
            }
        }else {
            setDealerFirst(false);
            setNonDealerFirst(false);
        }
        if(table.isWallEmpty()){
            setLastTile(true);
        }else {
            setLastTile(false);
        }
        if(isRiichiYaku()) {
            // ippatsu is only refreshed while riichi counts as a yaku. It holds when the latest
            // discard is the riichi discard, so never before riichi.
            if (isRiichi() && riichiIndex == discards.size()-1) {
                setIppatsu(true);
            } else {
                setIppatsu(false);
            }
        }
        table.getRules().reset();
        table.getRules().setup(this, table);
        boolean result = table.getRules().isWin();
        removeTile(drawn);

        // Furiten blocks only wins on another seat's tile; a self-draw still returns the rules'
        // answer.
        if((seatDirection!=SeatDirection.TABLE) && isFuritenLocked()){
            //furitenの場合
            return false;
        }

        return result;
    }

    public boolean isDoubleRiichi() {
        return doubleRiichi;
    }

    public boolean isLastTile() {
        return lastTile;
    }

    public boolean isIppatsu() {
        return ippatsu;
    }

    public boolean isNagashi() {
        return nagashi;
    }

    public boolean isRiichiYaku() {
        return riichiYaku;
    }

    public boolean isKanDrawn() {
        return kanDrawn;
    }

    public boolean isChankan() {
        return chankan;
    }


    /**
     * The return value is true when at least one action was gathered.
     */
    public boolean collectCandidates(SeatDirection seatDirection,Table2 table) {

        // Runs first so winTiles and handStatus are current when checkWinning checks furiten.
        // evaluateHandStatus also calls checkWinning for trial tiles and leaves the flags from the
        // last one. The call below sets them again for the real tile.
        evaluateHandStatus(table);
        candidates.clear();

        boolean noAvailableTile = isWallExhausted(table);

        boolean winning = checkWinning(table,seatDirection);


        // On an empty wall with no win, DRAW is the only option, and TING, KON, PON and CHII are
        // not looked for.
        if(noAvailableTile && !winning){
            //流局 draw game.
            PlayerAction pa = new PlayerAction();
            pa.setOption(ActionType.DRAW);
            candidates.add(pa);

            return true;
        }

        if(winning){
            PlayerAction pa = new PlayerAction();
            pa.setOption(ActionType.WIN);
            candidates.add(pa);
        }

        // TING is offered only while riichi is not already in force, since declareRiichi keeps
        // riichiYaku on.
        if(!isRiichiYaku()) {
            ArrayList tingOptions = findTingOptions(table,seatDirection);
            candidates.addAll(tingOptions);
        }

        // Once in riichi, no kan, pon or chii is offered.
        if( !isRiichi()) {

            // A kan needs a replacement tile, so it is offered only while the dead wall has one
            // left.
            boolean allowKan = table.getDeadWall().hasNext();

            Tile kan_tile = findKanCandidate(seatDirection);

            if (allowKan && kan_tile != null) {
                PlayerAction pa = new PlayerAction();
                pa.setOption(ActionType.KON, kan_tile);
                candidates.add(pa);
            }


            if (canPon(seatDirection)) {
                PlayerAction pa = new PlayerAction();
                pa.setOption(ActionType.PON, getDrawnTile());
                candidates.add(pa);
            }

            ArrayList chiiOptions = findChiiOptions(seatDirection);
            candidates.addAll(chiiOptions);
        }

        if (candidates.size() > 0) {
            return true;
        }else {
            return false;
        }
    }

    /**
     * Three cases. From hand with at least three copies held, it is a closed kan. The drawn tile's
     * count is raised and then the kan tile's count is zeroed. Example: three X held and X drawn
     * go 3 to 4 to 0, using all four. From hand with fewer copies, an existing pon of the tile
     * becomes an added kan. Not from hand, the three held copies plus the called tile form an open
     * kan. Setting kanDeclared marks the next self-draw as a kan draw.
     */
    public void applyKan(Tile tile,boolean kanFromHand){
        if(kanFromHand) {
            if (tileCounts[tile.getValue()] >= 3) {
                Gdx.app.error("kandebug" , "an kan");
                //暗槓
                if (drawnTile != null) {
                    tileCounts[drawnTile.getValue()]++;
                }
                tileCounts[tile.getValue()] = 0;

                for (int meldpos = 0; meldpos < melds.length / 4; meldpos++) {
                    if (melds[meldpos * 4] == 0) {
                        melds[meldpos * 4] = 3;
                        melds[meldpos * 4 + 1] = tile.getValue();
                        melds[meldpos * 4 + 3] = 2;
                        break;
                    }
                }



            } else {
                //加槓
                Gdx.app.error("kandebug" , "added kan");
                tileCounts[tile.getValue()] = 0;

                for (int meldpos = 0; meldpos < melds.length / 4; meldpos++) {
                    if (melds[meldpos * 4]==1) {
                        if (melds[meldpos * 4 + 1] == tile.getValue()) {
                            melds[meldpos * 4] = 5;
                            melds[meldpos * 4 + 1] = tile.getValue();
                            melds[meldpos * 4 + 3] = 2;
                            break;
                        }
                    }
                }

            }

        } else {
            //明槓
            Gdx.app.error("kandebug" , "ming kan");
            tileCounts[tile.getValue()]=0;

            for (int meldpos = 0; meldpos < melds.length / 4; meldpos++) {
                if (melds[meldpos * 4] == 0) {
                    melds[meldpos * 4] = 4;
                    melds[meldpos * 4 + 1] = tile.getValue();
                    melds[meldpos * 4 + 3] = 2;
                    break;
                }
            }
        }
        kanDeclared = true;
    }

    /**
     * Called when a tile passes without this player winning on it. If it is a winning tile, this
     * player is furiten until their next discard, and also for the rest of the hand when in
     * riichi. A null tile changes nothing.
     */
    public void markPassOnWin(Tile fromTile) {
        if(fromTile==null){
            return;
        }
        if(winTiles.contains(fromTile)){
                temporaryFuriten = true;
            if(isRiichi()){
                riichiFuriten = true;
            }
        }
    }

    public void addTile(Tile tile){
        tileCounts[tile.getValue()]++;
    }

    /**
     * Takes two held copies into a new pon slot and returns the called tile, which was drawnTile.
     * setLastCandidate then puts a hand tile into drawnTile for the discard that follows the call.
     */
    public Tile applyPon(Tile tile){
        if(tileCounts[tile.getValue()]<2){
            throw new RuntimeException("Pon accepted without 2 identical tile");
        }
        for(int n=0;n<2;n++){
            tileCounts[tile.getValue()]--;
        }

        for(int meldpos=0;meldpos<melds.length/4;meldpos++){
            if(melds[meldpos*4] == 0){
                melds[meldpos*4]= 1;
                melds[meldpos*4+1]= tile.getValue();
                melds[meldpos*4+3]= 2;
                break;
            }
        }

        Tile drawn = getDrawnTile();
        //remove last tile from counter
        setLastCandidate();
        return drawn;
    }

    /**
     * The slot keeps the lowest of the three values as the start and the called tile in word 2.
     * Example: a called 5 with 3 and 4 held is stored as start 3, called 5. Word 3 is not set,
     * unlike pon and kan slots.
     */
    public void applyChii(Tile chiidTile1, Tile chiidTile2, Tile discardedTile){
        if(tileCounts[chiidTile1.getValue()]<1 || tileCounts[chiidTile2.getValue()]<1 ){
            throw new RuntimeException("playerid:"+playerId+"seq:"+chiidTile1+","+chiidTile2+ "Chii accepted without actual tile");
        }

        tileCounts[chiidTile1.getValue()]--;
        tileCounts[chiidTile2.getValue()]--;

        for(int meldpos=0;meldpos<melds.length/4;meldpos++){
            if(melds[meldpos*4] == 0){
                int  start = Math.min( Math.min(chiidTile1.getValue(),chiidTile2.getValue()),discardedTile.getValue());
                melds[meldpos*4]= 2;
                melds[meldpos*4+1]= start;
                melds[meldpos*4+2]= discardedTile.getValue();
                break;
            }
        }

        //remove last tile from counter
        setLastCandidate();

    }
    public void removeTile(Tile tile){

        tileCounts[tile.getValue()]--;
    }

    /**
     * In riichi, once the riichi discard is made (discards.size() > riichiIndex), any requested
     * tile is replaced by the drawn tile. The chosen tile leaves the counts and the drawn tile
     * joins them. Example: discarding X with Y drawn lowers X by one and raises Y by one, while
     * discarding the drawn tile itself leaves the counts as they were. drawnTile must be set here.
     */
    public void discard(Tile tile) {

        if(isRiichi() && getDrawnTile()!=null && discards.size()>riichiIndex){
            tile= getDrawnTile();
        }
        int[] counts = getTileCounts();
        counts[tile.getValue()] --;
        //set drawn tile as normal position
        counts[getDrawnTile().getValue()]++;
        setDrawnTile(null);
        MarkedTile mt = new MarkedTile(tile);
        discards.add(mt);

        temporaryFuriten = false;


    }
    /**
     * Seat wind, player id, kanDeclared, chankan and the first-turn and kan flags are not cleared
     * here.
     */
    public void reset(){
        Arrays.fill(tileCounts,0);
        Arrays.fill(melds,0);
        discards.clear();
        drawnTile=null;
        riichiIndex=-1;
        riichi = false;
        riichiYaku = false;
        doubleRiichi = false;
        ippatsu = false;
        temporaryFuriten = false;
        riichiFuriten = false;
        winTiles.clear();
        handStatus = WaitState.NORMAL;

    }

    /**
     * Shanten comes from the rules. Seven pairs and thirteen orphans are also considered only when
     * there are no melds. At shanten 0, each tile is tried through checkWinning with TABLE so
     * furiten does not hide any win. The state becomes NORMAL with a yaku-bearing win and
     * FURITEN_PASS_ON if any wait is in this player's own discards. Otherwise it becomes
     * TING_NO_YAKU, and riichiFuriten turns NORMAL into FURITEN_RIICHI.
     */
    public WaitState evaluateHandStatus(Table2 table) {

        table.getRules().reset();

        table.getRules().setup(this,table);
        table.getRules().analyze();
        int val = table.getRules().getShanten();
        if(hasNoMelds()){
            val = Math.min(val,Math.min( table.getRules().getSevenPairsShanten(),table.getRules().getThirteenOrphansShanten()));
        }
        winTiles.clear();
        if(val != 0 ){
            handStatus = WaitState.NORMAL;

        }else {

            Tile d = getDrawnTile();
            ArrayList winMenzen = new ArrayList();


            for(Tile cand : Tile.values()){
                setDrawnTile(cand);
                if(checkWinning(table,SeatDirection.TABLE)){
                    //it may have yaku (chiitoi)
                    winMenzen.add(cand);
                    winTiles.add(cand);
                }else {
                    //for evaluating yaku-less ting.
                    if(table.getRules().getResultCode() == 6 ){
                        winTiles.add(cand);
                    }
                }
            }

            // The trial loop overwrote drawnTile, so the real one is put back.
            setDrawnTile(d);
            if(playerId==0) {
                Gdx.app.error("evaulate", "shanten=" + val);
                Gdx.app.error("evaulate", "winTargets=" + winMenzen);
            }
            if(winMenzen.size() > 0){

                handStatus = WaitState.NORMAL;
                // Loops over all of winTiles, including code-6 tiles, not just the wins in
                // winMenzen.
                for (Object target:winTiles) {
                    if(wasDiscarded((Tile) target)){
                        handStatus = WaitState.FURITEN_PASS_ON;
                    }
                }

            }else {
                //yaku less ting
                handStatus = WaitState.TING_NO_YAKU;
            }
            if(riichiFuriten && handStatus == WaitState.NORMAL){
                handStatus = WaitState.FURITEN_RIICHI;
            }

        }
        return handStatus;


    }

    /**
     * The last discard is marked whether or not it matches correctTile; the comparison is only
     * logged. With no discards nothing happens.
     */
    public void verifyDiscard(Tile correctTile) {
        int len = discards.size();
        if(len<=0){
            return;
        }
        MarkedTile mt = discards.get(len - 1);

        boolean realDiscard = mt.getTile().equals(correctTile);
        Gdx.app.error("player" , "is drop ground correct ? "+realDiscard);

        mt.setMarked(true);
    }

    /**
     * Lists one entry per held copy, so a value held twice is measured twice in chooseBestDiscard.
     */
    public Tile chooseDiscard(Table2 table, Tile drawnTile) {

        ArrayList inHand = new ArrayList();
        for(int i=0;i<tileCounts.length;i++) {
            for(int j=0;j<tileCounts[i];j++) {
                inHand.add(Tile.fromValue(i));
            }
        }
        return chooseBestDiscard(table,drawnTile,inHand);

    }

    /**
     * startShanten is the hand's shanten without the drawn tile, which is the same as discarding
     * it. With the drawn tile added, each hand tile is removed in turn, measured and put back.
     * Every choice tying the lowest shanten goes to pickLeastUseful while the drawn tile is still
     * counted. Example: startShanten 2 and one hand tile giving 1 makes min 1, so the drawn tile
     * is left out. With a null drawnTile, startShanten stays 99, so the drawn slot is only added
     * if nothing does better. The counts are as before on return.
     */
    public Tile chooseBestDiscard(Table2 table,Tile drawnTile,ArrayList inHand){
        //Choose smallest shanten discard

        //drawnTile can be null
        int startShanten=99;
        if(drawnTile!=null) {

            table.getRules().reset();
            table.getRules().setup(this, table);
            table.getRules().analyze();
            startShanten = table.getRules().getShanten();
            System.out.print(drawnTile.toString()+":"+startShanten+",");
            addTile(drawnTile);
        }

        int [] shantens = new int[inHand.size()];
        int min = startShanten;
        for(int targetIndex=0;targetIndex<inHand.size();targetIndex++) {
            Tile candidate = (Tile)inHand.get(targetIndex);
            removeTile(candidate);

            table.getRules().reset();
            table.getRules().setup(this, table);
            table.getRules().analyze();
            int shanten = table.getRules().getShanten();
            System.out.print(candidate.toString()+":"+shanten+",");
            if(shanten < min) {
                min = shanten;
            }
            shantens[targetIndex] = shanten;
            addTile(candidate);

        }
        System.out.println();

        ArrayList bestDiscards = new ArrayList();
        if(startShanten == min){
            //discarding drawn tile is the best
            bestDiscards.add(drawnTile);
        }
        for(int i=0;i<shantens.length;i++) {
            int shanten = shantens[i];
            if(shanten == min){
                bestDiscards.add((inHand.get(i)));
            }
        }
        Tile preferableTile = pickLeastUseful(bestDiscards);
        if(drawnTile!=null) {
            removeTile(drawnTile);
        }
        return preferableTile;


    }

    public void setCurrentTile(int value) {
        currentTile = value;
    }

    public int getCurrentTile() {
        return currentTile;
    }

    public void setRoundWind(int i) {
        roundWind = i;
    }

    public int getRoundWind() {
        return roundWind;
    }

    public void setDrawnTile(Tile tile) {
        drawnTile = tile;

    }

    public Tile getDrawnTile() {
        return drawnTile;
    }


    /**
     * Puts the held drawn tile back among the counts and empties the slot.
     */
    public void undoDraw() {
        tileCounts[drawnTile.getValue()]++;
        drawnTile = null;
    }

    public boolean evaluateDraw(Table2 table, Tile tile) {
        drawnTile = tile;

        return collectCandidates(SeatDirection.TABLE, table);

    }

    public void setHonba(int c) {
        honba = c;
    }

    /**
     * The called tile stays in drawnTile only while the options are gathered, then the slot is
     * emptied.
     */
    public boolean evaluateWith(Table2 table,Tile sweepTile,SeatDirection direction) {
        drawnTile = sweepTile;
        boolean result = collectCandidates(direction, table);
        drawnTile = null;
        return result;
    }

    public void restoreTile(Tile tile) {
        tileCounts[tile.getValue()]++;
    }

    public boolean evaluateDrawnTile(Table2 table){
        drawnTile = table.drawTile();
        return collectCandidates(SeatDirection.TABLE, table);

    }

    public void setDoubleRiichi(boolean b) {
        doubleRiichi = b;
    }

    public ArrayList<MarkedTile> getDiscards() {
        return discards;
    }

    public void setLastTile(boolean p) {
        lastTile = p;
    }

    public int[] getMelds() {
        return melds;
    }

    public void setIppatsu(boolean b) {
        ippatsu = b;
    }

    public WaitState getHandStatus() {
        return handStatus;
    }

    public void setNagashi(boolean nagashi) {
        this.nagashi = nagashi;
    }

    public int getHonba() {
        return honba;
    }

    public void setRiichiYaku(boolean p) {
        riichiYaku = p;
    }

    /**
     * drawnTile is not included.
     */
    public int countInHand() {
        int sum=0;
        for(int i=0;i<tileCounts.length;i++) {
            sum += tileCounts[i];
        }
        return sum;

    }

    public void setKanDrawn(boolean p) {
        kanDrawn = p;
    }

    public int getSeatWind() {
        return seatWind;
    }

    public void setChankan(boolean b) {
        chankan = b;
    }

    public ArrayList getCandidates() {

        return candidates;
    }

    public void setSeatWind(int wind) {
        seatWind = wind;
    }

    public int getPlayerId() {
        return playerId;
    }

    public void setKanDeclared(boolean f) {
        kanDeclared = f;
    }

    /**
     * Renders the concealed tiles in value order, then the drawn tile, then each meld. A pon shows
     * three copies, an open or added kan four, a closed kan four followed by "*", and a chii three
     * rising values from its start. Meld output stops at the first empty slot.
     */
    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("ID(" + playerId + ")");
        for(int i=0;i<tileCounts.length;i++) {
            for(int j=0;j<tileCounts[i];j++) {
                buffer.append(Tile.fromValue(i));
            }
        }
        buffer.append("|" + drawnTile);
        buffer.append("|");
        for(int meldpos=0;meldpos<melds.length/4;meldpos++){
            int type = melds[meldpos*4];
            if(type == 0){
                break;
            }
            if(type == 1) {
                for(int n=0;n<3;n++) {
                    buffer.append(Tile.fromValue(melds[meldpos*4+1]));
                }
            } else if(type == 4 || type == 5) {
                for(int n=0;n<4;n++) {
                    buffer.append(Tile.fromValue(melds[meldpos*4+1]));
                }
            } else if(type == 3) {
                for(int n=0;n<4;n++) {
                    buffer.append(Tile.fromValue(melds[meldpos*4+1]));
                }
                buffer.append("*");
            } else if(type == 2) {
                for(int n=0;n<3;n++) {
                    buffer.append(Tile.fromValue(melds[meldpos*4+1] + n));
                }
            }
            buffer.append(" ");
        }
        return buffer.append(" \n").append("dropList:" + discards).append(" \n").append("handStatus:" + handStatus).toString();
    }

    /**
     * Does not compare distance; callers pass values already offset by one or two. Each check
     * rejects values outside 0..37, numbers ending in 0 and pairs from different tens. Example: 18
     * and 20 differ in tens, so 8-9 cannot run into 10.
     */
    private static boolean isConsecutive(int i1,int i2){
        int suit1 = i1/10;
        int suit2 = i2/10;
        int num1 = i1%10;
        int num2 = i2%10;
        return ( i1 >=0 && i1<=37 && i2 >=0 && i2<=37 && suit1 == suit2 && num1 != 0 && num2 != 0);
    }


    /**
     * Only a tile from the LEFT seat can be taken, and winds and dragons never form a sequence.
     * The three shapes are the called tile as lowest, highest or middle, each needing both other
     * tiles in hand. The isConsecutive checks come first in each condition, so an out-of-range
     * index is never read from tileCounts.
     */
    public ArrayList findChiiOptions(SeatDirection seatDirection) {
        ArrayList chiiOptions = new ArrayList();
        if (seatDirection == SeatDirection.LEFT) {
            Tile drawn = getDrawnTile();
            if(! drawn.isDragon() && !drawn.isWind()) {
                int pos = drawn.getValue();
                int plus1 = pos + 1;
                int plus2 = pos + 2;

                if (isConsecutive(pos, plus2) && tileCounts[plus1] > 0 && tileCounts[plus2] > 0) {
                    PlayerAction pa = new PlayerAction();
                    pa.setOption(ActionType.CHII, Tile.fromValue(plus1), Tile.fromValue(plus2));
                    chiiOptions.add(pa);
                }
                int minus1 = pos - 1;
                int minus2 = pos - 2;
                if (isConsecutive(pos, minus2) && tileCounts[minus1] > 0 && tileCounts[minus2] > 0) {
                    PlayerAction pa = new PlayerAction();
                    pa.setOption(ActionType.CHII, Tile.fromValue(minus2), Tile.fromValue(minus1));
                    chiiOptions.add(pa);
                }
                if (isConsecutive(pos, minus1) && isConsecutive(pos, plus1) && tileCounts[minus1] > 0
                        && tileCounts[plus1] > 0) {
                    PlayerAction pa = new PlayerAction();
                    pa.setOption(ActionType.CHII, Tile.fromValue(minus1), Tile.fromValue(plus1));
                    chiiOptions.add(pa);
                }
            }
        }

        return chiiOptions;

    }

    public int getRiichiIndex() {
        return riichiIndex;
    }

    public void setDealerFirst(boolean b) {
        dealerFirst = b;
    }

    public boolean hasWinTiles() {
        return ! winTiles.isEmpty();
    }

    public void setNonDealerFirst(boolean b) {
        nonDealerFirst = b;
    }

    /**
     * True when every slot has type 0, scanning all slots rather than stopping at the first empty
     * one.
     */
    public boolean hasNoMelds() {
        for(int meldindex=0;meldindex<melds.length/4;meldindex++){
            if(melds[meldindex*4]!=0){
                return false;
            }
        }
        return true;
    }

    /**
     * riichiYaku stays on for the rest of the riichi, which updates ippatsu and stops further
     * TING options. doubleRiichi is set only when riichi comes before any discard.
     */
    public void declareRiichi() {
        riichi = true;
        riichiIndex = discards.size();
        setRiichiYaku(true);
        if (discards.size()==0) {
            setDoubleRiichi(true);
        } else {
            setDoubleRiichi(false);
        }
    }

    public void setFromTable(boolean b) {
        fromTable = b;
    }

    /**
     * reset empties drawnTile too, so the loaded tiles are all concealed counts with no drawn
     * tile.
     */
    public void loadHand(ArrayList<Tile> seq) {
        reset();
        for(Tile tile:seq) {
            tileCounts[tile.getValue()]++;
        }
    }
}
