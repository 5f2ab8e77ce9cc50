/*
 * Four kinds of contact entry: home phone, work phone, fax and email.
 */
package com.ralvotra.common;

public enum ContactType {
    HOMEPHONE, WORKPHONE, FAX, EMAIL;
}
