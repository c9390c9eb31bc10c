/*
 * Principal with a fixed name and a last-login date that can change and stays null until it is
 * set.
 */
package com.syrabex.sam.jaas;

import java.io.Serializable;
import java.security.Principal;
import java.util.Date;

/**
 * Principal d'un utilisateur ou d'un role.
 * 
 */
public class EvasionPrincipal implements Principal, Serializable {

	private static final long serialVersionUID = 1L;

	private final String name;

	private Date lastLogin;

	public EvasionPrincipal(String name) {
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}

	public Date getLastLogin() {
		return lastLogin;
	}

	/**
	 * The tests expect getEvasionPrincipal to fill this from the user's stored last login.
	 */
	public void setLastLogin(Date lastLogin) {
		this.lastLogin = lastLogin;
	}
}
