/*
 * Carries no data; its class alone marks a login as an event.
 */
package com.meldemex.mumbuy.event;

public class LoginEvent {

    public LoginEvent() {
    }
}
