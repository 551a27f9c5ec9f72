package app.mahjong;

import java.util.ArrayList;

import mahjong.Tile;

/**
 * What the round controller asks of the screen next. It is handled once: execute() turns it
 * idle, and tile carries over to the commands that follow.
 */
public class Command {
    public enum CommandType { CMD_NONE, CMD_DRAW, CMD_OPTION, CMD_OTHERS, CMD_WIN, CMD_END }

    public CommandType type = CommandType.CMD_NONE;
    public int player;
    /** -1 after the player's own draw, else the seat the tile came from. */
    public int fromPlayer = -1;
    public Tile tile;
    public ArrayList options;
    /** One list of candidates per other seat, or null where that seat cannot call. */
    public ArrayList otherOptions;

    public void execute() {
        type = CommandType.CMD_NONE;
    }

    public CommandType getType() {
        return type;
    }

    public int getPlayer() {
        return player;
    }

    public int getFromPlayer() {
        return fromPlayer;
    }

    public Tile getTile() {
        return tile;
    }

    public ArrayList getOptions() {
        return options;
    }

    public ArrayList getCallOptions() {
        return otherOptions;
    }
}
