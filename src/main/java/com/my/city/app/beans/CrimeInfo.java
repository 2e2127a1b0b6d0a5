/*
 * Groups the offender, victim and witness lists of one report. Unlike the string beans, the
 * setters store the list reference as given, and null stays null. Java serialization of this
 * object fails unless the list elements are also Serializable.
 */
package com.my.city.app.beans;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Offenders, victims and witnesses of a reported crime.
 */
public class CrimeInfo implements Serializable {

	private ArrayList<Offender> offender_info;
	private ArrayList<Victim> victim_info;
	private ArrayList<Witness> witness_info;

	public ArrayList<Offender> getOffender_info() {
		return offender_info;
	}

	public void setOffender_info(ArrayList<Offender> offender_info) {
		// The list is kept by reference, so later changes to the caller's list show up here.
		this.offender_info = offender_info;
	}

	public ArrayList<Victim> getVictim_info() {
		return victim_info;
	}

	public void setVictim_info(ArrayList<Victim> victim_info) {
		this.victim_info = victim_info;
	}

	public ArrayList<Witness> getWitness_info() {
		return witness_info;
	}

	public void setWitness_info(ArrayList<Witness> witness_info) {
		this.witness_info = witness_info;
	}
}
