package com.brisaro.blackjack.events;

import com.brisaro.blackjack.messages.server.ServerMessage;
import com.brisaro.blackjack.strategies.GameEventStrategy;

import java.util.List;

/***
 * This class is responsible for creating the different game events that can be fired from a {@link ServerMessage}
 * 
 */
public class GameEventCreator {
	public ServerMessage previousMessage;
	public ServerMessage currentMessage;
	public GameEventStrategy strategy;

	public GameEventCreator(ServerMessage previousMessage, ServerMessage currentMessage, GameEventStrategy strategy) {
		super();
		this.previousMessage = previousMessage;
		this.currentMessage = currentMessage;
		this.strategy = strategy;
	}

	/**
	 * Builds a new creator whose previous message is this one's current message and leaves this
	 * creator unchanged: advancing (A, B) with C yields (B, C) with the same strategy.
	 */
	public GameEventCreator advance(ServerMessage currentMessage) {
		return new GameEventCreator(this.currentMessage, currentMessage, strategy);
	}

	/**
	 * Hands both messages to the strategy; the raw List carries no element type.
	 */
	public List createEvents() {
		return strategy.execute(previousMessage, currentMessage);
	}

}
