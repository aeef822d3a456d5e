/*
 * Holds one process-wide factory that makes a PlayerProvider for each Player; providers extend the
 * listener adapter, so they can override any player callback they need.
 */
package com.elveza.android.lib.player;

public abstract class PlayerProvider extends PlayerListener.Adapter {

	/**
	 * Volatile so a factory set on one thread is seen by others; stays null until setFactory is
	 * called.
	 */
	private static volatile PlayerFactory factory;

	public static PlayerFactory getFactory() {
		return factory;
	}

	public static void setFactory(PlayerFactory playerFactory) {
		factory = playerFactory;
	}

	public interface PlayerFactory {
		PlayerProvider create(Player player);
	}
}
