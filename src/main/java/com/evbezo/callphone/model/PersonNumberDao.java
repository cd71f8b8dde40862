package com.evbezo.callphone.model;

/**
 * A contact name with one of its numbers, or an index row (name only).
 */
public class PersonNumberDao {
    private PersonNumberBean personNumberBean;
    private String name;

    public PersonNumberDao() {
    }

    public PersonNumberDao(String name) {
        this.name = name;
    }

    public PersonNumberBean getPersonNumberBean() {
        return personNumberBean;
    }

    public void setPersonNumberBean(PersonNumberBean personNumberBean) {
        this.personNumberBean = personNumberBean;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
