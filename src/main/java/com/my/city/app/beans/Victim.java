package com.my.city.app.beans;

/**
 * A victim of a reported crime. wasVictim is the reporter's own tick that he was the victim.
 */
public class Victim extends Person {

	private String victim_info;
	private boolean wasVictim;

	public void setVictim_info(String victim_info) {
		this.victim_info = victim_info == null ? "" : victim_info;
	}

	public boolean isWasVictim() {
		return wasVictim;
	}

	public void setWasVictim(boolean wasVictim) {
		this.wasVictim = wasVictim;
	}
}
