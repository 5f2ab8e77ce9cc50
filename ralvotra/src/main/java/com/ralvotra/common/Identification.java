/*
 * Holds an identity document's number, type, registration and expiry dates and place of issue as a
 * JPA embeddable. Its columns are stored in the owning entity's table rather than a table of its
 * own, and the class is a plain bean of getters and setters.
 */
package com.ralvotra.common;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Embeddable
public class Identification implements Serializable {

    @Column(length = 20)
    private String idno;
    
    /**
     * The type is stored by its constant name, not its ordinal, so reordering the constants does
     * not change saved rows; each name must fit the five-character column.
     */
    @Enumerated(value = EnumType.STRING)
    @Column(length = 5)
    private IdentificationType idtype;
    
    /**
     * Only the date part is kept; any time of day on the Date is dropped when stored.
     */
    @Temporal(value = TemporalType.DATE)
    private Date regdate;
    
    @Temporal(value = TemporalType.DATE)
    private Date expirydate;
    
    private String placeissued;
    
    public String getIdno() {
        return idno;
    }

    public void setIdno(String idno) {
        this.idno = idno;
    }

    public IdentificationType getIdtype() {
        return idtype;
    }

    public void setIdtype(IdentificationType idtype) {
        this.idtype = idtype;
    }

    public Date getRegdate() {
        return regdate;
    }

    public void setRegdate(Date regdate) {
        this.regdate = regdate;
    }

    public Date getExpirydate() {
        return expirydate;
    }

    public void setExpirydate(Date expirydate) {
        this.expirydate = expirydate;
    }

    public String getPlaceissued() {
        return placeissued;
    }

    public void setPlaceissued(String placeissued) {
        this.placeissued = placeissued;
    }
    
}
