package com.syrabex.ejb.remote;

import com.syrabex.ejb.local.UserAuthServiceLocal;

/**
 * Vue distante du service de gestion des utilisateurs.
 * 
 */
public interface UserAuthServiceRemote extends UserAuthServiceLocal {
}
