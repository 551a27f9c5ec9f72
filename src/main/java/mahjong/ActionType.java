package mahjong;

/**
 * NONE is the value a new PlayerAction starts with.
 */
public enum ActionType 
{
    
    /** The CHII. */
    CHII, /** The PON. */
    PON, /** The KON. */
    KON, /** The WIN. */
    WIN, 
    
    TING,
    NONE,
    DISCARD,
    DRAW
}
