/*
 * Local contract for user administration: list users, look a user up by name, create, update and
 * delete users, and list groups. Only creation declares the checked PersistenceViolationException.
 */
package com.syrabex.ejb.local;

import com.syrabex.entity.security.GroupSec;
import com.syrabex.entity.security.User;
import com.syrabex.exception.PersistenceViolationException;

import java.util.List;

/**
 * Vue locale du service de gestion des utilisateurs.
 * 
 */
public interface UserAuthServiceLocal {

	List<User> listUsers();

	User findUserByUserName(String userName);

	User createUser(User user) throws PersistenceViolationException;

	void deleteUser(User user);

	User updateUser(User user);

	List<GroupSec> listGroups();
}
