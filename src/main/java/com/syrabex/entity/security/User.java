/*
 * JPA entity stored in the USERS table and keyed by username, with a password, a last-login
 * timestamp and eager many-to-many links to authorities and groups. Authorities cascade on persist
 * and merge, so a new Authority added to a user is saved along with it. Groups are not cascaded
 * and must already exist. The named query findAllUsers selects every user.
 */
package com.syrabex.entity.security;

import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.ManyToMany;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Utilisateur, avec ses autorités et ses groupes.
 * 
 */
@Entity
@Table(name = "USERS")
@NamedQuery(name = "findAllUsers", query = "select u from User u")
public class User implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	private String username;

	private String password;

	@Temporal(TemporalType.TIMESTAMP)
	private Date lastLogin;

	/**
	 * The PERSIST cascade lets the test add new Authority("ROLE_OWN") and create the user without
	 * persisting the authority first.
	 */
	@ManyToMany(fetch = FetchType.EAGER, cascade = { CascadeType.PERSIST, CascadeType.MERGE })
	private Set<Authority> authoritiesInternal = new HashSet<Authority>();

	@ManyToMany(fetch = FetchType.EAGER)
	private Set<GroupSec> groupsInternal = new HashSet<GroupSec>();

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public Date getLastLogin() {
		return lastLogin;
	}

	public void setLastLogin(Date lastLogin) {
		this.lastLogin = lastLogin;
	}

	public Set<Authority> getAuthorities() {
		return authoritiesInternal;
	}

	public Set<GroupSec> getGroups() {
		return groupsInternal;
	}

	/**
	 * Adds to the existing set rather than replacing it. Duplicates collapse only when they are
	 * the same object, because Authority does not override equals.
	 */
	public void addAllAuthority(Set<Authority> authorities) {
		authoritiesInternal.addAll(authorities);
	}

	@Override
	public String toString() {
		// Shows only the username and leaves the password out.
		return "User[" + username + "]"; //$NON-NLS-1$ //$NON-NLS-2$
	}
}
