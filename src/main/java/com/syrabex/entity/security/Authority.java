/*
 * JPA entity for one named authority with a generated Long key. The name is set only through the
 * constructor, since there is no setter.
 */
package com.syrabex.entity.security;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;

/**
 * Autorité (role) attribuée a un utilisateur ou a un groupe.
 * 
 */
@Entity
public class Authority implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue
	private Long id;

	private String authorityName;

	/**
	 * JPA needs this no-argument constructor to build instances when it loads rows.
	 */
	public Authority() {
	}

	public Authority(String authorityName) {
		this.authorityName = authorityName;
	}

	public String getAuthorityName() {
		return authorityName;
	}
}
