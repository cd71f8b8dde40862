package com.evbezo.callphone.event;

/**
 * Posted on LiveEventBus key "add_success_contact" after a contact is saved.
 */
public class AddContactPersonSuccessEvent {
    private String contactId;

    public String getContactId() {
        return contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }
}
