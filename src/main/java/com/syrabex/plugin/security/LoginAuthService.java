/*
 * Remote JaasEjb bean that a JAAS login layer calls to look up a user's stored password, build the
 * user principal with its last-login date, gather the user's roles into a "Roles" group, and stamp
 * the last-login date after login. Two DAOs are created with the bean but get the EntityManager
 * only in init, so init must run before any lookup. The container runs init after injection; the
 * protected constructor sets the EntityManager and calls init itself.
 */
package com.syrabex.plugin.security;

import com.syrabex.entity.security.Authority;
import com.syrabex.entity.security.User;
import com.syrabex.plugin.security.dao.AuthorityDAO;
import com.syrabex.plugin.security.dao.UserDAO;
import com.syrabex.sam.jaas.EvasionGroup;
import com.syrabex.sam.jaas.EvasionPrincipal;
import com.syrabex.sam.jaas.JaasEjb;

import java.util.Date;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.ejb.Remote;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Service pour recuperer les informations d'un user.
 * 
 */
@Stateless(mappedName = "LoginAuthService")
@Remote(JaasEjb.class)
public class LoginAuthService implements JaasEjb {


	private static final Logger LOGGER = LoggerFactory.getLogger(LoginAuthService.class);
	@PersistenceContext(unitName = "EvasionPU")
	private EntityManager em;
	final private UserDAO userDAO = new UserDAO();
	final private AuthorityDAO authorityDAO = new AuthorityDAO();

	protected LoginAuthService(EntityManager em) {
		this.em = em;
		init();
	}

	public LoginAuthService() {
	}

	@PostConstruct
	@edu.umd.cs.findbugs.annotations.SuppressWarnings("UPM_UNCALLED_PRIVATE_METHOD") // called
																						// by
																						// Container
																						// post
																						// constructor.
	private void init() {
		userDAO.setEntityManager(em);
		authorityDAO.setEntityManager(em);
	}

	@Override
	public void postLogin(String userName) {

		// An unknown name yields a null user, which updateLastLogin ignores, so nothing is
		// written.
		User user = userDAO.findById(userName);
		updateLastLogin(user);
	}

	/**
	 * met a jour la date de derniere connexion du user.
	 * 
	 * @param user
	 */
	private void updateLastLogin(User user) {
		if (user != null) {
			LOGGER.debug("Mise à jour de la date de dernière conneciton du user {}",
					user.getUsername());
			user.setLastLogin(new Date());
			// merge writes the new date through the persistence context; the returned reference is
			// not used afterwards.
			user = userDAO.merge(user);
		}
	}

	@Override
	public EvasionGroup getAllRoles(String userName) {
		// The DAO joins group-derived authorities with direct ones, so a role held both ways gives
		// two entries and two principals are added.
		List<Authority> rolesResult = authorityDAO.getAllAuthorityByUser(userName);
		EvasionGroup roles = new EvasionGroup("Roles"); //$NON-NLS-1$
		for (Authority authority : rolesResult) {
			roles.addMember(new EvasionPrincipal(authority.getAuthorityName()));
		}
		return roles;

	}

	@Override
	public EvasionPrincipal getEvasionPrincipal(String userName) {
		User user = userDAO.findById(userName);
		EvasionPrincipal userPrincipal = new EvasionPrincipal(userName);
		// Copies the stored date, which is whatever postLogin last recorded.
		userPrincipal.setLastLogin(user.getLastLogin());
		return userPrincipal;
	}

	@Override
	public String getPassword(String userName) {
		User user = userDAO.findById(userName);
		// Null signals an unknown account, as distinct from the stored password value.
		if (user == null) {
			return null;
		} else {
			return user.getPassword();
		}
	}
}
