/*
 * Plain holder of a participant's id, names and date of birth, whose identity for equality and
 * hashing is its id alone.
 */
package com.jalrefen.intervaltraining.data.model;

import java.util.Date;

/**
 * A participant row. Two participants are equal when they have the same participant id.
 */
public class Participant {
    private int participantId;
    private String firstName;
    private String lastName;
    private Date dateOfBirth;

    public Participant() {
    }

    public Participant(int participantId, String firstName, String lastName, Date dateOfBirth) {
        this.participantId = participantId;
        this.firstName = firstName;
        this.lastName = lastName;
        this.dateOfBirth = dateOfBirth;
    }

    public int getParticipantId() {
        return participantId;
    }

    public void setParticipantId(int participantId) {
        this.participantId = participantId;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public Date getDateOfBirth() {
        return dateOfBirth;
    }

    public void setDateOfBirth(Date dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    @Override
    public boolean equals(Object o) {
        // Names and date of birth are ignored, so two objects with id 0 compare equal whatever
        // their names. A null or non-Participant argument fails instanceof and gives false.
        return o instanceof Participant && ((Participant) o).participantId == participantId;
    }

    @Override
    public int hashCode() {
        // Returning the id keeps hashCode in line with equals: equal ids give equal hashes.
        return participantId;
    }
}
