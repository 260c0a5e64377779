/*
 * Checked exception that EventBase.getErrorMessage throws when the message is "403".
 */
package com.fenvitix.vivoguiadamamae.services.events;

public class ForbiddenException extends Exception {
}
