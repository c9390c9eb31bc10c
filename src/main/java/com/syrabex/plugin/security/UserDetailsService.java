/*
 * Looks up user accounts through JPA by username and wraps them in UserDetailsAdapter for Spring
 * Security. The "admin" name takes a separate path: initAdminUser rebuilds that account from a
 * system property when it is missing or has no password, then merges it. loadUserByUsername turns
 * any failure into PersistenceViolationException.
 */
package com.syrabex.plugin.security;

import com.syrabex.entity.security.User;
import com.syrabex.exception.PersistenceViolationException;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.EntityManager;

import org.springframework.security.userdetails.UserDetails;

public class UserDetailsService {

    public static final String USERNAME_ADMIN = "admin";

    /** Propriété système donnant le mot de passe initial du user ADMIN ; sans elle, pas de user ADMIN sans mot de passe. */
    public static final String PASSWORD_ADMIN_PROPERTY = "security.admin.password"; //$NON-NLS-1$

    private EntityManager em;

    public UserDetailsService(EntityManager em) {
        this.em = em;
    }

    public final UserDetails loadUserByUsername(String login) throws PersistenceViolationException {
        try {
            User account = findUserByUserName(login);
            // Flushing inside the try pushes any admin merge to the database, so a write failure
            // is also wrapped.
            em.flush();
            if (account == null) {
                return null;
            }
            return new UserDetailsAdapter(account);
        } catch (Exception e) {
            throw new PersistenceViolationException("Erreur lors de l'identification du login '" + login + "' en persistence");
        }
    }

    public User findUserByUserName(String userName) {
        User user;
        // A null userName throws NullPointerException here, which loadUserByUsername then wraps.
        if (userName.equals(USERNAME_ADMIN)) {
            // initialisation du user ADMIN
            user = initAdminUser();

        } else {
            user = em.find(User.class, userName);
        }
        return user;
    }

    public User initAdminUser() {
        User user = em.find(User.class, USERNAME_ADMIN);
        if (user == null
                || user.getPassword() == null || user.getPassword().isEmpty()) {
            String password = System.getProperty(PASSWORD_ADMIN_PROPERTY);
            // Without the property this returns null even when an admin row exists, so admin login
            // fails.
            if (password == null) {
                return null;
            }
            Set<String> auth = new HashSet<String>();
            auth.add("ROLE_SUPERADMIN");
            auth.add("ROLE_ADMIN");

            user = new User();
            user.setUsername(USERNAME_ADMIN);
            user.setEnabled(true);
            user.setPassword(password);
            user.setAuthorities(auth);
            UserDetailsAdapter.encodPassword(user);

            // The managed copy returned by merge is discarded, and the unmanaged user built above
            // is returned.
            em.merge(user);
        }
        return user;

    }
}
