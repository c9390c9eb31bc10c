package com.syrabex.plugin.security.dao;

import com.syrabex.dao.api.AbstractJPAGenericDAO;
import com.syrabex.entity.security.User;

/**
 * Implémentation des methodes de la persistance des utilisateurs.
 * 
 */
public class UserDAO extends AbstractJPAGenericDAO<User, String> {

}
