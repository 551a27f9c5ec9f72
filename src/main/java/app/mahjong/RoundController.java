/*
 * Drives one round of play as a state machine that sits between incoming messages and outgoing
 * commands. onMessage stores a message and picks a processing state. The next update call performs
 * that step: it changes the table and players, writes the single shared Command describing what
 * the UI should request next, and returns to WAIT_UI. execute runs that command. The current
 * player index, the pending discard and the other players' call candidates are shared between the
 * steps, so messages must answer the commands in the order those commands were issued.
 */
package app.mahjong;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;

import java.util.ArrayList;

import mahjong.Player;
import mahjong.RoundValidator;
import mahjong.SeatDirection;
import mahjong.Table2;
import mahjong.Tile;

public class RoundController {
	/**
	 * In WAIT_UI, update does nothing until onMessage selects one of the processing states.
	 */
	enum State { WAIT_UI, PROCESS_DRAW, PROCESS_OPTION, PROCESS_OTHER_OPTION }

	private Table2 table;
	private Tile pendingDiscard;
	private Message message;
	private Command command;
	private State state;

	public RoundController(Table2 table) {
		this.table = table;
		state = State.WAIT_UI;
		command = new Command();
		others = new ArrayList();
		// The round opens with the seat's player drawing. The constructor only prepares the draw
		// command and does not run it.
		currentPlayer = GameRecord.getInstance().getRoundSeat();
		drawNext();
	}

	public void execute() {
		command.execute();
	}

	private void drawNext() {
		requestDraw(false);
	}

	private void drawTile() {
		Player player = table.getPlayer(currentPlayer);
		player.setDrawnTile(message.getTile());
		player.collectCandidates(SeatDirection.TABLE, table);
		if (player.isKanDeclared())
			player.setKanDeclared(false);
		// A source of -1 marks a self draw. processOption later treats a kan from this source as a
		// kan from the player's own hand.
		requestOption(-1);
		state = State.WAIT_UI;
	}

	private void flushDiscard() {
		// Runs at most once per discard. After every other player has been marked as passing on a
		// win with this tile, the field is cleared, so later calls return immediately.
		if(pendingDiscard == null) {
			return;
		}
		Player others[] = getOtherPlayers();
        for(Player o: others) {
            o.markPassOnWin(pendingDiscard);
        }
        pendingDiscard = null;
	}

	private void processOption() {
		Player player = table.getPlayer(currentPlayer);
		CallType option = message.getCallType();
		System.out.println("processOption: player " + message.getPlayer() + "source " + message.getFromPlayer());
		switch(option) {
		case TING:
			player.declareRiichi();
			player.discard(message.getDiscardTile());
			table.incrementRiichiCount();
			break;

		case WIN:
			command.type = Command.CommandType.CMD_WIN;
			command.fromPlayer = command.player = currentPlayer;
			Tile tile = message.getTile();
			player.addTile(tile);
			player.setCurrentTile(tile.getValue());
			player.setFromTable(true);
			break;

		case KAN:
		case ANKAN:
			boolean fromTable = true;
			// A source of -1, or the player himself, means the kan comes from the hand. Any other
			// source means a discarded tile was claimed, so the discarder's discard is verified as
			// well.
			if(message.getFromPlayer() == -1 || message.getFromPlayer() == message.getPlayer())
				fromTable = true;
			else
				fromTable = false;
			player.applyKan(message.getTile(), fromTable);
            if(!fromTable) {
                Player p = table.getPlayer(message.fromPlayer);
                p.verifyDiscard(message.getTile());
            }
			break;

		case DISCARD:
			player.discard(message.getDiscardTile());
			break;

		case CHI:
			player.applyChii(message.getMeldTiles()[0], message.getMeldTiles()[1], message.getTile());
			player.discard(message.getDiscardTile());
			Player p = table.getPlayer(message.fromPlayer);
			p.verifyDiscard(message.getTile());
			break;

		case PON:
			player.applyPon(message.getTile());
			player.discard(message.getDiscardTile());
			p = table.getPlayer(message.fromPlayer);
			p.verifyDiscard(message.getTile());
			break;
		}
		if(option == CallType.TING || option == CallType.DISCARD || option == CallType.CHI || option == CallType.PON)
			player.evaluateHandStatus(table);
		// After a kan, the replacement tile comes from revealDora instead of the normal wall draw.
		if (option == CallType.KAN || option == CallType.ANKAN)
			requestDraw(true);
		else {
			if (option != CallType.IGNORE && option != CallType.WIN) {
				// others is rebuilt in getOtherPlayers order, with one entry per other player.
				// Each entry holds that player's candidate list if evaluateWith found a meld with
				// the discard, and null otherwise; with four players that is three entries. The
				// direction for entry i comes from counterOrder[i].
				Tile tile = pendingDiscard = message.getDiscardTile();
				others.clear();
				Player[] players = getOtherPlayers();
				int len = players.length;
				for(int i = 0; i < len; i++) {
					Player o = players[i];
					SeatDirection direction = SeatDirection.counterOrder[i];
					boolean meld = o.evaluateWith(table, tile, direction);
					ArrayList list = null;
					if(meld) {
						list = o.getCandidates();
						others.add(list);
					} else {
						others.add(null);
					}
				}
			}
			// On a win, CMD_WIN is already set and no other players are asked.
			if(option != CallType.WIN) {
				requestOthers(currentPlayer, message.getDiscardTile());
			}
		}
		state = State.WAIT_UI;
	}

	private void requestDraw(boolean forKan) {
		command.type = Command.CommandType.CMD_DRAW;
		command.player = currentPlayer;
		command.tile = !forKan ? table.drawTile() : table.revealDora();
	}

	private void requestOption(int fromPlayer) {
		command.type = Command.CommandType.CMD_OPTION;
		command.player = currentPlayer;
		command.fromPlayer = fromPlayer;
		Player player = table.getPlayer(currentPlayer);
		command.options = player.getCandidates();
	}

	private void requestOthers( int fromPlayer, Tile discardTile) {
		command.type = Command.CommandType.CMD_OTHERS;
		command.player = currentPlayer;
		command.fromPlayer = fromPlayer;
		command.otherOptions = others;
		command.tile = discardTile;
	}

	private void processOther() {
		CallType option = message.callType;
		System.out.println("processOther: player " + message.getPlayer() + "source " + message.getFromPlayer());
		switch(option) {
        case TING:
        case ANKAN:
            // Riichi and a concealed kan can only be the current player's own choice, never a
            // reaction to a discard.
            throw new RuntimeException("impossiable message in processOther:" + option);
        case KAN:
        case CHI:
        case PON:
            // The caller becomes the current player, and processOption applies the meld from his
            // side. message.fromPlayer still names the discarder, whose discard is then verified.
            flushDiscard();
            setOptionPlayer(message.getPlayer());
            processOption();
            return;

        case WIN:
        	// The claimant wins on a discard, so fromPlayer is the current player who threw the
        	// tile, and the winner is marked with setFromTable(false).
        	command.type = Command.CommandType.CMD_WIN;
        	command.player = message.getPlayer();
        	command.fromPlayer = currentPlayer;
        	state = State.WAIT_UI;
        	Player player = table.getPlayer(command.player);
        	Tile tile = message.getTile();
        	player.addTile(tile);
        	player.setCurrentTile(tile.getValue());
        	player.setFromTable(false);
        	return;
        case DISCARD:
        case IGNORE:
        	flushDiscard();
        	// With no tiles left the round ends. Otherwise the turn moves one seat on and the next
        	// draw is prepared.
        	if(table.getRemaining() <= 0)
        		command.type = Command.CommandType.CMD_END;
        	else {
        		advancePlayer();
        		drawNext();
        	}
        	state = State.WAIT_UI;
        	return;
		}
	}

	public int getPlayerCount() {
		return table.getPlayerCount();
	}

	/**
	 * Returns the players in seat order after the current one, wrapping around. With four players
	 * and currentPlayer 2, the result holds players 3, 0 and 1.
	 */
	public Player[] getOtherPlayers() {
		int playerCount = table.getPlayerCount();
		int othersCount = playerCount - 1;
		Player others[] = new Player[othersCount];
		for(int i = 0; i < othersCount; i ++) {
			int idx = (currentPlayer + i + 1) % playerCount;
			others[i] = table.getPlayer(idx);
		}
		return others;
	}

	public void onMessage(Message msg) {
		message = msg;
		switch(msg.type) { 
		case MSG_OTHER:
			state = State.PROCESS_OTHER_OPTION;
			break;
			
		case MSG_OPTION:
            // An option from someone other than the current player is a call on a discard, so it
            // goes through processOther.
            if(msg.getPlayer() == currentPlayer) {
            	state = State.PROCESS_OPTION;
            } else {
                state = State.PROCESS_OTHER_OPTION;
            }
            break;
		case MSG_DRAW:
            state = State.PROCESS_DRAW;
            break;
		}
	}

	public Command getCommand() {
		return command;
	}

	private ArrayList others;
	private int currentPlayer;

	public void update(float delta) {
		switch(state) {
            case PROCESS_DRAW:
                drawTile();
                // On desktop, every draw is followed by a round consistency check whose result is
                // only printed.
                if (Gdx.app.getType().equals(Application.ApplicationType.Desktop)) {
                	if(RoundValidator.isValidRound(table)) {
                		System.out.println("*********check OK*********");
                	} else {
                		System.out.println("*********check failed*********");
                	}
                }
                break;
            case PROCESS_OPTION:
                processOption();
                break;
            case PROCESS_OTHER_OPTION:
                processOther();
                break;
		}
	}

	private void advancePlayer() {
		int playerCount = table.getPlayerCount();
		currentPlayer = (currentPlayer + 1) % playerCount;
	}

	/**
	 * Used when a call takes the turn, so the caller's discard and the following turn order start
	 * from him.
	 */
	private void setOptionPlayer(int currentPlayer) {
		this.currentPlayer = currentPlayer;
	}
}
