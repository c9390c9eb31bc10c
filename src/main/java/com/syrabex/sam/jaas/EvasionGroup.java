/*
 * Principal that is a named group of member principals, kept in a list in the order they were
 * added, with duplicates allowed. The tests read role names from it in that order.
 */
package com.syrabex.sam.jaas;

import java.io.Serializable;
import java.security.Principal;
import java.util.ArrayList;
import java.util.List;

/**
 * Groupe de principals (les roles d'un utilisateur), dans l'ordre d'ajout.
 * 
 */
public class EvasionGroup implements Principal, Serializable {

	private static final long serialVersionUID = 1L;

	private final String name;

	private final List<Principal> members = new ArrayList<Principal>();

	public EvasionGroup(String name) {
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}

	public void addMember(Principal member) {
		members.add(member);
	}

	/**
	 * Returns the live list rather than a copy, so callers can change the members.
	 */
	public List<Principal> getMembers() {
		return members;
	}
}
