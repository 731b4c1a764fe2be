/*
 * Plain ticket record: a count, a name, a ticket type and a time string.
 */
package com.zenbetra.benben.model;

public class TicketCash {
    public int number;
    public String name;
    public String ticketType;
    public String time;
}
