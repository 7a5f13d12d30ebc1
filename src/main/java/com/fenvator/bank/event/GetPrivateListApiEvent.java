/*
 * Empty class with no fields or methods; only its type carries meaning.
 */
package com.fenvator.bank.event;

public class GetPrivateListApiEvent {
}
