package mahjong;

import java.util.ArrayList;

/**
 * The Class PlayerAction.
 */
public class PlayerAction 
{

    /** The option. */
    private ActionType option;

    /** The parameters. */
    private ArrayList parameters;

    /**
     * 
     * Instantiates a new player action.
     */
    public PlayerAction() 
    {
        this.option = ActionType.NONE;
        this.parameters = new ArrayList();
    }

    /**
     * Gets the option.
     * 
     * @return the option
     */
    public ActionType getOption() 
    {
        return option;
    }

    /**
     * Gets the parameters.
     * 
     * @return the parameters
     */
    public ArrayList getParameters() 
    {
        // Returns the live list, so changes made by a caller show up in this action.
        return parameters;
    }

    /**
     * Sets the option.
     * 
     * @param option the option
     * @param tiles the tiles
     */
    public void setOption(ActionType option, Tile... tiles) 
    {
        // The option is replaced, but tiles are appended, so a second call keeps the earlier
        // tiles; calling with no tiles leaves the list unchanged.
        this.option = option;
        for (Tile put : tiles)
        {
            parameters.add(put);
        }
    }

    @Override
    public String toString() 
    {
        return "{" + "option=" + this.option + ", parameters=" + this.parameters + "}";
    }

}
