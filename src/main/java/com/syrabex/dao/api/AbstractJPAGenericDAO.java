/*
 * Base for JPA data-access classes. A subclass fixes T as the first type argument of its direct
 * generic superclass, and that type is read once per instance. The entity manager must be set
 * before findById or merge is called.
 */
package com.syrabex.dao.api;

import java.lang.reflect.ParameterizedType;

import javax.persistence.EntityManager;

/**
 * DAO JPA générique.
 * 
 * @param <T>
 *            type de l'entité
 * @param <ID>
 *            type de son identifiant
 */
public abstract class AbstractJPAGenericDAO<T, ID> {

	/**
	 * Works only when the runtime class directly extends this class with concrete arguments. For
	 * example, UserDAO extends AbstractJPAGenericDAO<User, String> yields User.class, while a raw
	 * subclass makes the ParameterizedType cast fail during construction.
	 */
	@SuppressWarnings("unchecked")
	private final Class<T> entityClass = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass())
			.getActualTypeArguments()[0];

	private EntityManager entityManager;

	public void setEntityManager(EntityManager entityManager) {
		this.entityManager = entityManager;
	}

	public EntityManager getEntityManager() {
		return entityManager;
	}

	public T findById(ID id) {
		return entityManager.find(entityClass, id);
	}

	public T merge(T entity) {
		return entityManager.merge(entity);
	}
}
