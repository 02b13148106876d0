/*
 * Approval reply that holds only a success flag.
 */
package Responses;

public class ApproveAppointmentResponse {
    private boolean success;
}
