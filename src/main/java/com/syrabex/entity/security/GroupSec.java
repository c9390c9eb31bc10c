/*
 * JPA entity for a group keyed by its name, holding a set of authorities that is loaded eagerly.
 * The named query findAllGroups selects every group.
 */
package com.syrabex.entity.security;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.ManyToMany;
import javax.persistence.NamedQuery;

/**
 * Groupe d'utilisateurs portant des autorités.
 * 
 */
@Entity
@NamedQuery(name = "findAllGroups", query = "select g from GroupSec g")
public class GroupSec implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	private String name;

	/**
	 * Nothing is cascaded here, so each Authority added must be persisted on its own, as the test
	 * fixture does before it persists the group.
	 */
	@ManyToMany(fetch = FetchType.EAGER)
	private Set<Authority> authoritiesInternal = new HashSet<Authority>();

	public GroupSec() {
	}

	public GroupSec(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * Returns the live set, so callers add authorities by changing it directly.
	 */
	public Set<Authority> getAuthorities() {
		return authoritiesInternal;
	}
}
