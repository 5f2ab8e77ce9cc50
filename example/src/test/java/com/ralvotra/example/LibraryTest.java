/*
 * Tests each library job through the same setup as Main. Main.deploy binds one shared bean and
 * opens the unit once for the class, and the tests call the bean through the ServiceDelegate
 * proxy. Every test shares one database, so each uses its own id prefix. The paging test compares
 * against whatever rows already exist rather than a fixed list.
 */
package com.ralvotra.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import com.ralvotra.common.CivilStatus;
import com.ralvotra.common.ContactType;
import com.ralvotra.common.Identification;
import com.ralvotra.common.delegate.ServiceDelegate;
import com.ralvotra.persistence.EntityClone;
import com.ralvotra.persistence.IPersistenceService;
import com.ralvotra.persistence.PersistenceListener;
import com.ralvotra.persistence.PersistenceService;
import com.ralvotra.persistence.QueryUtil;
import com.ralvotra.persistence.ServiceLocator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.OneToMany;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Each job through the library as Main joins it: the bean bound by Main.deploy, calls through
 * the ServiceDelegate proxy.
 */
public class LibraryTest {

    /**
     * Kept in a field so locatorReturnsBoundBean can check identity against the exact bound
     * object.
     */
    private static PersistenceService bean = new PersistenceService();
    private static EntityManagerFactory emf;
    private static IPersistenceService service;

    /**
     * Runs once per class, because binding the same JNDI name a second time is not done here.
     */
    @BeforeClass
    public static void deploy() throws Exception {
        emf = Main.deploy(bean);
        service = ServiceDelegate.lookup(IPersistenceService.class);
    }

    /** A plain graph node whose one-to-many links are a Set and may form a cycle. */
    public static class Node {
        /**
         * The annotation on a plain, non-entity class exercises fetchAll and copyObject on Set
         * links and on a cycle.
         */
        @OneToMany
        Set<Node> links = new HashSet<>();
    }

    private static Person person(String id, String name, String... contactIds) {
        Person p = new Person();
        p.setId(id);
        p.setName(name);
        p.setCivilStatus(CivilStatus.S);
        for (String c : contactIds) {
            p.addContact(c, ContactType.EMAIL, c + "@example.com");
        }
        return p;
    }

    /**
     * Each call commits and closes its own EntityManager, so later reads in other managers see the
     * rows.
     */
    private static void save(Person p, PersistenceListener listener) throws Exception {
        EntityManager em = emf.createEntityManager();
        em.getTransaction().begin();
        service.save(p, p.getId(), em, listener);
        em.getTransaction().commit();
        em.close();
    }

    @Test
    public void delegateProxyReachesBoundBean() throws Exception {
        save(person("D1", "Delegate"), null);
        assertNotNull(emf.createEntityManager().find(Person.class, "D1"));
    }

    @Test
    public void locatorReturnsBoundBean() {
        assertSame(bean, ServiceLocator.getLocator().lookup(IPersistenceService.class, PersistenceService.class));
    }

    @Test
    public void saveInsertsThenUpdateDeletesDroppedChild() throws Exception {
        final List<String> calls = new ArrayList<>();
        // Records callback order; the expected list shows a new id triggers the create pair and a
        // known id the update pair.
        PersistenceListener listener = new PersistenceListener() {
            public void beforeCreate(Object obj) { calls.add("beforeCreate"); }
            public void afterCreate(Object obj) { calls.add("afterCreate"); }
            public void beforeUpdate(Object obj) { calls.add("beforeUpdate"); }
            public void afterUpdate(Object obj) { calls.add("afterUpdate"); }
        };
        Person p = person("S1", "Save", "S1a", "S1b");
        save(p, listener);
        // Removes S1b from the detached list; the second save must delete its row while S1a stays.
        p.getContacts().remove(1);
        save(p, listener);
        assertEquals(Arrays.asList("beforeCreate", "afterCreate", "beforeUpdate", "afterUpdate"), calls);
        EntityManager em = emf.createEntityManager();
        assertNotNull(em.find(Contact.class, "S1a"));
        assertNull(em.find(Contact.class, "S1b"));
        em.getTransaction().begin();
        Person managed = em.find(Person.class, "S1");
        // Saving an already managed instance in its own manager must leave its single remaining
        // contact in place.
        service.save(managed, "S1", em);
        em.getTransaction().commit();
        assertEquals(1, managed.getContacts().size());
    }

    @Test
    public void findLoadsChildrenAndGivesNullForUnknownKey() throws Exception {
        save(person("F1", "Find", "F1a", "F1b"), null);
        EntityManager em = emf.createEntityManager();
        Person found = service.find(Person.class, "F1", em);
        // An unknown key yields null rather than an exception.
        assertNull(service.find(Person.class, "nosuch", em));
        em.close();
        assertEquals(2, found.getContacts().size());
        Node a = new Node();
        Node b = new Node();
        // a and b link to each other; fetchAll must stop at nodes it has already visited and
        // return.
        a.links.add(b);
        b.links.add(a);
        QueryUtil.getInstance().fetchAll(a);
    }

    @Test
    public void getListPagesAndSearches() throws Exception {
        save(person("L1", "List A"), null);
        save(person("L2", "List B"), null);
        save(person("L3", "List C"), null);
        EntityManager em = emf.createEntityManager();
        PersonQuery query = new PersonQuery();
        // Row size 0 is used here to fetch every row, so the list holds L1 to L3 plus rows saved
        // by other tests.
        query.setRowSize(0);
        List all = service.getList(query, em);
        query.setStartRow(1);
        query.setRowSize(2);
        // Offset 1 with size 2 must equal the rows at indexes 1 and 2 of the full list. The three
        // saves above guarantee at least three rows.
        assertEquals(all.subList(1, 3), service.getList(query, em));
        query.reset();
        query.setTextSearch("List B");
        // Person equality is by id only, so a null name still matches the found L2.
        assertEquals(Arrays.asList(person("L2", null)), service.getList(query, em));
        em.close();
    }

    @Test
    public void copyHasNoIdAndOwnChildren() {
        Person p = person("K1", "Copy", "K1a", "K1b");
        p.setIdentification(new Identification());
        p.getIdentification().setIdno("X1");
        Person copy = (Person) EntityClone.getInstance().copyObject(p);
        // The copy drops the id so it can be saved as a new row.
        assertNull(copy.getId());
        assertEquals("Copy", copy.getName());
        assertEquals(CivilStatus.S, copy.getCivilStatus());
        assertNotSame(p.getIdentification(), copy.getIdentification());
        assertEquals("X1", copy.getIdentification().getIdno());
        assertEquals(2, copy.getContacts().size());
        for (int i = 0; i < 2; i++) {
            assertNotSame(p.getContacts().get(i), copy.getContacts().get(i));
            assertEquals(p.getContacts().get(i).getDetail(), copy.getContacts().get(i).getDetail());
            // Each copied contact must point at the copied person, not at the original.
            assertSame(copy, copy.getContacts().get(i).getPerson());
        }
        Node node = new Node();
        node.links.add(new Node());
        // The copied Set keeps its one link.
        assertEquals(1, ((Node) EntityClone.getInstance().copyObject(node)).links.size());
    }

    @Test
    public void lookupsOfUnregisteredNamesFail() {
        assertThrows(IllegalStateException.class, () -> ServiceDelegate.lookup(Runnable.class));
        assertThrows(IllegalStateException.class, () -> ServiceLocator.getLocator("nosuch"));
    }

    @Test
    public void resetClearsConditionsAndRowSize() {
        PersonQuery query = new PersonQuery();
        query.setDefaultRowSize(5);
        query.setRowSize(20);
        query.setTextSearch("x");
        // Called to add the search condition, so reset has something to clear.
        query.getEjbql();
        query.reset();
        assertEquals("", query.getFilter());
        // reset returns the row size to the default of 5 rather than keeping the 20.
        assertEquals(5, query.getRowSize());
    }
}
