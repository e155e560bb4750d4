// Stand-in for the Experience SDK (outside ticketing SDK): the ticketing back end an event is sold on.
package com.experience.android.model;

public enum TicketSystem {
    PRIMARY,
    RESALE
}
