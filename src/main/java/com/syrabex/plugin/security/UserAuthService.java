/*
 * Local and remote user-administration bean: it lists users and groups through named queries,
 * finds users by username, and creates, updates and deletes them. Create and update prepare the
 * user in the same way: if it has neither authorities nor groups it gets ROLE_USER, and the
 * password is passed through an encoder loaded by reflection. Update re-encodes only when the
 * incoming password differs from the stored one, so an already-encoded value sent back unchanged
 * is not encoded twice. The protected constructor takes an EntityManager directly instead of
 * container injection.
 */
package com.syrabex.plugin.security;

import com.syrabex.ejb.local.UserAuthServiceLocal;
import com.syrabex.ejb.remote.UserAuthServiceRemote;
import com.syrabex.entity.security.Authority;
import com.syrabex.entity.security.GroupSec;
import com.syrabex.entity.security.User;
import com.syrabex.exception.PersistenceViolationException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.List;
import java.util.logging.Level;

import javax.ejb.Local;
import javax.ejb.Remote;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Service pour gerer les utilisateurs*.
 * 
 */
@Stateless
@Local(UserAuthServiceLocal.class)
@Remote(UserAuthServiceRemote.class)
public class UserAuthService implements UserAuthServiceLocal, UserAuthServiceRemote {

	private static final Logger LOGGER = LoggerFactory.getLogger(UserAuthService.class);

	@PersistenceContext(unitName = "EvasionPU")
	private EntityManager em;

	protected UserAuthService(EntityManager em) {

		this.em = em;
	}

	public UserAuthService() {

	}

	@Override
	public List<User> listUsers() {

		Query query = em.createNamedQuery("findAllUsers");

		return query.getResultList();
	}

	@Override
	public User findUserByUserName(final String userName) {
		// The username is the primary key; find returns null when no row matches.
		return em.find(User.class, userName);

	}

	@Override
	public User createUser(final User user) throws PersistenceViolationException {
		// The default role and password encoding run before the duplicate check, so on a duplicate
		// the caller's object is already changed when the exception is thrown.
		validGrantedAuthority(user);
		encodPassword(user);

		if (this.findUserByUserName(user.getUsername()) == null) {
			em.persist(user);
		} else {
			throw new PersistenceViolationException("user already exists");//$NON-NLS-1$
		}
		return user;
	}

	@Override
	public void deleteUser(final User user) {
		// remove needs a managed instance, so a detached user is merged first.
		em.remove(em.merge(user));
	}

	@Override
	public User updateUser(final User user) {

		// The stored copy is read only for password comparison and logging.
		final User userBDD = em.find(User.class, user.getUsername());
		LOGGER.debug("Mise à jour du user: {}", user.toString());
		LOGGER.debug("Mise à jour du user: {}", userBDD.getLastLogin());
		validGrantedAuthority(user);
		// Stored "x" and incoming "x" keep "x" as it is; incoming "y" is treated as a new plain
		// value and encoded.
		if (!userBDD.getPassword().equals(user.getPassword())) {
			encodPassword(user);
		}
		// merge returns the managed copy, so callers should use the returned user.
		return em.merge(user);
	}

	@Override
	public List<GroupSec> listGroups() {

		Query query = em.createNamedQuery("findAllGroups");
		return query.getResultList();
	}

	/**
	 * recherche et/ou affecte le role par defaut.
	 * 
	 * @param user
	 *            le user
	 */
	private static void validGrantedAuthority(final User user) {
		// Null input is rejected before anything is checked or modified.
		if (user == null) {
			throw new IllegalArgumentException();
		}

		// un groupe ou un role doit etre attribue au user.
		// si non on lui donne le role par defaut: ROLE_USER
		boolean result = (user.getAuthorities() == null || user.getAuthorities().isEmpty())
				&& (user.getGroups() == null || user.getGroups().isEmpty());

		// This applies only when both collections are null or empty: a user with one group and no
		// authorities gets no default role.
		if (result) {
			final HashSet<Authority> auth = new HashSet<Authority>();
			auth.add(new Authority("ROLE_USER"));//$NON-NLS-1$
			user.addAllAuthority(auth);
		}

	}

	/**
	 * Encode le password du user
	 * 
	 * @param user
	 *            le user
	 */
	private static void encodPassword(final User user) {
		try {
			LOGGER.debug("Encodage du password");
			// l'encodeur de password est charge par reflexion
			Class clazz = Class.forName("com.syrabex.sam.PasswordEncoder");
			Method meth = clazz.getDeclaredMethod("encodePassword", Object.class, String.class);
			// invoke with a null target requires encodePassword to be static; the user object and
			// its current password are the two arguments.
			String encodedPassword = (String) meth.invoke(null, user, user.getPassword());
			user.setPassword(encodedPassword);
		} catch (IllegalAccessException ex) {
			// Each reflective failure is logged at SEVERE and rethrown as IllegalStateException,
			// so create or update stops before persist or merge.
			java.util.logging.Logger.getLogger(UserAuthService.class.getName()).log(Level.SEVERE, null, ex);
			throw new IllegalStateException("password encoding failed", ex);//$NON-NLS-1$
		} catch (IllegalArgumentException ex) {
			java.util.logging.Logger.getLogger(UserAuthService.class.getName()).log(Level.SEVERE, null, ex);
			throw new IllegalStateException("password encoding failed", ex);//$NON-NLS-1$
		} catch (InvocationTargetException ex) {
			java.util.logging.Logger.getLogger(UserAuthService.class.getName()).log(Level.SEVERE, null, ex);
			throw new IllegalStateException("password encoding failed", ex);//$NON-NLS-1$
		} catch (NoSuchMethodException ex) {
			java.util.logging.Logger.getLogger(UserAuthService.class.getName()).log(Level.SEVERE, null, ex);
			throw new IllegalStateException("password encoding failed", ex);//$NON-NLS-1$
		} catch (SecurityException ex) {
			java.util.logging.Logger.getLogger(UserAuthService.class.getName()).log(Level.SEVERE, null, ex);
			throw new IllegalStateException("password encoding failed", ex);//$NON-NLS-1$
		} catch (ClassNotFoundException ex) {
			java.util.logging.Logger.getLogger(UserAuthService.class.getName()).log(Level.SEVERE, null, ex);
			throw new IllegalStateException("password encoding failed", ex);//$NON-NLS-1$
		}

	}
}
