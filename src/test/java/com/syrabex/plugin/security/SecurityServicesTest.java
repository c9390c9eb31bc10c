/*
 * Integration tests that share one embedded EJB container, opened before all tests and closed
 * after them. Before each test the instance binds itself under "inject" so its @EJB fields get
 * filled. A nested stateless bean saves groups together with their authorities, because GroupSec
 * does not cascade them. Nothing here clears data between tests, so each test uses its own user
 * names. Together the tests check password encoding, the default ROLE_USER, refusal of duplicates,
 * group-first role order and last-login recording.
 */
package com.syrabex.plugin.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.syrabex.ejb.local.UserAuthServiceLocal;
import com.syrabex.entity.security.Authority;
import com.syrabex.entity.security.GroupSec;
import com.syrabex.entity.security.User;
import com.syrabex.exception.PersistenceViolationException;
import com.syrabex.sam.PasswordEncoder;
import com.syrabex.sam.jaas.EvasionPrincipal;
import com.syrabex.sam.jaas.JaasEjb;

import java.security.Principal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.ejb.EJB;
import javax.ejb.Stateless;
import javax.ejb.embeddable.EJBContainer;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Les jobs de UserAuthService et de LoginAuthService, dans le conteneur embarqué.
 */
public class SecurityServicesTest {

	/** Bean de test: met un groupe en base. */
	@Stateless
	public static class GroupFixture {

		/**
		 * Persistence context of unit EvasionPU. Each call runs in a container transaction, so the
		 * persists commit when createGroup returns.
		 */
		@PersistenceContext(unitName = "EvasionPU")
		private EntityManager em;

		public GroupSec createGroup(String name, String... authorityNames) {
			GroupSec group = new GroupSec(name);
			for (String authorityName : authorityNames) {
				Authority authority = new Authority(authorityName);
				// Each authority is persisted before it is linked, because the group does not
				// cascade. For example, createGroup("admins", "ROLE_ADMIN") writes one Authority
				// and one GroupSec.
				em.persist(authority);
				group.getAuthorities().add(authority);
			}
			em.persist(group);
			// The returned group is detached once the transaction ends, and callers link it to a
			// user by its name key.
			return group;
		}
	}

	private static EJBContainer container;

	@EJB
	private UserAuthServiceLocal userAuthService;

	@EJB
	private JaasEjb jaasEjb;

	@EJB
	private GroupFixture groupFixture;

	@BeforeClass
	public static void startContainer() {
		container = EJBContainer.createEJBContainer();
	}

	@AfterClass
	public static void closeContainer() {
		container.close();
	}

	@Before
	public void inject() throws Exception {
		// Binding again for every test is needed because JUnit creates a new instance for each
		// test method.
		container.getContext().bind("inject", this);
	}

	/**
	 * Every user gets the plain password "secret". The returned user is what deleteDetachedUser
	 * later passes back as a detached entity.
	 */
	private User create(String userName, GroupSec... groups) throws PersistenceViolationException {
		User user = new User();
		user.setUsername(userName);
		user.setPassword("secret");
		for (GroupSec group : groups) {
			user.getGroups().add(group);
		}
		return userAuthService.createUser(user);
	}

	private List<String> roleNames(String userName) {
		List<String> names = new ArrayList<String>();
		// Keeps the order of getMembers so that tests can assert the role order.
		for (Principal role : jaasEjb.getAllRoles(userName).getMembers()) {
			names.add(role.getName());
		}
		return names;
	}

	@Test
	public void listUsers() throws Exception {
		create("list1");
		create("list2");
		List<String> names = new ArrayList<String>();
		for (User user : userAuthService.listUsers()) {
			names.add(user.getUsername());
		}
		assertTrue(names.contains("list1") && names.contains("list2"));
	}

	@Test
	public void findUserByUserName() throws Exception {
		create("find");
		assertEquals("find", userAuthService.findUserByUserName("find").getUsername());
		assertNull(userAuthService.findUserByUserName("nobody"));
	}

	@Test
	public void createUserGivesRoleUserAndEncodesPassword() throws Exception {
		create("created");
		User stored = userAuthService.findUserByUserName("created");
		assertEquals(PasswordEncoder.encodePassword(null, "secret"), stored.getPassword());
		// A user created without authorities ends up with exactly one, ROLE_USER.
		assertEquals(1, stored.getAuthorities().size());
		assertEquals("ROLE_USER", stored.getAuthorities().iterator().next().getAuthorityName());
	}

	@Test
	public void createUserRefusesDuplicate() throws Exception {
		create("twice");
		try {
			// A second create with the same key must throw the checked exception; reaching fail()
			// means the duplicate was accepted.
			create("twice");
			fail();
		} catch (PersistenceViolationException expected) {
			// refusé
		}
	}

	@Test
	public void updateUserKeepsUnchangedPasswordAndEncodesNewOne() throws Exception {
		create("updated");
		User user = userAuthService.findUserByUserName("updated");
		String encoded = user.getPassword();
		// Checks that an unchanged password, already encoded, comes back as it is and is not
		// hashed again.
		assertEquals(encoded, userAuthService.updateUser(user).getPassword());
		user.setPassword("other");
		// A changed plain password is encoded on update, which the lookup below confirms.
		userAuthService.updateUser(user);
		assertEquals(PasswordEncoder.encodePassword(null, "other"),
				userAuthService.findUserByUserName("updated").getPassword());
	}

	@Test
	public void deleteDetachedUser() throws Exception {
		User detached = create("deleted");
		// Passes the detached instance returned by create, not one loaded in the same transaction.
		userAuthService.deleteUser(detached);
		assertNull(userAuthService.findUserByUserName("deleted"));
	}

	@Test
	public void listGroups() {
		groupFixture.createGroup("listed");
		boolean found = false;
		for (GroupSec group : userAuthService.listGroups()) {
			// The |= keeps the flag set once any group matches, since groups made by other tests
			// are listed too.
			found |= "listed".equals(group.getName());
		}
		assertTrue(found);
	}

	@Test
	public void getPassword() throws Exception {
		create("password");
		assertEquals(PasswordEncoder.encodePassword(null, "secret"), jaasEjb.getPassword("password"));
		// An unknown name gives null rather than an exception.
		assertNull(jaasEjb.getPassword("nobody"));
	}

	@Test
	public void getAllRolesGivesGroupRolesFirst() throws Exception {
		User user = new User();
		user.setUsername("roles");
		user.setPassword("secret");
		// This new Authority is saved through User's persist cascade.
		user.getAuthorities().add(new Authority("ROLE_OWN"));
		user.getGroups().add(groupFixture.createGroup("admins", "ROLE_ADMIN"));
		userAuthService.createUser(user);
		// The expected list fixes the order: the group's ROLE_ADMIN comes before the user's own
		// ROLE_OWN, and ROLE_USER is absent when the user brings its own authority.
		assertEquals(List.of("ROLE_ADMIN", "ROLE_OWN"), roleNames("roles"));
	}

	@Test
	public void getAllRolesEmptyForUserWithoutRoleOrUnknown() throws Exception {
		create("noroles", groupFixture.createGroup("empty"));
		assertTrue(roleNames("noroles").isEmpty());
		// An unknown user still gets a group named "Roles", with no members.
		assertEquals("Roles", jaasEjb.getAllRoles("nobody").getName());
		assertTrue(roleNames("nobody").isEmpty());
	}

	@Test
	public void postLoginAndPrincipal() throws Exception {
		create("login");
		// A new user has no last login until postLogin runs.
		assertNull(jaasEjb.getEvasionPrincipal("login").getLastLogin());
		Date before = new Date();
		jaasEjb.postLogin("login");
		Date lastLogin = userAuthService.findUserByUserName("login").getLastLogin();
		// Taking the time before the call lets this accept any stored time at or after it.
		assertFalse(lastLogin.before(before));
		EvasionPrincipal principal = jaasEjb.getEvasionPrincipal("login");
		assertEquals("login", principal.getName());
		// The principal's date must equal the stored one, so getEvasionPrincipal has to read it
		// from the user after postLogin.
		assertEquals(lastLogin, principal.getLastLogin());
		// postLogin on an unknown name must neither throw nor create a user.
		jaasEjb.postLogin("nobody");
		assertNull(userAuthService.findUserByUserName("nobody"));
	}
}
