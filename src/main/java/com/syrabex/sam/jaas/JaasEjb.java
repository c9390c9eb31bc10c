package com.syrabex.sam.jaas;

/**
 * Vue distante appelée par le module de login JAAS.
 * 
 */
public interface JaasEjb {

	void postLogin(String userName);

	EvasionGroup getAllRoles(String userName);

	EvasionPrincipal getEvasionPrincipal(String userName);

	String getPassword(String userName);
}
