/*
 * Maps a person row with an embedded identification and a one-to-many list of contacts. The list
 * cascades every operation, so saving a person also writes its contacts. Equality and hash use the
 * id alone.
 */
package com.ralvotra.example;

import com.ralvotra.common.CivilStatus;
import com.ralvotra.common.ContactType;
import com.ralvotra.common.Identification;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.persistence.CascadeType;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Id;
import javax.persistence.OneToMany;

@Entity
public class Person {

    @Id
    private String id;

    private String name;

    @Enumerated(EnumType.STRING)
    private CivilStatus civilStatus;

    @Embedded
    private Identification identification;

    /**
     * mappedBy makes Contact.person the owning side. Adding a contact here without setting that
     * field leaves its foreign key unset.
     */
    @OneToMany(mappedBy = "person", cascade = CascadeType.ALL)
    private List<Contact> contacts = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public CivilStatus getCivilStatus() {
        return civilStatus;
    }

    public void setCivilStatus(CivilStatus civilStatus) {
        this.civilStatus = civilStatus;
    }

    public Identification getIdentification() {
        return identification;
    }

    public void setIdentification(Identification identification) {
        this.identification = identification;
    }

    public List<Contact> getContacts() {
        return contacts;
    }

    /**
     * Adds a contact and points its back-reference here.
     */
    public Contact addContact(String id, ContactType type, String detail) {
        Contact c = new Contact();
        c.setId(id);
        c.setType(type);
        c.setDetail(detail);
        // Needed because Contact owns the relation; it also lets a copied graph point children
        // back at their parent.
        c.setPerson(this);
        contacts.add(c);
        return c;
    }

    public boolean equals(Object o) {
        return o instanceof Person && Objects.equals(id, ((Person) o).id);
    }

    public int hashCode() {
        return Objects.hashCode(id);
    }

    public String toString() {
        // Contact.toString prints no person, so printing this list does not recurse back into this
        // person.
        return id + " " + name + " " + civilStatus + " " + contacts;
    }
}
