/*
 * Table and seat positions, with the other three in two fixed orders.
 */
package mahjong;

public enum SeatDirection 
{
    TABLE,
    LEFT,
    RIGHT,
    CROSS;
    
    public static SeatDirection[] clockwiseOrder ={ RIGHT, CROSS, LEFT };
    
    public static SeatDirection[] counterOrder ={LEFT,CROSS,RIGHT};

}
