/*
 * Runs the library end to end against the "example" persistence unit. deploy binds the bean in
 * JNDI, and main then reaches it through ServiceLocator and, as a proxy, through ServiceDelegate.
 * main saves two persons with contacts in one transaction, then reloads one in a fresh
 * EntityManager. It changes and re-saves that person, pages and searches with PersonQuery, and
 * finally deep-copies the loaded graph. Each step opens its own EntityManager, so saved data must
 * be committed before the next step reads it.
 */
package com.ralvotra.example;

import com.ralvotra.common.CivilStatus;
import com.ralvotra.common.ContactType;
import com.ralvotra.common.Identification;
import com.ralvotra.common.IdentificationType;
import com.ralvotra.common.delegate.ServiceDelegate;
import com.ralvotra.persistence.EntityClone;
import com.ralvotra.persistence.IPersistenceService;
import com.ralvotra.persistence.PersistenceListener;
import com.ralvotra.persistence.PersistenceService;
import com.ralvotra.persistence.ServiceLocator;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;

/**
 * Does the application server's part (binds the bean in JNDI, opens the persistence unit), then
 * calls each job of the library the way a user's code does.
 */
public class Main {

    /**
     * Binds bean at earname/PersistenceService/remote and returns the factory of the unit.
     */
    public static EntityManagerFactory deploy(PersistenceService bean) throws Exception {
        ServiceLocator locator = ServiceLocator.getLocator();
        Context ctx = new InitialContext(locator.getProperties());
        // The two subcontexts plus the bind place the bean at earName/PersistenceService/remote.
        // "PersistenceService" matches PersistenceDelegate.getServiceName, which is how the
        // delegate finds it.
        ctx = ctx.createSubcontext(locator.getEarName()).createSubcontext("PersistenceService");
        ctx.bind("remote", bean);
        // The unit name must match a persistence unit in the configuration on the classpath.
        return Persistence.createEntityManagerFactory("example");
    }

    public static void main(String[] args) throws Exception {
        EntityManagerFactory emf = deploy(new PersistenceService());

        // The locator returns the bound object itself, while ServiceDelegate wraps it in a proxy.
        // Later calls go through the proxy.
        IPersistenceService bean = ServiceLocator.getLocator().lookup(IPersistenceService.class, PersistenceService.class);
        IPersistenceService service = ServiceDelegate.lookup(IPersistenceService.class);
        System.out.println("Looked up: " + bean.getClass().getSimpleName() + " through ServiceLocator, a proxy through ServiceDelegate");

        Person ana = new Person();
        ana.setId("P1");
        ana.setName("Ana Cruz");
        ana.setCivilStatus(CivilStatus.S);
        Identification ident = new Identification();
        ident.setIdno("X123");
        ident.setIdtype(IdentificationType.PASS);
        ana.setIdentification(ident);
        ana.addContact("C1", ContactType.EMAIL, "ana@example.com");
        ana.addContact("C2", ContactType.HOMEPHONE, "555-0101");
        Person ben = new Person();
        ben.setId("P2");
        ben.setName("Ben Lim");
        ben.setCivilStatus(CivilStatus.M);
        ben.addContact("C3", ContactType.WORKPHONE, "555-0202");

        EntityManager em = emf.createEntityManager();
        em.getTransaction().begin();
        // Only afterCreate is overridden here, so any other listener callbacks keep whatever
        // PersistenceListener defines.
        service.save(ana, ana.getId(), em, new PersistenceListener() {
            public void afterCreate(Object obj) {
                System.out.println("Created: " + obj);
            }
        });
        service.save(ben, ben.getId(), em);
        em.getTransaction().commit();
        em.close();

        em = emf.createEntityManager();
        // The EntityManager is closed before the identification is read. The embedded value comes
        // back with the row, and LibraryTest expects find to have loaded the contacts too.
        Person found = service.find(Person.class, "P1", em);
        em.close();
        System.out.println("Found: " + found + " with " + found.getIdentification().getIdtype() + " " + found.getIdentification().getIdno());

        // The list has no declared order, so index 1 is the second contact as loaded, not
        // necessarily C2. Saving the detached graph afterwards is expected to delete that
        // contact's row.
        found.getContacts().remove(1);
        found.setCivilStatus(CivilStatus.M);
        em = emf.createEntityManager();
        em.getTransaction().begin();
        service.save(found, found.getId(), em);
        em.getTransaction().commit();
        System.out.println("Updated: contact rows left " + em.createQuery("SELECT c FROM Contact c ORDER BY c.id").getResultList());

        PersonQuery query = new PersonQuery();
        // startRow is a zero-based offset. With P1 and P2 ordered by id, row 1 with size 1 returns
        // only P2.
        query.setStartRow(1);
        query.setRowSize(1);
        System.out.println("Page from row 1, size 1: " + service.getList(query, em));
        // reset drops the paging and any added condition, so the search runs over all rows. "Ana"
        // becomes the pattern %Ana% and matches P1.
        query.reset();
        query.setTextSearch("Ana");
        System.out.println("Search 'Ana': " + service.getList(query, em));
        em.close();

        // The copy is expected to have a null id and its own contacts whose person points at the
        // copy. The last printed comparison shows that back-reference.
        Person copy = (Person) EntityClone.getInstance().copyObject(found);
        System.out.println("Copy: id " + copy.getId() + ", name " + copy.getName() + ", status " + copy.getCivilStatus()
                + ", idno " + copy.getIdentification().getIdno() + ", contacts " + copy.getContacts()
                + " pointing back at the copy: " + (copy.getContacts().get(0).getPerson() == copy));
        emf.close();
    }
}
