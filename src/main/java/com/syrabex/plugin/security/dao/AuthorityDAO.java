package com.syrabex.plugin.security.dao;

import com.syrabex.dao.api.AbstractJPAGenericDAO;
import com.syrabex.entity.security.Authority;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Query;

/**
 * Implémentation des methodes de la persistance des autorités.
 * 
 */
public class AuthorityDAO extends AbstractJPAGenericDAO<Authority, Long> {

	/**
	 * Recupere la liste des autorité liées a un utilisateur
	 * 
	 * @param userName
	 *            nom de l'utilisateur
	 * @return liste des autorité liées a un utilisateur
	 */
	public List<Authority> getAllAuthorityByUser(final String userName) {

		// Group authorities come first, then direct ones. DISTINCT applies within each query only,
		// so an authority held both through a group and directly appears twice. An unknown user
		// gives an empty list.
		final Query queryGroups = this.getEntityManager()
				.createQuery(
						"select distinct a FROM User u join u.groupsInternal g join g.authoritiesInternal a where u.username=:username ");
		queryGroups.setParameter("username", userName); //$NON-NLS-1$
		final List<Authority> resultGroups = queryGroups.getResultList();

		final Query queryUser = this.getEntityManager().createQuery(
				"select distinct a FROM User u join u.authoritiesInternal a where u.username=:username");

		queryUser.setParameter("username", userName); //$NON-NLS-1$
		final List<Authority> resultUser = queryUser.getResultList();

		final List<Authority> result = new ArrayList<Authority>();
		result.addAll(resultGroups);
		result.addAll(resultUser);

		return result;
	}
}
