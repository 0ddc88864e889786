package com.taltator.flitrack.vts.models;

/**
 * One message of a support ticket, or one ticket of the ticket list (its subject as the description).
 */
public class ChatItems {

    private int ticketId;
    private String description;
    private String updatedDate;
    private String updatedBy;
    private String status;

    public ChatItems(int ticketId, String description, String updatedDate, String updatedBy, String status) {
        this.ticketId = ticketId;
        this.description = description;
        this.updatedDate = updatedDate;
        this.updatedBy = updatedBy;
        this.status = status;
    }

    public int getTicketId() {
        return ticketId;
    }

    public String getDescription() {
        return description;
    }

    public String getUpdatedDate() {
        return updatedDate;
    }

    public String getUpdatedBy() {
        return updatedBy;
    }

    public String getStatus() {
        return status;
    }
}
