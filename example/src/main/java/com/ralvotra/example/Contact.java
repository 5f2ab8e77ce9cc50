/*
 * Maps one contact row: a typed detail tied to its owning Person by a many-to-one reference.
 * Equality and hash use the id alone, so two instances with the same id are equal, and two
 * instances that both have a null id also compare equal.
 */
package com.ralvotra.example;

import com.ralvotra.common.ContactType;

import java.util.Objects;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Id;
import javax.persistence.ManyToOne;

@Entity
public class Contact {

    @Id
    private String id;

    /**
     * Stored as the enum constant's name, not its ordinal, so reordering ContactType constants
     * leaves saved rows readable.
     */
    @Enumerated(EnumType.STRING)
    private ContactType type;

    private String detail;

    /**
     * Owning side of the link: Person.contacts is mapped by this field, so this value decides the
     * row's foreign key.
     */
    @ManyToOne
    private Person person;

    public void setId(String id) {
        this.id = id;
    }

    public void setType(ContactType type) {
        this.type = type;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public Person getPerson() {
        return person;
    }

    public void setPerson(Person person) {
        this.person = person;
    }

    public boolean equals(Object o) {
        return o instanceof Contact && Objects.equals(id, ((Contact) o).id);
    }

    public int hashCode() {
        return Objects.hashCode(id);
    }

    public String toString() {
        return id + " " + type + " " + detail;
    }
}
