/*
 * Command-line demo that starts an embedded EJB container and has the container fill its two @EJB
 * fields. For each triplet of arguments it creates a user, then simulates a JAAS login by
 * comparing the SHA-256 hex of the login password with the value from getPassword. Only when they
 * match does it record the login and print the name, last login and roles.
 */
package com.syrabex.plugin.security;

import com.syrabex.ejb.remote.UserAuthServiceRemote;
import com.syrabex.entity.security.User;
import com.syrabex.exception.PersistenceViolationException;
import com.syrabex.sam.PasswordEncoder;
import com.syrabex.sam.jaas.EvasionPrincipal;
import com.syrabex.sam.jaas.JaasEjb;

import java.security.Principal;

import javax.ejb.EJB;
import javax.ejb.embeddable.EJBContainer;
import javax.naming.NamingException;

/**
 * Exemple: démarre le conteneur embarqué, crée chaque user comme un client d'administration, puis
 * le connecte comme le module de login JAAS. Arguments par triplets: user, password de création,
 * password de login.
 * 
 */
public class LoginExample {

	@EJB
	private UserAuthServiceRemote userAuthService;

	@EJB
	private JaasEjb jaasEjb;

	public static void main(String[] args) throws NamingException, PersistenceViolationException {
		EJBContainer container = EJBContainer.createEJBContainer();
		try {
			LoginExample example = new LoginExample();
			// Binding under "inject" is how the embedded container fills the @EJB fields of an
			// object it did not create. Before this call both fields are null.
			container.getContext().bind("inject", example); //$NON-NLS-1$
			// An incomplete triplet at the end is skipped. For example, with 7 arguments the loop
			// runs for i=0 and i=3, and args[6] is ignored.
			for (int i = 0; i + 2 < args.length; i += 3) {
				example.createAndLogin(args[i], args[i + 1], args[i + 2]);
			}
		} finally {
			container.close();
		}
	}

	private void createAndLogin(String userName, String password, String loginPassword)
			throws PersistenceViolationException {
		User user = new User();
		user.setUsername(userName);
		user.setPassword(password);
		userAuthService.createUser(user);

		// encodePassword ignores its owner, so null gives the same hash as at creation. An unknown
		// user makes getPassword return null, and equals then fails.
		if (!PasswordEncoder.encodePassword(null, loginPassword).equals(jaasEjb.getPassword(userName))) {
			System.out.println("Login refusé pour " + userName); //$NON-NLS-1$
			return;
		}
		jaasEjb.postLogin(userName);
		EvasionPrincipal principal = jaasEjb.getEvasionPrincipal(userName);
		StringBuilder roles = new StringBuilder();
		for (Principal role : jaasEjb.getAllRoles(userName).getMembers()) {
			roles.append(' ').append(role.getName());
		}
		System.out.println("Login de " + principal.getName() + ", dernière connexion " //$NON-NLS-1$ //$NON-NLS-2$
				+ principal.getLastLogin() + ", roles:" + roles); //$NON-NLS-1$
	}
}
